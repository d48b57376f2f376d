package standin;

// Part of the backend stand-in (see Backend): the endpoints of goods back office: pictures, attributes, suppliers, purchase orders, stock counts.
final class Stock {

    private Stock() {
    }

    static void register(Backend b) {
    }
}
