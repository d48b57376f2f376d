package standin;

// Part of the backend stand-in (see Backend): the endpoints of members, levels and member bills.
final class Members {

    private Members() {
    }

    static void register(Backend b) {
    }
}
