package standin;

// Part of the backend stand-in (see Backend): the endpoints of checkout and order upload.
final class Checkout {

    private Checkout() {
    }

    static void register(Backend b) {
    }
}
