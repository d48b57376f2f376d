package standin;

// Part of the backend stand-in (see Backend): the endpoints of printers and the fiscal device.
final class Devices {

    private Devices() {
    }

    static void register(Backend b) {
    }
}
