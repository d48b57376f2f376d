package standin;

// Part of the backend stand-in (see Backend): the endpoints of feedback, push messages and the remaining screens.
final class Others {

    private Others() {
    }

    static void register(Backend b) {
    }
}
