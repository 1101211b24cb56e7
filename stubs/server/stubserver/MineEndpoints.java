package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The mine page's server side: the user's short id, videos (pages, one by id, delete), account
 * log-off (status, apply, cancel); the feedback work orders (questions, issues, chat lines, support
 * phone); and the push server (device registration, open reports).
 *
 * The app-server calls (api.service.example) carry the user in the Uid and U-Token headers; the user
 * center (UserEndpoints.loggedInUid) says whether they are valid, and a missing or refused user gets
 * code 401. Feedback and push calls come in HttpCore's envelope
 * {apiPath, method, appKey, timestamp, [userId, deviceId], content:{...}} and are answered as
 * {success, code, message, data}. Questions and support phones are read from data/feedback.json.
 *
 * Test-only calls (what the video maker, the support agent or the push console would do):
 * /stub/video/add?uid=&templateId=&status= (a video the server made for the user),
 * /stub/videos?uid= (the user's videos), /stub/feedback/reply?issueId=&content= (support writes),
 * /stub/feedback/state?issueId=&state= (support changes the issue state), /stub/feedback/issues?duiddigest=
 * (the device's issues and their lines), /stub/push/device?deviceId=
 * (what the device registered), /stub/push/reports (the open reports, oldest first).
 */
final class MineEndpoints {
    private static final long LOGOFF_DAYS_MS = 7L * 24 * 3600_000L;

    private final StubServer server;
    private final Random random = new Random();

    private final Map<Long, String> shortIds = new HashMap<>();
    /**
     * Every video the server keeps (these, and those the editor's calls publish and make), in the
     * order made; each carries its owner in "uId".
     */
    private final List<JsonObject> videos = new ArrayList<>();
    private long nextVideoId = 5001L;
    private final Map<Long, JsonObject> logOffs = new HashMap<>();

    private final Map<Long, Issue> issues = new LinkedHashMap<>();
    private long nextIssueId = 70001L;
    private long nextLineId = 1L;
    /** When each device last read its chat history. */
    private final Map<String, Long> historyReads = new HashMap<>();

    private final Map<String, JsonObject> pushDevices = new HashMap<>();
    private final List<JsonObject> pushReports = new ArrayList<>();

    MineEndpoints(StubServer server) {
        this.server = server;
    }

    private static final class Issue {
        long id;
        String duiddigest;
        Long auid;
        int issueTypeId;
        int isVip;
        int state = 2;
        final List<JsonObject> lines = new ArrayList<>();
    }

    void register() {
        server.on("/api/user/app/shortId", request -> withUser(request, this::shortId));
        server.on("/api/video/page", request -> withUser(request, uid -> videoPage(uid, request)));
        server.on("/api/video/getByPrimaryId", request -> withUser(request, uid -> video(uid, request.param("videoPrimaryId"))));
        server.on("/api/video/deleteById", request -> withUser(request, uid -> deleteVideo(uid, request.param("id"))));
        server.on("/api/user/logOff/info", request -> withUser(request, this::logOffInfo));
        server.on("/api/user/logOff/save", request -> withUser(request, uid -> logOffSave(uid, request)));
        server.on("/api/user/logOff/cancel", request -> withUser(request, this::logOffCancel));

        server.on("/api/rest/workorder/getQuestionList", request -> questions(request.content()));
        server.on("/api/rest/support/appConfig/queryConfiguration", request -> StubServer.Reply.core(true, 0L, "ok", new JsonArray()));
        server.on("/api/rest/workorder/getPhone", request -> phone(request.content()));
        server.on("/api/rest/workorder/createIssue", request -> createIssue(request.content()));
        server.on("/api/rest/workorder/feedback", request -> addUserLine(request.content()));
        server.on("/api/rest/workorder/getHistoryLog", request -> history(request.content()));
        server.on("/api/rest/workorder/updateIssue", request -> updateIssue(request.content()));
        server.on("/api/rest/workorder/checkNewMessage", request -> checkNewMessage(request.content()));

        server.on("/api/rest/push/device/register", request -> pushRegister(request.content()));
        server.on("/api/rest/push/report", request -> pushReport(request.content()));

        server.on("/stub/video/add", this::stubAddVideo);
        server.on("/stub/videos", request -> stubVideos(Long.parseLong(request.param("uid"))));
        server.on("/stub/logoff", request -> logOffs.get(Long.parseLong(request.param("uid"))));
        server.on("/stub/feedback/reply", request -> stubReply(Long.parseLong(request.param("issueId")), request.param("content")));
        server.on("/stub/feedback/state", request -> stubState(Long.parseLong(request.param("issueId")),
                Integer.parseInt(request.param("state"))));
        server.on("/stub/feedback/issues", request -> stubIssues(request.param("duiddigest")));
        server.on("/stub/push/device", request -> stubPushDevice(request.param("deviceId")));
        server.on("/stub/push/reports", request -> stubPushReports());
    }

    // ---------------------------------------------------------------- the user of a request

    private interface UserCall {
        Object handle(long uid) throws Exception;
    }

    /**
     * Runs the call for the user of the request's Uid/U-Token headers when the user center accepts
     * them, else answers 401.
     */
    private Object withUser(StubServer.Request request, UserCall call) throws Exception {
        Long uid = server.users.loggedInUid(request);
        if (uid == null) {
            return StubServer.Reply.error(401, "not login");
        }
        synchronized (this) {
            return call.handle(uid);
        }
    }

    // ---------------------------------------------------------------- short id and videos

    private Object shortId(long uid) {
        String id = shortIds.computeIfAbsent(uid, u -> {
            String candidate;
            do {
                candidate = String.valueOf(10_000_000 + random.nextInt(90_000_000));
            } while (shortIds.containsValue(candidate));
            return candidate;
        });
        JsonObject data = new JsonObject();
        data.addProperty("shortId", id);
        return data;
    }

    private List<JsonObject> videosOf(long uid) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject video : videos) {
            if (String.valueOf(uid).equals(ContentEndpoints.text(video, "uId"))) {
                own.add(video);
            }
        }
        return own;
    }

    /**
     * The user's videos in every state (the mine tab asks with status 2 and shows made, making,
     * failed and refused ones in that one list), newest first, pages from 1.
     */
    private Object videoPage(long uid, StubServer.Request request) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject video : videosOf(uid)) {
            matching.add(0, video);
        }
        int current = Math.max(1, request.intParam("current", 1));
        int size = Math.max(1, request.intParam("pageSize", 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(matching.size(), current * size); i++) {
            records.add(matching.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", matching.size());
        return page;
    }

    private Object video(long uid, String id) {
        for (JsonObject video : videosOf(uid)) {
            if (ContentEndpoints.text(video, "intId").equals(id)) {
                return video;
            }
        }
        return StubServer.Reply.error(404, "No video " + id);
    }

    private Object deleteVideo(long uid, String id) {
        for (JsonObject video : videosOf(uid)) {
            if (ContentEndpoints.text(video, "intId").equals(id)) {
                videos.remove(video);
                return id;
            }
        }
        return StubServer.Reply.error(404, "No video " + id);
    }

    /**
     * A video the server keeps for the user, made from a template of data/templates.json. Status 2
     * is made, 0 making, -1 failed, 3 or -3 refused.
     */
    synchronized JsonObject addVideo(long uid, String templateId, int status) throws Exception {
        JsonObject template = null;
        for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
            if (ContentEndpoints.text(element.getAsJsonObject(), "templateId").equals(templateId)) {
                template = element.getAsJsonObject();
            }
        }
        if (template == null) {
            throw new IllegalArgumentException("No template " + templateId);
        }
        JsonObject video = new JsonObject();
        video.addProperty("templateId", templateId);
        video.addProperty("templateProductId", ContentEndpoints.text(template, "templateProductId"));
        video.addProperty("title", ContentEndpoints.text(template, "title"));
        video.addProperty("status", status);
        video.addProperty("playCount", 0);
        if (status == 2) {
            video.addProperty("posterSrc", "https://media.example/media/cover.png");
            video.addProperty("videoSrc", "https://media.example/media/preview.mp4");
        }
        video.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        return keep(uid, video);
    }

    /** Keeps the video for the user (null: no one's) under the next id. */
    synchronized JsonObject keep(Long uid, JsonObject video) {
        long id = nextVideoId++;
        video.addProperty("intId", id);
        video.addProperty("id", String.valueOf(id));
        video.addProperty("uId", uid == null ? null : String.valueOf(uid));
        videos.add(video);
        return video;
    }

    /** The video of that id, whoever's, or null. */
    synchronized JsonObject find(String id) {
        for (JsonObject video : videos) {
            if (ContentEndpoints.text(video, "intId").equals(id)) {
                return video;
            }
        }
        return null;
    }

    private Object stubAddVideo(StubServer.Request request) throws Exception {
        return addVideo(Long.parseLong(request.param("uid")), request.param("templateId"), request.intParam("status", 2));
    }

    private synchronized Object stubVideos(long uid) {
        return videosOf(uid);
    }

    // ---------------------------------------------------------------- account log-off

    private Object logOffInfo(long uid) {
        JsonObject record = logOffs.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("logoff", record != null);
        data.addProperty("deadline", record == null ? null : ContentEndpoints.text(record, "deadline"));
        return data;
    }

    /** The account is deleted after seven days unless the user cancels; applying twice keeps the first date. */
    private Object logOffSave(long uid, StubServer.Request request) {
        if (logOffs.containsKey(uid)) {
            return StubServer.Reply.error(1001, "log-off already applied");
        }
        JsonObject record = new JsonObject();
        record.addProperty("accountId", request.param("accountId"));
        record.addProperty("accountType", request.param("accountType"));
        record.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + LOGOFF_DAYS_MS)));
        logOffs.put(uid, record);
        return null;
    }

    private Object logOffCancel(long uid) {
        if (logOffs.remove(uid) == null) {
            return StubServer.Reply.error(1002, "no log-off to cancel");
        }
        return null;
    }

    // ---------------------------------------------------------------- feedback

    private JsonObject feedbackData() throws Exception {
        return server.readJson("feedback.json").getAsJsonObject();
    }

    /** The questions in the request's language; English when there are none in it. */
    private Object questions(JsonObject content) throws Exception {
        JsonObject byLang = feedbackData().getAsJsonObject("questions");
        String lang = UserEndpoints.text(content, "lang");
        JsonElement list = lang != null && byLang.has(lang) ? byLang.get(lang) : byLang.get("en");
        return StubServer.Reply.core(true, 0L, "ok", list);
    }

    private Object phone(JsonObject content) throws Exception {
        JsonObject phones = feedbackData().getAsJsonObject("phones");
        String country = UserEndpoints.text(content, "countryCode");
        return StubServer.Reply.core(true, 0L, "ok", country != null && phones.has(country) ? phones.get(country).getAsString() : "");
    }

    private synchronized Object createIssue(JsonObject content) {
        String duid = UserEndpoints.text(content, "duiddigest");
        if (duid == null || duid.isEmpty()) {
            return StubServer.Reply.core(false, 10301001L, "device unknown", null);
        }
        Issue issue = new Issue();
        issue.id = nextIssueId++;
        issue.duiddigest = duid;
        issue.auid = content.has("auid") && !content.get("auid").isJsonNull() ? content.get("auid").getAsLong() : null;
        issue.issueTypeId = content.has("issueTypeId") ? content.get("issueTypeId").getAsInt() : 0;
        issue.isVip = content.has("isVip") ? content.get("isVip").getAsInt() : 0;
        issues.put(issue.id, issue);
        JsonObject data = new JsonObject();
        data.addProperty("issueId", String.valueOf(issue.id));
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    /** The device's own open issue, or null. */
    private Issue issueOf(JsonObject content) {
        String id = UserEndpoints.text(content, "issueId");
        Issue issue = id == null || !id.matches("\\d+") ? null : issues.get(Long.parseLong(id));
        return issue != null && issue.duiddigest.equals(UserEndpoints.text(content, "duiddigest")) ? issue : null;
    }

    private void addLine(Issue issue, int from, int type, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("id", nextLineId++);
        line.addProperty("issueReportId", issue.id);
        line.addProperty("content", text);
        line.addProperty("type", type);
        line.addProperty("chatLogType", from);
        line.addProperty("gmtCreate", System.currentTimeMillis());
        issue.lines.add(line);
    }

    private synchronized Object addUserLine(JsonObject content) {
        Issue issue = issueOf(content);
        if (issue == null) {
            return StubServer.Reply.core(false, 10301002L, "issue unknown", null);
        }
        if (issue.state == 3 || issue.state == 4) {
            return StubServer.Reply.core(false, 10301003L, "issue finished", null);
        }
        addLine(issue, 0, content.has("type") ? content.get("type").getAsInt() : 0, UserEndpoints.text(content, "content"));
        return StubServer.Reply.core(true, 0L, "ok", null);
    }

    /** All lines of the device's issues, newest first, in pages from 1; the state is the newest issue's. */
    private synchronized Object history(JsonObject content) {
        String duid = UserEndpoints.text(content, "duiddigest");
        List<JsonObject> lines = new ArrayList<>();
        Issue newest = null;
        for (Issue issue : issues.values()) {
            if (issue.duiddigest.equals(duid)) {
                lines.addAll(issue.lines);
                newest = issue;
            }
        }
        lines.sort((a, b) -> Long.compare(b.get("gmtCreate").getAsLong(), a.get("gmtCreate").getAsLong()));
        int page = Math.max(1, content.has("pageNum") ? content.get("pageNum").getAsInt() : 1);
        int size = Math.max(1, content.has("pageSize") ? content.get("pageSize").getAsInt() : 20);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(lines.size(), page * size); i++) {
            list.add(lines.get(i));
        }
        historyReads.put(duid, System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("type", 0);
        data.addProperty("issueState", newest == null ? 2 : newest.state);
        data.add("chatLogList", list);
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    /** Solved finishes the issue; unsolved keeps it in hand. */
    private synchronized Object updateIssue(JsonObject content) {
        Issue issue = issueOf(content);
        if (issue == null) {
            return StubServer.Reply.core(false, 10301002L, "issue unknown", null);
        }
        issue.state = content.has("isSolved") && content.get("isSolved").getAsInt() == 1 ? 4 : 2;
        return StubServer.Reply.core(true, 0L, "ok", null);
    }

    private synchronized Object checkNewMessage(JsonObject content) {
        Issue issue = issueOf(content);
        if (issue == null) {
            return StubServer.Reply.core(false, 10301002L, "issue unknown", null);
        }
        long read = historyReads.getOrDefault(issue.duiddigest, 0L);
        boolean isNew = false;
        for (JsonObject line : issue.lines) {
            if (line.get("chatLogType").getAsInt() == 1 && line.get("gmtCreate").getAsLong() > read) {
                isNew = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isNew", isNew);
        return StubServer.Reply.core(true, 0L, "ok", data);
    }

    private synchronized Object stubReply(long issueId, String text) {
        Issue issue = issues.get(issueId);
        if (issue == null) {
            return StubServer.Reply.error(404, "No issue " + issueId);
        }
        addLine(issue, 1, 0, text);
        return issue.lines.size();
    }

    private synchronized Object stubIssues(String duid) {
        JsonArray list = new JsonArray();
        for (Issue issue : issues.values()) {
            if (issue.duiddigest.equals(duid)) {
                JsonObject json = new JsonObject();
                json.addProperty("issueId", issue.id);
                json.addProperty("issueTypeId", issue.issueTypeId);
                json.addProperty("isVip", issue.isVip);
                json.addProperty("state", issue.state);
                JsonArray lines = new JsonArray();
                issue.lines.forEach(lines::add);
                json.add("lines", lines);
                list.add(json);
            }
        }
        return list;
    }

    private synchronized Object stubState(long issueId, int state) {
        Issue issue = issues.get(issueId);
        if (issue == null) {
            return StubServer.Reply.error(404, "No issue " + issueId);
        }
        issue.state = state;
        return state;
    }

    // ---------------------------------------------------------------- push

    /** One registration per device id; a later one replaces it (user, tags and tokens change). */
    private synchronized Object pushRegister(JsonObject content) {
        String deviceId = UserEndpoints.text(content, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return StubServer.Reply.core(false, 10401001L, "deviceId missing", null);
        }
        pushDevices.put(deviceId, content);
        return StubServer.Reply.core(true, 0L, "ok", null);
    }

    private synchronized Object pushReport(JsonObject content) {
        if (!content.has("event")) {
            return StubServer.Reply.core(false, 10401002L, "event missing", null);
        }
        pushReports.add(content);
        return StubServer.Reply.core(true, 0L, "ok", null);
    }

    private synchronized Object stubPushDevice(String deviceId) {
        JsonObject device = pushDevices.get(deviceId);
        return device == null ? StubServer.Reply.error(404, "No device " + deviceId) : device;
    }

    private synchronized Object stubPushReports() {
        return new ArrayList<>(pushReports);
    }
}
