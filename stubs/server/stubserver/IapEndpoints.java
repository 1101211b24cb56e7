package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Commerce: the goods (VIP lengths and coin packs, from data/commodities.json), each user's VIP
 * record, coin account and coin log, and the orders the pay channels are given. A user is known by
 * the token the app sends; an empty token is answered with code 1009 (token illegal).
 *
 * Nothing here is paid by itself: an order is only paid when a test has said so beforehand through
 * /stub/pay (standing for the pay channel's notice to the server), and only /stub/vip and
 * /stub/coins, which only tests call, set a VIP record or give coins otherwise.
 *
 * The HttpCore endpoints (/api/rest/commerce/...) read their fields from the body's "content" and
 * answer HttpCore's {success, code, message, data}; the coin reduce answers {code, message, data}.
 */
final class IapEndpoints {
    static final int TOKEN_ILLEGAL = 1009;
    /** What completing a coin activity (sharing the template the coin page named) gives. */
    static final int ACTIVITY_COINS = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final StubServer server;
    private final Map<String, Long> vipEnds = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, List<JsonObject>> coinLogs = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Set<String> payNext = new HashSet<>();
    private final Set<String> completedActivities = new HashSet<>();

    IapEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.on("/api/rest/commerce/integrate/commodity/query", request -> {
            JsonObject content = request.content();
            int type = content.has("commodityType") ? content.get("commodityType").getAsInt() : 3;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject commodity : commodities()) {
                if (commodity.get("commodityType").getAsInt() == type) {
                    list.add(commodity);
                }
            }
            list.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
            return core(0, "ok", list);
        });
        server.on("/api/rest/commerce/integrate/vip/query", request -> {
            String token = token(request);
            if (token.isEmpty()) {
                return core(TOKEN_ILLEGAL, "token illegal", null);
            }
            List<JsonObject> records = new ArrayList<>();
            synchronized (this) {
                Long end = vipEnds.get(token);
                if (end != null) {
                    JsonObject record = new JsonObject();
                    record.addProperty("valid", end > System.currentTimeMillis());
                    record.addProperty("endTime", end);
                    records.add(record);
                }
            }
            return core(0, "ok", records);
        });
        server.on("/api/rest/commerce/integrate/charge", request -> {
            JsonObject content = request.content();
            String token = ContentEndpoints.text(content, "token");
            if (token.isEmpty()) {
                return core(TOKEN_ILLEGAL, "token illegal", null);
            }
            JsonObject commodity = commodity(ContentEndpoints.text(content, "skuId"));
            if (commodity == null) {
                return core(404, "No commodity " + ContentEndpoints.text(content, "skuId"), null);
            }
            return core(0, "ok", charge(token, ContentEndpoints.text(content, "channel"), commodity));
        });
        server.on("/api/rest/commerce/integrate/virtual/account/query", request -> {
            String token = token(request);
            if (token.isEmpty()) {
                return core(TOKEN_ILLEGAL, "token illegal", null);
            }
            JsonObject account = new JsonObject();
            synchronized (this) {
                account.addProperty("amount", String.valueOf(coins.getOrDefault(token, 0)));
            }
            List<JsonObject> accounts = new ArrayList<>();
            accounts.add(account);
            return core(0, "ok", accounts);
        });
        server.on("/api/rest/commerce/integrate/virtual/log/query", request -> {
            JsonObject content = request.content();
            String token = ContentEndpoints.text(content, "token");
            if (token.isEmpty()) {
                return core(TOKEN_ILLEGAL, "token illegal", null);
            }
            int pageNum = Math.max(1, content.has("pageNum") ? content.get("pageNum").getAsInt() : 1);
            int pageSize = Math.max(1, content.has("pageSize") ? content.get("pageSize").getAsInt() : 10);
            JsonArray records = new JsonArray();
            int total;
            synchronized (this) {
                List<JsonObject> log = coinLogs.getOrDefault(token, new ArrayList<>());
                total = log.size();
                // Newest first.
                for (int i = (pageNum - 1) * pageSize; i < Math.min(total, pageNum * pageSize); i++) {
                    records.add(log.get(total - 1 - i));
                }
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", total);
            return core(0, "ok", page);
        });
        // Spends a template's coin price (form field templateProductId) from the account of the
        // user whose token comes in the U-Token header.
        server.on("/api/coin/reduceCoin", request -> {
            String token = request.headers.getOrDefault("u-token", "");
            if (token.isEmpty()) {
                return StubServer.Reply.error(TOKEN_ILLEGAL, "token illegal");
            }
            int price = templatePrice(request.param("templateProductId"));
            if (price < 0) {
                return StubServer.Reply.error(404, "No template " + request.param("templateProductId"));
            }
            synchronized (this) {
                int balance = coins.getOrDefault(token, 0);
                if (balance < price) {
                    return StubServer.Reply.error(402, "Not enough coins");
                }
                coins.put(token, balance - price);
                log(token, 1, price, 2, "模板 " + request.param("templateProductId"));
                return coins.get(token);
            }
        });

        // A coin activity (form field coinActivityId) gives its coins once to each user.
        server.on("/api/coin/completeActivity", request -> {
            String token = request.headers.getOrDefault("u-token", "");
            if (token.isEmpty()) {
                return StubServer.Reply.error(TOKEN_ILLEGAL, "token illegal");
            }
            String activity = request.param("coinActivityId");
            synchronized (this) {
                if (!completedActivities.add(token + "/" + activity)) {
                    return StubServer.Reply.error(409, "Activity " + activity + " already completed");
                }
                coins.merge(token, ACTIVITY_COINS, Integer::sum);
                log(token, 0, ACTIVITY_COINS, 4, "金币活动 " + activity);
                return coins.get(token);
            }
        });

        // Test-only: the user's VIP record ends in `days` days (0 or less: a record already ended).
        server.on("/stub/vip", request -> {
            String token = request.param("token");
            long end = System.currentTimeMillis() + request.intParam("days", 30) * DAY;
            synchronized (this) {
                vipEnds.put(token, end);
            }
            return end;
        });
        // Test-only: the pay channel will report this user's next order as paid.
        server.on("/stub/pay", request -> {
            synchronized (this) {
                payNext.add(request.param("token"));
            }
            return true;
        });
        // Test-only: gives the user `num` coins as a system gift.
        server.on("/stub/coins", request -> {
            String token = request.param("token");
            int num = request.intParam("num", 0);
            synchronized (this) {
                coins.merge(token, num, Integer::sum);
                log(token, 0, num, 5, "系统赠送");
                return coins.get(token);
            }
        });
    }

    /** Creates the order and answers what the channel's SDK needs to pay it. */
    private synchronized JsonObject charge(String token, String channel, JsonObject commodity) throws Exception {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("token", token);
        order.addProperty("channel", channel);
        order.add("commodity", commodity);
        order.addProperty("paid", false);
        orders.put(orderId, order);
        if (payNext.remove(token)) {
            pay(order);
        }
        String skuId = ContentEndpoints.text(commodity, "skuId");
        String amount = String.format(Locale.ROOT, "%.2f", commodity.get("priceAmount").getAsLong() / 100.0);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("requestId", orderId);
        if ("wx".equals(channel)) {
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + orderId;
            reply.addProperty("mchId", "stub-mch");
            reply.addProperty("nonceStr", nonce);
            reply.addProperty("prepayId", prepayId);
            reply.addProperty("timestamp", timestamp);
            reply.addProperty("sign", sha256("stub-mch&" + nonce + "&" + prepayId + "&" + timestamp));
        } else {
            reply.addProperty("prepayId", "out_trade_no=" + orderId + "&subject=" + ContentEndpoints.text(commodity, "name")
                    + "&product_code=" + skuId + "&total_amount=" + amount);
        }
        return reply;
    }

    /** What the user gets for a paid order: VIP days added on to the record, or coins. */
    private void pay(JsonObject order) {
        order.addProperty("paid", true);
        String token = ContentEndpoints.text(order, "token");
        JsonObject commodity = order.getAsJsonObject("commodity");
        JsonObject content = commodity.getAsJsonObject("content");
        if (content.has("vipDays")) {
            long now = System.currentTimeMillis();
            long from = Math.max(now, vipEnds.getOrDefault(token, now));
            vipEnds.put(token, from + content.get("vipDays").getAsInt() * DAY);
        } else if (content.has("coins")) {
            int num = content.get("coins").getAsInt();
            coins.merge(token, num, Integer::sum);
            log(token, 0, num, 1, ContentEndpoints.text(commodity, "name"));
        }
    }

    private void log(String token, int opType, int num, int businessType, String description) {
        JsonObject entry = new JsonObject();
        entry.addProperty("description", description);
        entry.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        entry.addProperty("opType", opType);
        entry.addProperty("num", num);
        entry.addProperty("businessType", businessType);
        coinLogs.computeIfAbsent(token, k -> new ArrayList<>()).add(entry);
    }

    private List<JsonObject> commodities() throws java.io.IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : server.readJson("commodities.json").getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject commodity(String skuId) throws java.io.IOException {
        for (JsonObject commodity : commodities()) {
            if (ContentEndpoints.text(commodity, "skuId").equals(skuId)) {
                return commodity;
            }
        }
        return null;
    }

    private int templatePrice(String templateProductId) throws java.io.IOException {
        for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            if (ContentEndpoints.text(template, "templateProductId").equals(templateProductId)) {
                return template.get("virtualCurrencyPrice").getAsInt();
            }
        }
        return -1;
    }

    private static String token(StubServer.Request request) {
        return ContentEndpoints.text(request.content(), "token");
    }

    /** HttpCore's envelope: {success, code, message, data}. */
    static StubServer.Reply core(int code, String message, Object data) {
        return StubServer.Reply.core(code == 0, code, message, data);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
