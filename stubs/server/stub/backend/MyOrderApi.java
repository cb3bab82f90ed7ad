/*
 * Part of the backend stand-in: the user's order list (order_fetch_ls, page by page, with the
 * bazi page script), an order's results (PD1000), comments (S10010), urging (order_urge) and
 * redesign (order_redesign). Orders live in Orders. A designer's work can't be had here: a paid
 * order is delivered only by a test's own call to deliver(ordercode). Its results are then made
 * from the order: its name drawn in its style (served under /results/), with the writing video
 * when the order bought one; a bazi order's report page (/bazi/report.html) names what it sent.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class MyOrderApi {

    static void register(final Backend backend) throws Exception {
        final JSONObject catalogue = backend.data.getJSONObject("myOrder");
        backend.answer("order_fetch_ls", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                Accounts.User user = Accounts.find(param);
                if (user == null) {
                    return Backend.status(0, "请先登录");
                }
                int size = catalogue.getInt("pageSize");
                int page = Math.max(param.optInt("page", 1), 1);
                List<JSONObject> orders = Orders.list(user.id);
                JSONArray datalist = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(page * size, orders.size()); i++) {
                    datalist.put(shown(orders.get(i)));
                }
                return Backend.status(1, "ok").put("datalist", datalist).put("jscode", catalogue.getString("jscode"));
            }
        });
        backend.answer("PD1000", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject order = ownOrder(param);
                if (order == null) {
                    return Backend.status(0, "订单不存在");
                }
                JSONArray datalist = new JSONArray();
                String code = "?ordercode=" + order.getString("ordercode");
                if (delivered(order)) {
                    datalist.put(new JSONObject().put("imguri", backend.plainBase + "/results/sign.png" + code)
                            .put("videouri", boughtVideo(backend, order) ? backend.plainBase + "/results/writing.mp4" + code : null));
                }
                return Backend.status(1, "ok").put("datalist", datalist);
            }
        });
        backend.answer("S10010", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject order = ownOrder(param);
                if (order == null) {
                    return Backend.status(0, "订单不存在");
                }
                int score = param.optInt("score");
                String content = param.optString("content").trim();
                if (score < 1 || score > 5 || content.isEmpty()) {
                    return Backend.status(0, "请填写评分和评论");
                }
                synchronized (order) {
                    if (order.optInt("sendorder") != 1 || order.optInt("iscomment") == 1) {
                        return Backend.status(0, "该订单不能评论");
                    }
                    order.put("iscomment", 1).put("comment", new JSONObject().put("score", score)
                            .put("content", content).put("time", System.currentTimeMillis() / 1000));
                }
                return Backend.status(1, "评论成功");
            }
        });
        backend.answer("order_urge", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject order = ownOrder(param);
                if (order == null) {
                    return Backend.status(0, "订单不存在");
                }
                synchronized (order) {
                    if (order.optInt("sendorder") == 1 && order.optInt("redesign") != 1) {
                        return Backend.status(0, "订单已完成，无需催单");
                    }
                    order.put("urge", order.optInt("urge") + 1);
                }
                return Backend.status(1, "已催促大师尽快完成设计");
            }
        });
        backend.answer("order_redesign", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject order = ownOrder(param);
                if (order == null) {
                    return Backend.status(0, "订单不存在");
                }
                synchronized (order) {
                    if (order.optInt("sendorder") != 1 || shown(order).getInt("hasInsuranceRedesign") != 1
                            || order.optInt("redesign") != 0) {
                        return Backend.status(0, "该订单不能重新设计");
                    }
                    order.put("redesign", 1);
                }
                return Backend.status(1, "申请成功");
            }
        });
        backend.page("/results/sign.png", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                JSONObject order = Orders.find(query.get("ordercode"));
                if (order == null || !delivered(order)) {
                    Backend.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject style = OrderApi.find(backend.data.getJSONObject("order").getJSONArray("comboPersonalityTypePerPriceList"),
                        "forId", order.getString("signclass"));
                Backend.send(exchange, 200, "image/png", FreeSignApi.draw(order.getString("goodstitle"),
                        style == null ? new JSONObject() : style, Color.WHITE, Color.BLACK));
            }
        });
        backend.page("/results/writing.mp4", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                Backend.send(exchange, 200, "video/mp4", Files.readAllBytes(new File(Backend.root(), "../../src/main/res/raw/splash.mp4").toPath()));
            }
        });
        backend.page("/bazi/report.html", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                JSONObject order = Orders.find(query.get("ordercode"));
                if (order == null || !delivered(order) || !"4".equals(order.getString("ordertype"))) {
                    Backend.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String page = catalogue.getString("baziPage").replace("{name}", order.getString("goodstitle"))
                        .replace("{gender}", order.getString("marks")).replace("{birth}", order.getString("desc"));
                Backend.send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * A test's own call: the designer has delivered this paid order (or its redesign), and a bazi
     * order's report page is its remark. False when there is no such paid order.
     */
    public static boolean deliver(String ordercode) throws Exception {
        JSONObject order = Orders.find(ordercode);
        if (order == null) {
            return false;
        }
        synchronized (order) {
            if (order.optInt("status") != 1) {
                return false;
            }
            order.put("sendorder", 1);
            if (order.optInt("redesign") == 1) {
                order.put("redesign", 2);
            }
            if ("4".equals(order.getString("ordertype"))) {
                order.put("remark", Backend.start().plainBase + "/bazi/report.html?ordercode=" + ordercode);
            }
        }
        return true;
    }

    private static boolean delivered(JSONObject order) {
        synchronized (order) {
            return order.optInt("sendorder") == 1 && order.optInt("redesign") != 1;
        }
    }

    /** Whether the order took the writing video among its extras. */
    private static boolean boughtVideo(Backend backend, JSONObject order) throws Exception {
        for (String id : order.optString("extserv").split(",")) {
            JSONObject extra = OrderApi.find(backend.data.getJSONObject("order").getJSONArray("comboAdditionalList"), "id", id);
            if (extra != null && "video".equals(extra.getString("type"))) {
                return true;
            }
        }
        return false;
    }

    /** The order a request names by ordercode, when it is the requesting user's. */
    private static JSONObject ownOrder(JSONObject param) {
        Accounts.User user = Accounts.find(param);
        String code = param.optString("ordercode");
        return user != null && user.id.equals(Orders.owner(code)) ? Orders.find(code) : null;
    }

    /** An order as the list shows it: a title by its type and the insurance's redesign right. */
    private static JSONObject shown(JSONObject order) throws Exception {
        JSONObject copy;
        synchronized (order) {
            copy = new JSONObject(order.toString());
        }
        if (!copy.has("title")) {
            String type = copy.optString("ordertype");
            copy.put("title", "2".equals(type) ? "私人订制" : "4".equals(type) ? "姓名八字" : "个性签名");
        }
        if (!copy.has("hasInsuranceRedesign")) {
            copy.put("hasInsuranceRedesign", copy.optString("insuranceId").isEmpty() ? 0 : 1);
        }
        return copy;
    }
}
