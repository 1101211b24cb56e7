package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The user center (SMS-code and WeChat login, profile, token refresh, account binding), device
 * registration, WeChat's and Douyin's token exchange, and the app server's bind record.
 *
 * The user center and device calls come in HttpCore's envelope {apiPath, method, appKey, timestamp,
 * [userId, deviceId], content:{...}} and are answered as {success, code, message, data}. WeChat and
 * Douyin answer in their own shapes. The SMS code sent to a phone is printed on the server's output
 * ("[sms] to <phone>: <code>") and read back by GET /stub/sms?phone=.
 *
 * Test-only calls (what the WeChat or Douyin app, or time, would do):
 * /stub/sms?phone=, /stub/wechat/authorize?openid=&nickname= and /stub/douyin/authorize?openid=
 * (the user agreed in that app: returns the auth code the app hands back), /stub/token/expire?uid=
 * (the user's token runs out), /stub/user?uid= (the stored user).
 */
final class UserEndpoints {
    private static final int PHONE_CN = 48;
    private static final int WECHAT_FRIEND = 7;
    private static final int DOUYIN = 50;
    private static final long CODE_RESEND_MS = 60_000L;
    private static final long CODE_VALID_MS = 5 * 60_000L;
    private static final int CODE_SENDS_PER_DAY = 5;
    private static final long TOKEN_VALID_MS = 30L * 24 * 3600_000L;
    private static final String DUID_ALPHABET = "Xz75qh84fogl9abCdeIjk2nPr3s6T1Umv0wy";

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, User> users = new HashMap<>();
    /** "accountType:accountId" of a login or bound account, to its user. */
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, List<Long>> smsSends = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    /** Auth codes the WeChat / Douyin app handed out, to the open id they are for. */
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, String> douyinCodes = new HashMap<>();
    /** Access tokens WeChat / Douyin issued, to the open id they are for. */
    private final Map<String, String> wechatTokens = new HashMap<>();
    private final Map<String, String> douyinTokens = new HashMap<>();
    private final Map<String, String> wechatNames = new HashMap<>();
    private long nextUid = 100001L;

    UserEndpoints(StubServer server) {
        this.server = server;
    }

    private static final class User {
        long uid;
        String token;
        long tokenExpiry;
        String nickname;
        String avatarUrl;
        int gender;
        String accountId;
        int accountType;
        String unionId;
        final List<JsonObject> binds = new ArrayList<>();
        /** What the app server recorded through api/user/bind/save. */
        String appBindId;
    }

    private static final class SmsCode {
        String code;
        long sentAt;
    }

    void register() {
        server.on("/api/rest/ucenter/v2/login", request -> login(request.content()));
        server.on("/api/rest/ucenter/info", request -> info(request.content()));
        server.on("/api/rest/ucenter/token", request -> refreshToken(request.content()));
        server.on("/api/rest/ucenter/bind", request -> bind(request.content()));
        server.on("/api/rest/dc/deviceRegister", request -> deviceRegister(request.content()));
        server.on("/sns/oauth2/access_token", this::wechatAccessToken);
        server.on("/sns/userinfo", this::wechatUserInfo);
        server.on("/oauth/access_token/", this::douyinAccessToken);
        server.on("/api/user/bind/save", this::appBind);
        server.on("/stub/sms", request -> stubSms(request.param("phone")));
        server.on("/stub/wechat/authorize", request -> authorize(wechatCodes, request.param("openid"),
                request.param("nickname")));
        server.on("/stub/douyin/authorize", request -> authorize(douyinCodes, request.param("openid"), null));
        server.on("/stub/token/expire", request -> expireToken(Long.parseLong(request.param("uid"))));
        server.on("/stub/user", request -> stubUser(Long.parseLong(request.param("uid"))));
    }

    // ---------------------------------------------------------------- user center

    private synchronized Object login(JsonObject content) {
        int type = content.has("accountType") ? content.get("accountType").getAsInt() : -1;
        String accountId = text(content, "accountId");
        if (type == PHONE_CN) {
            String code = text(content, "code");
            return code == null ? sendSmsCode(accountId) : phoneLogin(accountId, code);
        }
        if (type == WECHAT_FRIEND) {
            String token = text(content, "accessToken");
            if (accountId == null || token == null || !accountId.equals(wechatTokens.get(token))) {
                return StubServer.Reply.core(false, 10103003L, "WeChat token invalid", null);
            }
            User user = userFor(type, accountId);
            if (user.nickname == null) {
                user.nickname = wechatNames.get(accountId);
                user.unionId = "union-" + accountId;
            }
            return loginReply(user);
        }
        return StubServer.Reply.core(false, 10103006L, "account type " + type + " not supported", null);
    }

    private Object sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.Reply.core(false, 10001002L, "cannot send a code to " + phone, null);
        }
        long now = System.currentTimeMillis();
        SmsCode last = smsCodes.get(phone);
        if (last != null && now - last.sentAt < CODE_RESEND_MS) {
            return StubServer.Reply.core(false, 10103005L, "code already sent", null);
        }
        List<Long> sends = smsSends.computeIfAbsent(phone, p -> new ArrayList<>());
        sends.removeIf(t -> now - t > 24 * 3600_000L);
        if (sends.size() >= CODE_SENDS_PER_DAY) {
            return StubServer.Reply.core(false, 10001003L, "daily code limit reached", null);
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", random.nextInt(1_000_000));
        sms.sentAt = now;
        smsCodes.put(phone, sms);
        sends.add(now);
        System.out.println("[sms] to " + phone + ": " + sms.code);
        return StubServer.Reply.core(true, 0L, "code sent", null);
    }

    private Object phoneLogin(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code) || System.currentTimeMillis() - sms.sentAt > CODE_VALID_MS) {
            return StubServer.Reply.core(false, 10103004L, "verification code wrong", null);
        }
        smsCodes.remove(phone);
        User user = userFor(PHONE_CN, phone);
        if (user.nickname == null) {
            user.nickname = "用户" + phone.substring(phone.length() - 4);
        }
        return loginReply(user);
    }

    private User userFor(int type, String accountId) {
        Long uid = accounts.get(type + ":" + accountId);
        if (uid != null) {
            return users.get(uid);
        }
        User user = new User();
        user.uid = nextUid++;
        user.accountId = accountId;
        user.accountType = type;
        users.put(user.uid, user);
        accounts.put(type + ":" + accountId, user.uid);
        return user;
    }

    private Object loginReply(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.tokenExpiry = System.currentTimeMillis() + TOKEN_VALID_MS;
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("token", user.token);
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    /** The user the request's uid and token name, or the failure reply (unknown 10101004, expired 10103002). */
    private Object authorizedUser(JsonObject content) {
        User user = content.has("uid") ? users.get(content.get("uid").getAsLong()) : null;
        String token = text(content, "token");
        if (user == null || token == null || !token.equals(user.token)) {
            return StubServer.Reply.core(false, 10101004L, "token invalid", null);
        }
        if (System.currentTimeMillis() > user.tokenExpiry) {
            return StubServer.Reply.core(false, 10103002L, "token expired", null);
        }
        return user;
    }

    private synchronized Object info(JsonObject content) {
        Object user = authorizedUser(content);
        if (!(user instanceof User)) {
            return user;
        }
        return StubServer.Reply.core(true, 0L, "ok", profile((User) user));
    }

    private JsonObject profile(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("nickname", user.nickname);
        data.addProperty("unionId", user.unionId);
        data.addProperty("platformUserId", String.valueOf(user.uid));
        data.addProperty("productId", "15");
        data.addProperty("avatarUrl", user.avatarUrl);
        data.addProperty("gender", user.gender);
        data.addProperty("accountId", user.accountId);
        data.addProperty("accountType", user.accountType);
        data.add("address", null);
        JsonArray binds = new JsonArray();
        user.binds.forEach(binds::add);
        data.add("snsBindList", binds);
        return data;
    }

    /** A valid token is extended and handed back unchanged (the app keeps the one it has). */
    private synchronized Object refreshToken(JsonObject content) {
        Object user = authorizedUser(content);
        if (!(user instanceof User)) {
            return user;
        }
        User u = (User) user;
        u.tokenExpiry = System.currentTimeMillis() + TOKEN_VALID_MS;
        JsonObject data = new JsonObject();
        data.addProperty("uid", u.uid);
        data.addProperty("token", u.token);
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    private synchronized Object bind(JsonObject content) {
        Object user = authorizedUser(content);
        if (!(user instanceof User)) {
            return user;
        }
        User u = (User) user;
        int type = content.get("accountType").getAsInt();
        String accountId = text(content, "accountId");
        String accessToken = text(content, "accessToken");
        if (type == DOUYIN && (accountId == null || !accountId.equals(douyinTokens.get(accessToken)))) {
            return StubServer.Reply.core(false, 10103003L, "Douyin token invalid", null);
        }
        Long owner = accounts.get(type + ":" + accountId);
        if (owner != null && owner != u.uid) {
            return StubServer.Reply.core(false, 10103008L, "account already bound to another user", null);
        }
        accounts.put(type + ":" + accountId, u.uid);
        u.binds.removeIf(b -> b.get("accountType").getAsInt() == type);
        JsonObject bindInfo = new JsonObject();
        bindInfo.addProperty("snsId", accountId);
        bindInfo.addProperty("accountType", type);
        bindInfo.addProperty("accessToken", accessToken);
        bindInfo.addProperty("refreshToken", text(content, "refreshToken"));
        u.binds.add(bindInfo);
        return StubServer.Reply.core(true, 0L, "ok", null);
    }

    // ---------------------------------------------------------------- devices

    /** One device id per install uuid: a digest of it in the duid alphabet, at most 12 characters. */
    private synchronized Object deviceRegister(JsonObject content) throws Exception {
        String uuid = text(content, "uuid");
        if (uuid == null) {
            return StubServer.Reply.core(false, 10201001L, "uuid missing", null);
        }
        String digest = devices.get(uuid);
        if (digest == null) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(uuid.getBytes(StandardCharsets.UTF_8));
            StringBuilder chars = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                chars.append(DUID_ALPHABET.charAt((hash[i] & 0xff) % DUID_ALPHABET.length()));
            }
            digest = chars.toString();
            devices.put(uuid, digest);
        }
        JsonObject data = new JsonObject();
        data.addProperty("duiddigest", digest);
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    // ---------------------------------------------------------------- WeChat and Douyin

    private synchronized Object authorize(Map<String, String> codes, String openId, String nickname) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        codes.put(code, openId);
        if (nickname != null) {
            wechatNames.put(openId, nickname);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return data;
    }

    /**
     * Only code and grant_type are read here. WeChat's own /sns/oauth2/access_token also requires
     * the app's appid and secret and rejects a request whose pair does not match; this stub never
     * checks them.
     */
    private synchronized Object wechatAccessToken(StubServer.Request request) {
        String openId = request.param("code") == null ? null : wechatCodes.remove(request.param("code"));
        JsonObject json = new JsonObject();
        if (openId == null || !"authorization_code".equals(request.param("grant_type"))) {
            json.addProperty("errcode", 40029);
            json.addProperty("errmsg", "invalid code");
            return StubServer.Reply.json(json);
        }
        // The token stays in wechatTokens for as long as the server runs and is never checked
        // against the expires_in of 7200 seconds it reports. A WeChat access token stops being
        // accepted once that time has passed.
        String token = "wx-" + UUID.randomUUID();
        wechatTokens.put(token, openId);
        json.addProperty("access_token", token);
        json.addProperty("expires_in", 7200);
        json.addProperty("refresh_token", "wx-refresh-" + UUID.randomUUID());
        json.addProperty("openid", openId);
        json.addProperty("scope", "snsapi_userinfo");
        json.addProperty("unionid", "union-" + openId);
        return StubServer.Reply.json(json);
    }

    private synchronized Object wechatUserInfo(StubServer.Request request) {
        String openId = request.param("openid");
        JsonObject json = new JsonObject();
        if (openId == null || !openId.equals(wechatTokens.get(request.param("access_token")))) {
            json.addProperty("errcode", 40001);
            json.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return StubServer.Reply.json(json);
        }
        json.addProperty("openid", openId);
        json.addProperty("nickname", wechatNames.getOrDefault(openId, openId));
        // Apart from openid, nickname and unionid, the profile here is fixed: sex 0, empty
        // province, city and avatar, and country CN. WeChat's sns/userinfo returns the user's own
        // values for these fields.
        json.addProperty("sex", 0);
        json.addProperty("province", "");
        json.addProperty("city", "");
        json.addProperty("country", "CN");
        json.addProperty("headimgurl", "");
        json.add("privilege", new JsonArray());
        json.addProperty("unionid", "union-" + openId);
        return StubServer.Reply.json(json);
    }

    private synchronized Object douyinAccessToken(StubServer.Request request) {
        String openId = request.param("code") == null ? null : douyinCodes.remove(request.param("code"));
        JsonObject data = new JsonObject();
        if (openId == null || !"authorization_code".equals(request.param("grant_type"))) {
            data.addProperty("error_code", 10007);
            data.addProperty("description", "invalid code");
        } else {
            String token = "dy-" + UUID.randomUUID();
            douyinTokens.put(token, openId);
            data.addProperty("error_code", 0);
            data.addProperty("access_token", token);
            data.addProperty("open_id", openId);
            data.addProperty("refresh_token", "dy-refresh-" + UUID.randomUUID());
            data.addProperty("expires_in", 1296000);
        }
        JsonObject json = new JsonObject();
        json.add("data", data);
        json.addProperty("message", data.get("error_code").getAsInt() == 0 ? "success" : "error");
        return StubServer.Reply.json(json);
    }

    // ---------------------------------------------------------------- app server

    /** The app server's record of a bound account; the user comes from the Uid/U-Token headers. */
    private synchronized Object appBind(StubServer.Request request) {
        Object user = appUser(request);
        if (!(user instanceof User)) {
            return user;
        }
        ((User) user).appBindId = request.param("bindId");
        return null;
    }

    /** The logged-in user of an app-server call, or the {code 401} reply that logs the app out. */
    private Object appUser(StubServer.Request request) {
        Long uid = loggedInUid(request);
        return uid == null ? StubServer.Reply.error(401, "not logged in or token expired") : users.get(uid);
    }

    /**
     * The uid of the request's Uid/U-Token headers (as the app's AppRetrofit sends them) when that
     * token is the user's current, unexpired one; else null. Other endpoint classes use it for
     * their logged-in calls.
     */
    synchronized Long loggedInUid(StubServer.Request request) {
        String uid = request.headers.get("uid");
        User user = uid == null ? null : users.get(Long.parseLong(uid));
        if (user == null || !String.valueOf(request.headers.get("u-token")).equals(user.token)
                || System.currentTimeMillis() > user.tokenExpiry) {
            return null;
        }
        return user.uid;
    }

    // ---------------------------------------------------------------- test-only

    private synchronized Object stubSms(String phone) {
        SmsCode sms = smsCodes.get(phone);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code", sms == null ? null : sms.code);
        return data;
    }

    private synchronized Object expireToken(long uid) {
        User user = users.get(uid);
        if (user != null) {
            user.tokenExpiry = System.currentTimeMillis() - 1;
        }
        return user != null;
    }

    private synchronized Object stubUser(long uid) {
        User user = users.get(uid);
        if (user == null) {
            return null;
        }
        JsonObject data = profile(user);
        data.addProperty("uid", user.uid);
        data.addProperty("appBindId", user.appBindId);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    /** A field's text, or null where it is missing or null. */
    static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
