package standin;

// Part of the backend stand-in (see Backend): the endpoints of settings, shops and staff.
final class Settings {

    private Settings() {
    }

    static void register(Backend b) {
    }
}
