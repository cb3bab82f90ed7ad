/*
 * Stand-in for the payment gateway of the in-project SDK cn.melvotia.sdk (ApiConfig.baseUrl,
 * http://api.sdkserver.example) and for Heepay's token and query addresses (ApiConfig.payInitUrl,
 * ApiConfig.payQueryUrl), which are billing services that can't be had here. It serves plain HTTP
 * on 127.0.0.1 and keeps its trades in memory: it lists pay types 1-4, places phone-bill orders
 * (with the SMS code it "sends"), third-party and bank orders, issues Heepay tokens and serves the
 * bank-card page and the time page that TimeSyncTask reads. Nothing is ever paid here: every
 * query and code submission answers unpaid unless a test's own call to setPaid(trade) says
 * otherwise (or the Heepay stand-in's notice of a paid bill); a paid trade's notice goes on to the
 * backend stand-in for the order the app handed over (order_id), as the gateway notifies the app's
 * server. Starting it points ApiConfig at it through
 * the system properties melvotia.baseUrl, melvotia.payInitUrl, melvotia.payQueryUrl,
 * melvotia.yeePayReturnUrl, melvotia.yeePayErrorUrl and melvotia.timeUrl.
 */
package stub.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.heepay.plugin.api.HeepayPlugin;

import stub.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Binds a free port on the loopback address and routes all requests through dispatch. Dispatch
 * merges the query form with any POST body form and, under the instance lock, records the path and
 * form before it checks the down flag, so received and lastParam also show requests that were
 * answered 503. Trade ids are a P or H prefix, the current date and a counter starting at 1001.
 * The Heepay lookups upper-case agent_bill_id before searching trades.
 */
public class Gateway {

    static final String INIT = "/SDK/V2/SdkInit.aspx";
    static final String PHONE_ORDER = "/SDK/V2/PhonePayOrder.aspx";
    static final String SUBMIT_CODE = "/SDK/V2/SubmitCode.aspx";
    static final String THIRD_ORDER = "/SDK/V2/thirdpayorder.aspx";
    static final String QUERY = "/SDK/V2/PayQuery.aspx";
    static final String LOG = "/SDK/V2/PayLog.aspx";
    static final String BANK_PAGE = "/SDK/V2/YeePayOne.aspx";
    static final String HEEPAY_INIT = "/Phone/SDK/PayInit.aspx";
    static final String HEEPAY_QUERY = "/Phone/SDK/PayQuery.aspx";
    static final String BANK_RETURN = "/Pay/YeePay/Return.aspx";
    static final String BANK_ERROR = "/paymobile/error";
    static final String TIME = "/static/time/beijingtime.html";

    /** One order the gateway has issued. */
    static final class Trade {
        String id;
        String kind;
        String orderId;
        String amount;
        String phone;
        String code;
        String token;
    }

    private static Gateway instance;

    private final HttpServer server;
    public final String base;
    private final Random random = new Random();
    private final Map<String, Trade> trades = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<Object[]> received = new ArrayList<>();
    private int counter = 1000;
    private boolean down;

    /** Starts the one stand-in of this process, or returns it when it runs already. */
    public static synchronized Gateway start() {
        if (instance == null) {
            try {
                instance = new Gateway();
            } catch (IOException e) {
                throw new IllegalStateException("gateway stand-in did not start", e);
            }
        }
        return instance;
    }

    private Gateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
        HeepayPlugin.notice = billId -> setPaid(billId.toUpperCase());
        System.setProperty("melvotia.baseUrl", base);
        System.setProperty("melvotia.payInitUrl", base + HEEPAY_INIT);
        System.setProperty("melvotia.payQueryUrl", base + HEEPAY_QUERY);
        System.setProperty("melvotia.yeePayReturnUrl", base + BANK_RETURN);
        System.setProperty("melvotia.yeePayErrorUrl", base + BANK_ERROR);
        System.setProperty("melvotia.timeUrl", base + TIME);
    }

    /** A test's own call: the billing side has taken the money for this trade. */
    public synchronized Gateway setPaid(String tradeNo) {
        paid.add(tradeNo);
        if (trades.containsKey(tradeNo)) {
            Backend.paid(trades.get(tradeNo).orderId);
        }
        return this;
    }

    /** A test's own call: while down, every address answers 503. */
    public synchronized Gateway setDown(boolean down) {
        this.down = down;
        return this;
    }

    /** The SMS code sent for a phone-bill trade, as the phone would receive it. */
    public synchronized String code(String tradeNo) {
        Trade trade = trades.get(tradeNo);
        return trade == null ? null : trade.code;
    }

    /** Every form that reached a path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Object[] request : received) {
            if (path.equals(request[0])) {
                @SuppressWarnings("unchecked")
                Map<String, String> form = (Map<String, String>) request[1];
                list.add(form);
            }
        }
        return list;
    }

    /** The newest form that reached a path, or null when none came. */
    public synchronized Map<String, String> lastParam(String path) {
        List<Map<String, String>> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = Backend.parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                form.putAll(Backend.parseForm(new String(Backend.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String reply;
            String type = "application/json";
            synchronized (this) {
                received.add(new Object[] {path, form});
                if (down) {
                    send(exchange, 503, "text/plain", "down");
                    return;
                }
                switch (path) {
                    case INIT:
                        reply = new JSONObject().put("code", "0").put("msg", "成功")
                                .put("data", new JSONObject().put("channel_status", "1|2|3|4")).toString();
                        break;
                    case PHONE_ORDER:
                        reply = phoneOrder(form).toString();
                        break;
                    case SUBMIT_CODE:
                        reply = submitCode(form).toString();
                        break;
                    case THIRD_ORDER:
                        reply = thirdOrder(form).toString();
                        break;
                    case QUERY:
                        reply = paid.contains(form.get("trade_no"))
                                ? new JSONObject().put("RetCode", "0").put("RetMsg", "支付成功").toString()
                                : new JSONObject().put("RetCode", "1").put("RetMsg", "订单未支付").toString();
                        break;
                    case LOG:
                        reply = new JSONObject().put("code", "0").put("msg", "ok").toString();
                        break;
                    case HEEPAY_INIT:
                        reply = heepayToken(form);
                        type = "text/xml";
                        break;
                    case HEEPAY_QUERY:
                        reply = heepayQuery(form);
                        type = "text/xml";
                        break;
                    case BANK_PAGE:
                        reply = bankPage(form.get("trade_no"));
                        type = "text/html";
                        break;
                    case BANK_RETURN:
                        reply = "<html><body>支付页面已返回商户</body></html>";
                        type = "text/html";
                        break;
                    case BANK_ERROR:
                        reply = "<html><body>支付出错</body></html>";
                        type = "text/html";
                        break;
                    case TIME:
                        // the time is the reply's Date header, which the server adds
                        reply = "<html><body>北京时间</body></html>";
                        type = "text/html";
                        break;
                    default:
                        send(exchange, 404, "text/plain", "not found");
                        return;
                }
            }
            send(exchange, 200, type, reply);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String missing(Map<String, String> form, String... keys) {
        for (String key : keys) {
            String value = form.get(key);
            if (value == null || value.isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private Trade newTrade(String prefix, String kind, String orderId, String amount) {
        Trade trade = new Trade();
        trade.id = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++counter);
        trade.kind = kind;
        trade.orderId = orderId;
        trade.amount = amount;
        trades.put(trade.id, trade);
        return trade;
    }

    private JSONObject phoneOrder(Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject().put("TradeNo", "").put("ChannelDesc", "").put("CmdInfos", new JSONArray());
        String lack = missing(form, "app_id", "hannels_id", "order_id", "pay_phone", "order_amount", "time_stamp", "sign");
        if (lack != null) {
            return reply.put("StatusCode", "21").put("StatusMsg", "参数不完整：" + lack);
        }
        String phone = form.get("pay_phone");
        if (!phone.matches("1\\d{10}")) {
            return reply.put("StatusCode", "22").put("StatusMsg", "手机号码不正确");
        }
        Trade trade = newTrade("P", "phone", form.get("order_id"), form.get("order_amount"));
        trade.phone = phone;
        trade.code = String.format("%06d", random.nextInt(1000000));
        return reply.put("StatusCode", "0").put("StatusMsg", "验证码已发送")
                .put("TradeNo", trade.id)
                .put("ChannelDesc", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7))
                .put("CmdInfos", new JSONArray().put(new JSONObject().put("CmdType", "sms").put("Phone", phone)));
    }

    private JSONObject submitCode(Map<String, String> form) throws Exception {
        Trade trade = trades.get(form.get("Trade_no"));
        if (trade == null || !"phone".equals(trade.kind)) {
            return new JSONObject().put("StatusCode", "31").put("StatusMsg", "订单不存在");
        }
        if (!trade.code.equals(form.get("code"))) {
            return new JSONObject().put("StatusCode", "32").put("StatusMsg", "验证码错误");
        }
        if (!paid.contains(trade.id)) {
            return new JSONObject().put("StatusCode", "33").put("StatusMsg", "扣费未成功，订单未支付");
        }
        return new JSONObject().put("StatusCode", "0").put("StatusMsg", "支付成功");
    }

    private JSONObject thirdOrder(Map<String, String> form) throws Exception {
        String lack = missing(form, "app_id", "hannels_id", "pay_type", "order_id", "order_amt", "sign");
        if (lack != null) {
            return new JSONObject().put("RetCode", "1").put("RetMsg", "参数不完整：" + lack);
        }
        Trade trade = newTrade("H", "pay_type " + form.get("pay_type"), form.get("order_id"), form.get("order_amt"));
        return new JSONObject().put("RetCode", "0").put("RetMsg", "")
                .put("AgentBillID", trade.id)
                .put("OrderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    private String heepayToken(Map<String, String> form) {
        Trade trade = trades.get(form.get("agent_bill_id") == null ? null : form.get("agent_bill_id").toUpperCase());
        if (trade == null) {
            return "<root><error>订单不存在</error></root>";
        }
        trade.token = "T" + trade.id + random.nextInt(10000);
        return "<root><token_id>" + trade.token + "</token_id></root>";
    }

    private String heepayQuery(Map<String, String> form) {
        String billId = form.get("agent_bill_id") == null ? "" : form.get("agent_bill_id").toUpperCase();
        Trade trade = trades.get(billId);
        if (trade == null) {
            return "<root><error>订单不存在</error></root>";
        }
        return "<root><bill_info>agent_id=" + form.get("agent_id") + "|agent_bill_id=" + form.get("agent_bill_id")
                + "|pay_amt=" + trade.amount + "|result=" + (paid.contains(trade.id) ? "1" : "0") + "</bill_info></root>";
    }

    private String bankPage(String tradeNo) {
        String errorUrl = base + BANK_ERROR;
        if (tradeNo == null || !trades.containsKey(tradeNo)) {
            return "<html><body><a id=\"error\" href=\"" + errorUrl + "\">订单不存在</a></body></html>";
        }
        Trade trade = trades.get(tradeNo);
        return "<html><body><h3>银行卡支付 " + trade.amount + "元</h3>"
                + "<form method=\"get\" action=\"" + base + BANK_RETURN + "\">"
                + "<input type=\"hidden\" name=\"trade_no\" value=\"" + trade.id + "\"/>"
                + "<input name=\"card_no\" placeholder=\"银行卡号\"/><button type=\"submit\">提交</button></form>"
                + "<a id=\"return\" href=\"" + base + BANK_RETURN + "?trade_no=" + trade.id + "\">返回商户</a> "
                + "<a id=\"error\" href=\"" + errorUrl + "\">支付出错</a></body></html>";
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        Backend.send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }
}
