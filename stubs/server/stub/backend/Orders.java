/*
 * Part of the backend stand-in: the orders it holds, in memory. Each order is a JSON object in
 * the shape the app's order list reads (ordercode, ordertype, status, money, creat_time, ...),
 * kept with the id of the user who placed it.
 */
package stub.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Orders {

    private static final List<JSONObject> orders = new ArrayList<>();
    private static final List<String> owners = new ArrayList<>();

    private Orders() {
    }

    /** Keeps an order for a user (the user's id, as Accounts hands it out). */
    public static synchronized void add(String uid, JSONObject order) {
        orders.add(order);
        owners.add(uid);
    }

    /** The order with that ordercode, or null. The object returned is the one held: changes stay. */
    public static synchronized JSONObject find(String ordercode) {
        for (JSONObject order : orders) {
            if (order.optString("ordercode").equals(ordercode)) {
                return order;
            }
        }
        return null;
    }

    /** A user's orders, newest first. */
    public static synchronized List<JSONObject> list(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (owners.get(i).equals(uid)) {
                list.add(orders.get(i));
            }
        }
        return list;
    }

    /** The id of the user who placed the order, or null. */
    public static synchronized String owner(String ordercode) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).optString("ordercode").equals(ordercode)) {
                return owners.get(i);
            }
        }
        return null;
    }
}
