/*
 * Part of the backend stand-in: the free signatures. S10013 lists the free and locked styles of
 * the "freeSign" catalogue for the asking user, S10014 opens an unpaid unlock order for them, which
 * a payment notice (Backend.paid) marks paid.
 * It also stands in for the signature-rendering site the config keys freeSignURL and
 * freeImageURL point at: re.php draws the posted name in the posted style into a PNG and answers
 * the image's path in quotes (or "9999.gif" for a form it can't use); the image is served at
 * that path.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class FreeSignApi {

    /** A one-pixel transparent GIF: the rendering site's picture for a form it can't use. */
    private static final byte[] ERROR_GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    private final Backend backend;
    /** Unlock orders by order code: {"user", "money", "paid"}. */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Rendered images by file name. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    /** Every form posted to the rendering page, oldest first. */
    private static final List<Map<String, String>> posted = new ArrayList<>();

    private FreeSignApi(Backend backend) {
        this.backend = backend;
    }

    static void register(final Backend backend) throws Exception {
        final FreeSignApi api = new FreeSignApi(backend);
        backend.answer("S10013", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                return api.styles(param);
            }
        });
        backend.answer("S10014", new Backend.Api() {
            @Override
            public Object answer(JSONObject param) throws Exception {
                return api.unlockOrder(param);
            }
        });
        backend.page("/freesign/re.php", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> form) throws Exception {
                Backend.send(exchange, 200, "text/html", api.render(form).getBytes(StandardCharsets.UTF_8));
            }
        });
        backend.page("/freesign/show.php", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                byte[] image = query.get("f") == null ? null : api.images.get(query.get("f"));
                if (image == null) {
                    Backend.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    Backend.send(exchange, 200, "image/png", image);
                }
            }
        });
        backend.page("/freesign/9999.gif", new Backend.Page() {
            @Override
            public void serve(HttpExchange exchange, Map<String, String> query) throws Exception {
                Backend.send(exchange, 200, "image/gif", ERROR_GIF);
            }
        });
    }

    /** The forms posted to the rendering page so far, oldest first. */
    public static synchronized List<Map<String, String>> posted() {
        return new ArrayList<>(posted);
    }

    /** A payment notice for an unlock order, when the code is one. */
    static void paid(String code) throws JSONException {
        JSONObject order = code == null ? null : orders.get(code);
        if (order != null) {
            order.put("paid", true);
        }
    }

    /** The asking user: the logged-in user's id, else the device. */
    private static String user(JSONObject param) {
        Accounts.User user = Accounts.find(param);
        return user != null ? user.id : "device:" + param.optString("imei");
    }

    /** Whether the user holds a paid unlock order. */
    private boolean unlocked(String user) {
        for (JSONObject order : orders.values()) {
            if (user.equals(order.optString("user")) && order.optBoolean("paid")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject catalogue() throws Exception {
        return backend.data.getJSONObject("freeSign");
    }

    private JSONObject styles(JSONObject param) throws Exception {
        boolean unlocked = unlocked(user(param));
        JSONArray styles = catalogue().getJSONArray("styles");
        JSONArray locklist = new JSONArray();
        for (int i = 0; i < styles.length(); i++) {
            JSONObject style = styles.getJSONObject(i);
            locklist.put(new JSONObject().put("id", style.getInt("id")).put("title", style.getString("title"))
                    .put("isfree", unlocked || style.getBoolean("isfree")));
        }
        JSONObject datalist = new JSONObject().put("isfree", unlocked)
                .put("price", catalogue().getDouble("price")).put("locklist", locklist);
        return new JSONObject().put("status", 1).put("datalist", datalist);
    }

    private JSONObject unlockOrder(JSONObject param) throws Exception {
        String user = user(param);
        if (unlocked(user)) {
            return Backend.status(0, "已解锁");
        }
        String money = String.format("%.2f", catalogue().getDouble("price"));
        String code = "FS" + System.currentTimeMillis() + sequence.incrementAndGet();
        orders.put(code, new JSONObject().put("user", user).put("money", money).put("paid", false));
        JSONObject datalist = new JSONObject().put("ordercode", code).put("money", money);
        return new JSONObject().put("status", 1).put("datalist", datalist);
    }

    /** The catalogue style the rendering site knows under this id, or null. */
    private JSONObject style(String id) throws Exception {
        JSONArray styles = catalogue().getJSONArray("styles");
        for (int i = 0; i < styles.length(); i++) {
            if (String.valueOf(styles.getJSONObject(i).getInt("id")).equals(id)) {
                return styles.getJSONObject(i);
            }
        }
        return null;
    }

    private static Color color(String value, Color fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return value.matches("#[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(value.substring(1), 16)) : null;
    }

    /** Draws a name in a catalogue style (font, bold, italic, size), ink on background, as a PNG. */
    static byte[] draw(String name, JSONObject style, Color background, Color ink) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int size = style.optInt("size", 48);
        Font font = new Font(style.optString("font", Font.SERIF),
                (style.optBoolean("bold") ? Font.BOLD : 0) | (style.optBoolean("italic") ? Font.ITALIC : 0), size);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = probe.createGraphics();
        FontMetrics metrics = pg.getFontMetrics(font);
        int width = metrics.stringWidth(name) + size;
        int height = metrics.getHeight() + size / 2;
        pg.dispose();

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(ink);
        g.setFont(font);
        g.drawString(name, size / 2, size / 4 + metrics.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Draws the posted name (field id) in the style id1, text colour id4 on background id2. */
    private String render(Map<String, String> form) throws Exception {
        synchronized (FreeSignApi.class) {
            posted.add(form);
        }
        String name = form.get("id") == null ? "" : form.get("id").trim();
        JSONObject style = style(form.get("id1"));
        Color background = color(form.get("id2"), Color.WHITE);
        Color ink = color(form.get("id4"), Color.BLACK);
        if (name.isEmpty() || style == null || background == null || ink == null) {
            return "<img src=\"9999.gif\" />";
        }
        String file = "s" + style.getInt("id") + "_" + Backend.md5(name + "|" + form) + ".png";
        images.put(file, draw(name, style, background, ink));
        return "<img src=\"show.php?f=" + file + "\" />";
    }
}
