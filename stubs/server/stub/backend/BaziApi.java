/*
 * Part of the backend stand-in: the bazi tab's list S10015 (banner, content and comments) from
 * the "bazi" catalogue, and the pictures it names under /bazi/ (plain PNGs drawn as the home
 * area draws its own), served over plain HTTP like the home area's.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BaziApi {

    static void register(final Backend backend) throws Exception {
        backend.answer("S10015", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject bazi = new JSONObject(backend.expand(backend.data.getJSONObject("bazi").toString()));
                JSONObject datalist = new JSONObject()
                        .put("banner", bazi.getJSONArray("banner"))
                        .put("conetntintr", bazi.getJSONArray("content"))
                        .put("commentlist", bazi.getJSONArray("comments"));
                return new JSONObject().put("status", 1).put("datalist", datalist);
            }
        });
        Matcher files = Pattern.compile("\\{http\\}\\\\?/bazi\\\\?/([\\w.]+)").matcher(backend.data.getJSONObject("bazi").toString());
        while (files.find()) {
            final String file = files.group(1);
            backend.page("/bazi/" + file, new Backend.Page() {
                @Override
                public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                    Backend.send(exchange, 200, "image/png", HomeApi.picture(file));
                }
            });
        }
    }
}
