/*
 * Part of the backend stand-in: login by SMS code (S10008 sends a code, printed here in place
 * of the SMS; S10009 checks it and answers the user's token, uuid and id), the user's coupons
 * (S10011) and invite codes (GCC1000). The coupons a new user gets and the invite codes come
 * from the "account" object of backend.json; end times are given there in days from now.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, List<JSONObject>> coupons = new HashMap<>();
    private static final Random random = new Random();
    private static int couponIds = 100;

    /** The SMS code last sent to a phone, or null. */
    public static synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    static void register(final Backend backend) throws Exception {
        final JSONObject catalogue = backend.data.getJSONObject("account");
        backend.answer("S10008", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                String phone = param.optString("phone");
                if (!phone.matches("1\\d{10}")) {
                    return Backend.status(0, "手机号不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                synchronized (AccountApi.class) {
                    codes.put(phone, code);
                }
                // The code is written to standard output instead of being sent by SMS, and
                // sentCode hands it to callers in the same process.
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                return Backend.status(1, "验证码已发送");
            }
        });
        backend.answer("S10009", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                String phone = param.optString("phone");
                String code = sentCode(phone);
                if (code == null || !code.equals(param.optString("code"))) {
                    return Backend.status(0, "验证码错误");
                }
                synchronized (AccountApi.class) {
                    codes.remove(phone);
                }
                boolean[] made = new boolean[1];
                Accounts.User user = Accounts.login(phone, made);
                if (made[0]) {
                    JSONArray gifts = catalogue.getJSONArray("newUserCoupons");
                    for (int i = 0; i < gifts.length(); i++) {
                        addCoupon(user, gifts.getJSONObject(i));
                    }
                }
                JSONObject datalist = new JSONObject().put("phone", user.phone).put("token", user.token)
                        .put("uuid", user.uuid).put("id", user.id);
                return Backend.status(1, "登录成功").put("datalist", datalist);
            }
        });
        backend.answer("S10011", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                Accounts.User user = Accounts.find(param);
                if (user == null) {
                    return Backend.status(0, "请先登录");
                }
                synchronized (AccountApi.class) {
                    return Backend.status(1, "ok").put("datalist", new JSONArray(coupons(user)));
                }
            }
        });
        backend.answer("GCC1000", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                Accounts.User user = Accounts.find(param);
                if (user == null) {
                    return Backend.status(0, "请先登录");
                }
                String code = param.optString("customercode").trim();
                JSONObject invite = catalogue.getJSONObject("inviteCodes").optJSONObject(code);
                if (invite == null) {
                    return Backend.status(0, "邀请码不存在");
                }
                synchronized (AccountApi.class) {
                    for (JSONObject coupon : coupons(user)) {
                        if (code.equals(coupon.optString("invite"))) {
                            return Backend.status(0, "该邀请码已激活");
                        }
                    }
                    addCoupon(user, invite).put("invite", code);
                }
                return Backend.status(1, "激活成功");
            }
        });
    }

    static List<JSONObject> coupons(Accounts.User user) {
        List<JSONObject> list = coupons.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            coupons.put(user.id, list);
        }
        return list;
    }

    /** Gives the user a coupon made from a catalogue entry (title, price_value, days). */
    private static synchronized JSONObject addCoupon(Accounts.User user, JSONObject entry) throws Exception {
        int id = ++couponIds;
        long end = System.currentTimeMillis() / 1000 + entry.getLong("days") * 86400L;
        JSONObject coupon = new JSONObject().put("id", String.valueOf(id)).put("code", "CP" + id)
                .put("title", entry.getString("title")).put("price_value", entry.getString("price_value"))
                .put("endtime", String.valueOf(end));
        coupons(user).add(coupon);
        return coupon;
    }
}
