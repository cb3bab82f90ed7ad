/*
 * Part of the backend stand-in: ordering a signature design. signature_items_9V2 answers the
 * order config from the "order" object of backend.json (its style pictures are the home area's);
 * apply_order_up_v2 prices an order from that catalogue, less the user's coupon (which it uses
 * up), keeps it (unpaid until a payment notice, due by the catalogue's completion times as the
 * order screen shows them) and answers its new order code and the money to pay; order_sort_l
 * answers the recent ones, newest first, with the phone masked. Orders are kept in Orders, under
 * the user who placed them ("" when nobody is logged in).
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class OrderApi {

    private static final int RECENT = 10;
    /** The codes of the orders placed here, oldest first. */
    private static final List<String> placed = new ArrayList<>();
    private static int sequence;

    static void register(final Backend backend) throws Exception {
        backend.answer("signature_items_9V2", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject config = new JSONObject(backend.expand(catalogue(backend).toString()));
                return new JSONObject().put("status", 1).put("datalist", config);
            }
        });
        backend.answer("apply_order_up_v2", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                return applyOrder(catalogue(backend), backend.data.getJSONObject("bazi"), param);
            }
        });
        backend.answer("order_sort_l", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONArray list = new JSONArray();
                synchronized (placed) {
                    for (int i = placed.size() - 1; i >= 0 && list.length() < RECENT; i--) {
                        JSONObject order = Orders.find(placed.get(i));
                        list.put(new JSONObject()
                                .put("ordertype", "2".equals(order.getString("ordertype")) ? "私人订制" : "4".equals(order.getString("ordertype")) ? "姓名八字" : "个性签名")
                                .put("phone", mask(order.getString("phone")))
                                .put("goodstitle", order.getString("goodstitle"))
                                .put("money", order.getString("money"))
                                .put("creat_time", "" + order.getLong("creat_time")));
                    }
                }
                return new JSONObject().put("status", 1).put("datalist", list);
            }
        });
    }

    private static JSONObject catalogue(Backend backend) throws Exception {
        return backend.data.getJSONObject("order");
    }

    /** Prices the order from the catalogue: ordertype "1" 个性签名, "2" 私人订制, "4" 姓名八字 (from the "bazi" catalogue). */
    private static JSONObject applyOrder(JSONObject catalogue, JSONObject bazi, JSONObject param) throws Exception {
        String type = param.optString("ordertype");
        double money;
        if ("1".equals(type)) {
            JSONObject style = find(catalogue.getJSONArray("comboPersonalityTypePerPriceList"), "forId", param.optString("signclass"));
            JSONObject pricing = style == null ? null : find(style.getJSONArray("pricing"), "id", param.optString("combotype"));
            if (pricing == null) {
                return Backend.status(0, "套餐不存在");
            }
            money = pricing.getDouble("truePrice");
            for (String id : param.optString("extserv").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JSONObject extra = find(catalogue.getJSONArray("comboAdditionalList"), "id", id);
                if (extra == null) {
                    return Backend.status(0, "附加服务不存在");
                }
                // 附加服务按套餐所含图片、视频的数量计价
                String unit = extra.getString("type");
                money += extra.getDouble("truePrice") * ("img".equals(unit) ? pricing.getInt("img") : "video".equals(unit) ? pricing.getInt("video") : 0);
            }
        } else if ("2".equals(type)) {
            JSONObject privateType = find(catalogue.getJSONArray("comboPrivateTypeList"), "id", param.optString("combotype"));
            if (privateType == null) {
                return Backend.status(0, "套餐不存在");
            }
            money = privateType.getDouble("truePrice");
        } else if ("4".equals(type)) {
            money = bazi.getDouble("price");
        } else {
            return Backend.status(0, "订单类型错误");
        }
        // 没有保价、优惠券时不传，或传 0
        if (!param.optString("insuranceId", "0").matches("0?")) {
            JSONObject insurance = find(catalogue.getJSONArray("insuranceConfig"), "id", param.optString("insuranceId"));
            if (insurance == null) {
                return Backend.status(0, "保价服务不存在");
            }
            money += insurance.getDouble("price");
        }
        Accounts.User user = Accounts.find(param);
        JSONObject coupon = null;
        if (!param.optString("cashcouponId", "0").matches("0?")) {
            // 优惠券须是下单用户的、未过期的，用过即失效
            synchronized (AccountApi.class) {
                for (JSONObject mine : user == null ? new ArrayList<JSONObject>() : AccountApi.coupons(user)) {
                    if (mine.getString("code").equals(param.getString("cashcouponId"))
                            && mine.getLong("endtime") > System.currentTimeMillis() / 1000) {
                        coupon = mine;
                    }
                }
                if (coupon != null) {
                    AccountApi.coupons(user).remove(coupon);
                }
            }
            if (coupon == null) {
                return Backend.status(0, "优惠券不可用");
            }
            money -= coupon.getDouble("price_value");
        }
        String amount = String.format(Locale.US, "%.2f", Math.max(money, 0));
        JSONObject order = new JSONObject();
        synchronized (placed) {
            order.put("ordercode", "SN" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", ++sequence));
            for (String key : new String[]{"ordertype", "signclass", "combotype", "extserv", "marks", "remark", "desc",
                    "phone", "email", "goodstitle", "uuid", "insuranceId", "cashcouponId"}) {
                order.put(key, param.optString(key));
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject times = catalogue.getJSONObject("completTimeStimeStmp");
            order.put("money", amount).put("creat_time", now).put("status", 0)
                    .put("completion_time", now + times.getLong("2".equals(type) ? "privateDesign" : "personalityTime"));
            Orders.add(user == null ? "" : user.id, order);
            placed.add(order.getString("ordercode"));
        }
        return new JSONObject().put("status", 1)
                .put("datalist", new JSONObject().put("ordercode", order.getString("ordercode")).put("money", amount));
    }

    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
