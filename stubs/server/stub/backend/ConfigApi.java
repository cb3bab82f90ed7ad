/*
 * Part of the backend stand-in: the online config (one key per request, from the "config"
 * object of backend.json), the bundled-app offer APR9807 with the file it points at, and the
 * feedback page (signtool.feedback) with the picture link that FeedBackActivity handles.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Each handler reads backend.data when it runs, so config values and the bundled title come from
 * the catalogue as loaded; only the bundled file's path is fixed at registration. The config and
 * feedback pages are plain pages reached by path, while APR9807 is answered through /api/apiaccess
 * like the other numbers.
 */
class ConfigApi {

    static void register(final Backend backend) throws Exception {
        backend.page("/Api/Config/g", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                JSONObject config = backend.data.getJSONObject("config");
                String cid = query.get("cid");
                // A cid that is missing or not in config gives status 0 with HTTP 200. A known cid
                // is expanded first, so "{http}/x" comes back as the plain address followed by /x.
                JSONObject reply = cid != null && config.has(cid)
                        ? new JSONObject().put("status", 1).put("content", backend.expand(config.getString(cid)))
                        : Backend.status(0, "no such config");
                Backend.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        backend.answer("APR9807", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject app = backend.data.optJSONObject("bundledApp");
                if (app == null) {
                    return Backend.status(0, "no bundled app");
                }
                JSONObject datalist = new JSONObject().put("title", app.getString("title"))
                        .put("duri", backend.plainBase + "/files/" + app.getString("file"));
                return new JSONObject().put("status", 1).put("datalist", datalist);
            }
        });
        // Unlike APR9807, this line needs bundledApp with a file in backend.json at registration:
        // getJSONObject throws otherwise, so Backend.start fails.
        backend.page("/files/" + backend.data.getJSONObject("bundledApp").getString("file"), new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                String title = backend.data.getJSONObject("bundledApp").getString("title");
                Backend.send(exchange, 200, "application/vnd.android.package-archive", ("bundled:" + title).getBytes(StandardCharsets.UTF_8));
            }
        });
        backend.page("/wnl_feedback_new/android.html", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                // The script shows whatever code filecodecallback receives as a base64 JPEG in the
                // picture element.
                String page = "<html><body><p>意见反馈</p><a href=\"protocol://getfilecode#filecodecallback\">添加图片</a><img id=\"picture\">"
                        + "<script>function filecodecallback(code) { document.getElementById('picture').src = 'data:image/jpeg;base64,' + code; }</script></body></html>";
                Backend.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        System.setProperty("signtool.feedback", backend.plainBase + "/wnl_feedback_new/android.html");
    }
}
