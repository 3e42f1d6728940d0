// Stand-in for the game's pay server (DBTPayUtil's /PayServer/pay/ actions): routes on the servers'
// stand-in (GameServers) that keep the orders they are given.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltaria.common.jni.NativeCipher;
import com.weltaria.common.utils.AESCrypt;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a request as the client sends it (form field ENCODE_DATA: "k=v&k=v" through the cipher
 * stand-in) and answers JSON encrypted with the client's response key. Orders: new order, order
 * status, fixed orders (paid, not yet sent, of the asking user), result uploads (pay result, sent
 * result). Paid orders are the ones a pay-result upload reported paid ("1").
 */
public class PayServer {
    public static final String PREFIX = "/PayServer/pay/";
    public static final String NEW_ORDER = PREFIX + "v2/newOrder";
    public static final String ORDER_STATUS = PREFIX + "qryOrderStatus.do";
    public static final String FIX_ORDER = PREFIX + "qryFixOrder.do";
    public static final String UP_PAY_RESULT = PREFIX + "upPayResultNew.do";
    public static final String UP_SEND_RESULT = PREFIX + "upSendResultNew.do";

    private static final String KEY = "YOUR_AES_KEY_002";
    private static final String IV = "0000000000000000";

    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static boolean routed;
    private static int lastOrder;

    /** one order as the server keeps it */
    public static final class Order {
        public final String orderNo;
        public final String prodId;
        public final String userId;
        public volatile String payStatus = "0";
        public volatile boolean sent;

        Order(String orderNo, String prodId, String userId) {
            this.orderNo = orderNo;
            this.prodId = prodId;
            this.userId = userId;
        }
    }

    /** starts the servers' stand-in with the pay routes */
    public static synchronized String start() {
        String address = GameServers.start();
        if (!routed) {
            GameServers.route(PREFIX, PayServer::handle);
            routed = true;
        }
        return address;
    }

    /** the next times requests to path answer 503, as an unreachable server would */
    public static synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    public static synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    private static synchronized GameServers.Answer handle(String method, String path, String query, String body) {
        Integer fail = failures.get(path);
        if (fail != null && fail > 0) {
            failures.put(path, fail - 1);
            return GameServers.Answer.text(503, "unavailable");
        }
        Map<String, String> in = read(body);
        JsonObject out = new JsonObject();
        out.addProperty("code", "0000");
        out.addProperty("msg", "ok");
        Order order = orders.get(String.valueOf(in.get("orderNo")));
        switch (path) {
            case NEW_ORDER:
                order = new Order("DBT" + System.currentTimeMillis() + "-" + (++lastOrder), in.get("prodId"), in.get("userId"));
                orders.put(order.orderNo, order);
                out.addProperty("orderNo", order.orderNo);
                break;
            case ORDER_STATUS:
                JsonArray list = new JsonArray();
                for (String no : String.valueOf(in.get("orderNos")).split(",")) {
                    if (orders.containsKey(no))
                        list.add(toJson(orders.get(no)));
                }
                out.add("orders", list);
                break;
            case FIX_ORDER:
                JsonArray fixed = new JsonArray();
                for (Order o : orders.values()) {
                    if ("1".equals(o.payStatus) && !o.sent && o.userId != null && o.userId.equals(in.get("userId")))
                        fixed.add(toJson(o));
                }
                out.add("orders", fixed);
                break;
            case UP_PAY_RESULT:
            case UP_SEND_RESULT:
                if (order == null) {
                    out.addProperty("code", "1001");
                    out.addProperty("msg", "no such order");
                } else if (UP_PAY_RESULT.equals(path)) {
                    order.payStatus = in.get("payStatus");
                } else {
                    order.sent = "1".equals(in.get("status"));
                }
                break;
            default:
                return GameServers.Answer.text(404, "no action " + path);
        }
        return GameServers.Answer.text(200, AESCrypt.encrypt(out.toString(), KEY, IV));
    }

    private static JsonObject toJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderNo", o.orderNo);
        j.addProperty("prodId", o.prodId);
        j.addProperty("payStatus", o.payStatus);
        return j;
    }

    /** the request's fields: the form's ENCODE_DATA through the cipher stand-in, then k=v&k=v */
    private static Map<String, String> read(String body) {
        Map<String, String> fields = new HashMap<>();
        String data = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "ENCODE_DATA".equals(decode(pair.substring(0, eq))))
                data = (String) NativeCipher.call("4", decode(pair.substring(eq + 1)));
        }
        if (data == null)
            throw new IllegalArgumentException("no ENCODE_DATA");
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
