/*
 * Part of the backend stand-in: the users it knows, in memory. A user is made on the first
 * login with a phone number and keeps its token, uuid and id; other areas find the user a
 * request comes from with find(param).
 */
package stub.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Accounts {

    /** One user: the phone is the login name. */
    public static final class User {
        public final String phone;
        public final String token;
        public final String uuid;
        public final String id;

        User(String phone, String token, String uuid, String id) {
            this.phone = phone;
            this.token = token;
            this.uuid = uuid;
            this.id = id;
        }
    }

    private static final List<User> users = new ArrayList<>();

    private Accounts() {
    }

    /** The user with that phone, made on its first login; true in made[0] when it is new. */
    public static synchronized User login(String phone, boolean[] made) {
        User user = byPhone(phone);
        if (made != null) {
            made[0] = user == null;
        }
        if (user == null) {
            user = new User(phone, UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString(), String.valueOf(10000 + users.size() + 1));
            users.add(user);
        }
        return user;
    }

    public static synchronized User byPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User byToken(String token) {
        for (User user : users) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user a request comes from: its token must be a user's, and the id it names (as "uid"
     * in the common parameters or "id") must be that user's when it names one. Null otherwise.
     */
    public static User find(JSONObject param) {
        User user = byToken(param.optString("token"));
        if (user == null) {
            return null;
        }
        String id = param.optString("uid");
        if (id.isEmpty()) {
            id = param.optString("id");
        }
        return id.isEmpty() || id.equals(user.id) ? user : null;
    }
}
