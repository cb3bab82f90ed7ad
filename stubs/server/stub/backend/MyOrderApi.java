/*
 * Part of the backend stand-in: the user's order list and what changes an order.
 */
package stub.backend;

class MyOrderApi {

    static void register(final Backend backend) throws Exception {
    }

    /** Gives a new user the orders of the catalogue's "orders" object, so the list has content. */
    static void seed(Backend backend, Accounts.User user) {
    }
}
