/*
 * Stand-in for the app's backend (https://api.example/api/apiaccess) and its online config
 * (https://config.example/Api/Config/g), which can't be had here. It serves HTTPS on 127.0.0.1
 * with the key in stubs/server/backend.jks, whose certificate the app ships as
 * assets/ninetone.cer. Files and pages that the app fetches outside HttpUtil (downloads, images,
 * the free-sign page) are also served over plain HTTP at {@link #plainBase}. Each request's "number" goes to the area that answers it; each area keeps
 * its state in memory and reads its catalogue from stubs/server/backend.json. Starting it points
 * the app at it through the system properties signtool.api and signtool.config. Payment notices
 * (as the providers' servers send them) reach it in-process through {@link #paid}.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.bx.pay.BXPay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** Answers one request number from its "param" object. */
    public interface Api {
        Object answer(JSONObject param) throws Exception;
    }

    /** Answers a plain GET or form POST at a path of its own (files, pages). */
    public interface Page {
        void serve(HttpExchange exchange, Map<String, String> query) throws Exception;
    }

    static final String SALT = "_signature_YOUR_SIGN_SALT";
    private static Backend instance;

    private final HttpsServer server;
    public final JSONObject data;
    public final String base;
    /** The same server over plain HTTP, for what the app loads with the platform's connections. */
    public final String plainBase;
    private final Map<String, Api> numbers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final List<JSONObject> received = new ArrayList<>();

    /** Starts the one stand-in of this process, or returns it when it runs already. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend(new File(root(), "backend.json"));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    static File root() {
        File dir = new File("stubs/server");
        return dir.isDirectory() ? dir : new File(System.getProperty("basedir", "."), "stubs/server");
    }

    private Backend(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(root(), "backend.jks"))) {
            keyStore.load(in, "signtool".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "signtool".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        base = "https://127.0.0.1:" + server.getAddress().getPort();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        server.createContext("/", handler);
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.setExecutor(Executors.newFixedThreadPool(2));
        plain.createContext("/", handler);
        plainBase = "http://127.0.0.1:" + plain.getAddress().getPort();
        ConfigApi.register(this);
        AccountApi.register(this);
        MyOrderApi.register(this);
        FreeSignApi.register(this);
        HomeApi.register(this);
        BaziApi.register(this);
        OrderApi.register(this);
        server.start();
        plain.start();
        BXPay.notice = Backend::paid;
        System.setProperty("signtool.api", base + "/api/apiaccess");
        System.setProperty("signtool.config", base + "/Api/Config/g");
    }

    /** A catalogue text with "{base}" / "{http}" standing for this server's HTTPS / HTTP address. */
    public String expand(String text) {
        return text.replace("{base}", base).replace("{http}", plainBase);
    }

    public void answer(String number, Api api) {
        numbers.put(number, api);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Every request body that reached a number, oldest first, as {"number", "param"}. */
    public synchronized List<JSONObject> received(String number) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : received) {
            if (number.equals(request.optString("number"))) {
                list.add(request);
            }
        }
        return list;
    }

    /** The "param" of the newest request to a number, or null when none came. */
    public synchronized JSONObject lastParam(String number) {
        List<JSONObject> list = received(number);
        return list.isEmpty() ? null : list.get(list.size() - 1).optJSONObject("param");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Page page = pages.get(path);
            if (page != null) {
                page.serve(exchange, query);
            } else if ("/api/apiaccess".equals(path)) {
                send(exchange, 200, "application/json", apiAccess(query.get("data")).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object apiAccess(String body) throws Exception {
        if (body == null) {
            return status(0, "缺少data");
        }
        JSONObject request = new JSONObject(body);
        String number = request.optString("number");
        synchronized (this) {
            received.add(request);
        }
        if (!md5(number + "android" + SALT).equals(request.optString("key"))) {
            return status(0, "签名错误");
        }
        Api api = numbers.get(number);
        if (api == null) {
            return status(0, "未知接口" + number);
        }
        JSONObject param = request.optJSONObject("param");
        return api.answer(param == null ? new JSONObject() : param);
    }

    /** A payment provider's notice: the order, or free-sign unlock, with this code is paid. */
    public static void paid(String ordercode) {
        JSONObject order = Orders.find(ordercode);
        try {
            if (order == null) {
                FreeSignApi.paid(ordercode);
                return;
            }
            synchronized (order) {
                order.put("status", 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject status(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
