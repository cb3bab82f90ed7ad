/*
 * Part of the backend stand-in: the user's order list (order_fetch_ls, page by page, with the
 * bazi page script), an order's results (PD1000), comments (S10010), urging (order_urge) and
 * redesign (order_redesign). Orders live in Orders; a new user gets the orders of the "myOrder"
 * catalogue of backend.json, whose result pictures and videos are served under /results/.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

class MyOrderApi {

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
                JSONArray datalist = order.optInt("sendorder") == 1 && order.optInt("redesign") != 1
                        ? new JSONArray(backend.expand(catalogue.getJSONArray("results").toString())) : new JSONArray();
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
        final byte[] picture = Files.readAllBytes(new File(Backend.root(), "order_style.png").toPath());
        final File video = new File(Backend.root(), "../../src/main/res/raw/splash.mp4");
        JSONArray results = catalogue.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            for (String key : new String[]{"imguri", "videouri"}) {
                final String path = results.getJSONObject(i).getString(key).replace("{http}", "");
                backend.page(path, new Backend.Page() {
                    @Override
                    public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                        if (path.endsWith(".mp4")) {
                            Backend.send(exchange, 200, "video/mp4", Files.readAllBytes(video.toPath()));
                        } else {
                            Backend.send(exchange, 200, "image/png", picture);
                        }
                    }
                });
            }
        }
        backend.page("/bazi/report.html", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                Backend.send(exchange, 200, "text/html", catalogue.getString("baziPage").getBytes(StandardCharsets.UTF_8));
            }
        });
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
            copy.put("title", "2".equals(copy.optString("ordertype")) ? "私人订制" : "个性签名");
        }
        if (!copy.has("hasInsuranceRedesign")) {
            copy.put("hasInsuranceRedesign", copy.optString("insuranceId").isEmpty() ? 0 : 1);
        }
        return copy;
    }

    /** Gives a new user the orders of the catalogue's "myOrder" seed, so the list has content. */
    static void seed(Backend backend, Accounts.User user) throws Exception {
        JSONArray seed = backend.data.getJSONObject("myOrder").getJSONArray("seed");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < seed.length(); i++) {
            JSONObject order = new JSONObject(backend.expand(seed.getJSONObject(i).toString()));
            long created = now - order.getLong("daysAgo") * 86400L;
            order.remove("daysAgo");
            order.put("ordercode", "SD" + user.id + String.format("%02d", i + 1)).put("phone", user.phone)
                    .put("uuid", user.uuid).put("creat_time", created).put("completion_time", created + 3 * 86400L)
                    .put("status", 1);
            Orders.add(user.id, order);
        }
    }
}
