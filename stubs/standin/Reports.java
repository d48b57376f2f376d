package standin;

// Part of the backend stand-in (see Backend): the endpoints of reports, shift handovers and refunds.
final class Reports {

    private Reports() {
    }

    static void register(Backend b) {
    }
}
