/*
 * Part of the backend stand-in: the home tab's list home_list (styles, signature showcase and
 * comments, in that order) and the custom tab's list person_private, both from the "home"
 * catalogue. It also serves the pictures the catalogue names under /home/ (plain PNGs drawn
 * here) and the sample video (the app's own splash clip).
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class HomeApi {

    static void register(final Backend backend) throws Exception {
        backend.answer("home_list", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONObject home = home(backend);
                JSONArray datalist = new JSONArray()
                        .put(new JSONObject().put("data", home.getJSONArray("styles")))
                        .put(new JSONObject().put("data", home.getJSONArray("showcase")))
                        .put(new JSONObject().put("data", home.getJSONArray("comments")));
                return new JSONObject().put("status", 1).put("datalist", datalist);
            }
        });
        backend.answer("person_private", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                JSONArray datalist = new JSONArray()
                        .put(new JSONObject().put("items", home(backend).getJSONArray("custom")));
                return new JSONObject().put("status", 1).put("datalist", datalist);
            }
        });
        // Every file the catalogue names under /home/ is served.
        Matcher files = Pattern.compile("\\{(?:base|http)\\}\\\\?/home\\\\?/([\\w.]+)").matcher(backend.data.getJSONObject("home").toString());
        while (files.find()) {
            final String file = files.group(1);
            backend.page("/home/" + file, new Backend.Page() {
                @Override
                public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                    if (file.endsWith(".mp4")) {
                        Backend.send(exchange, 200, "video/mp4", Files.readAllBytes(
                                new File(Backend.root(), "../../src/main/res/raw/splash.mp4").toPath()));
                    } else {
                        Backend.send(exchange, 200, "image/png", picture(file));
                    }
                }
            });
        }
    }

    private static JSONObject home(Backend backend) throws Exception {
        return new JSONObject(backend.expand(backend.data.getJSONObject("home").toString()));
    }

    /** A plain picture: a solid colour drawn from the file's name. */
    static byte[] picture(String file) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
