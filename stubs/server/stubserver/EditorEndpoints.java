package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the editor, export, share and cartoon screens call: upload tokens and the object storage
 * they sign for, template files, video publishing, making videos and pictures on the server
 * (a job runs through its states on each poll and ends with a file the server serves: a picture
 * job with the picture uploaded for it), the picture history, template change and the use and
 * share logs. Published and made videos are kept, under the user of the request's Uid/U-Token
 * headers, with the mine page's videos (MineEndpoints), where that user's list shows them.
 *
 * Object storage: a token names a bucket and an object key; the PUT to
 * /api/oss/object?key=... must carry the OSS header signature (HMAC-SHA1 of the token's secret
 * over "PUT\n\n{type}\n{date}\nx-oss-security-token:{token}\n/{bucket}/object?key={key}"), and
 * the object is then read at the token's accessUrl. A make request names uploaded objects with
 * their MD5; a missing or changed object fails the request.
 *
 * Test-only: /stub/editor/nextMake?status=&code=&message= decides how the next make (video or
 * picture) ends (status -1 with code 5100/5200, -3 refused, or 0: it never ends);
 * /stub/editor/storage?full=true|false makes the storage refuse uploads (as when full) or take
 * them again; /stub/editor/object?key= tells whether and what was stored.
 */
final class EditorEndpoints {
    private static final String HOST = "https://media.example";
    private static final String BUCKET = "vivamini";
    /** Polls of a make job before it is done. */
    private static final int POLLS_TO_FINISH = 3;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final Map<String, Job> videoJobs = new HashMap<>();
    private final Map<Integer, Job> imageJobs = new HashMap<>();
    private final List<JsonObject> images = new ArrayList<>();
    private final Map<String, Integer> shareCounts = new HashMap<>();
    private final Map<String, Integer> operateCounts = new HashMap<>();
    private final Map<String, Boolean> paidVideos = new HashMap<>();
    private JsonObject nextOutcome;
    private boolean storageFull;
    private long nextConfigId = 1;
    private int nextImageId = 1;

    EditorEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        try {
            registerAll();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void registerAll() throws IOException {
        server.on("/api/third/oss/getUploadToken", this::uploadToken);
        server.on("/api/oss/object", this::object);
        server.on("/api/video/v2/publish", request -> publish(request.json(), false, server.users.loggedInUid(request)));
        server.on("/api/engine/v2/makeVideo", this::makeVideo);
        server.on("/api/video/get", this::getVideo);
        server.on("/api/engine/v2/makeImage", this::makeImage);
        server.on("/api/image/get", this::getImage);
        server.on("/api/image/page", this::imagePage);
        server.on("/api/image/delete", this::deleteImage);
        server.on("/api/image/payImage", request -> findImage(request.intParam("imageId", 0)) == null
                ? StubServer.Reply.error(404, "No image " + request.param("imageId")) : "ok");
        server.on("/api/image/getShareImage", request -> {
            JsonObject image = findImage(request.intParam("imageId", 0));
            return image == null ? StubServer.Reply.status(404, "No image")
                    : StubServer.Reply.file(server.dataFile("media/cover.png"), "image/png");
        });
        server.on("/api/editor/media/video", request -> StubServer.Reply.file(server.dataFile("media/preview.mp4"), "video/mp4"));
        server.on("/api/editor/media/image", request -> {
            Job job = imageJobs.get(request.intParam("id", 0));
            StoredObject picture = job == null ? null : objectAt(job.picture);
            return picture == null ? StubServer.Reply.file(server.dataFile("media/cover.png"), "image/png")
                    : new StubServer.Reply(200, picture.contentType, picture.bytes);
        });
        server.on("/api/video/makeup/get", this::makeup);
        server.on("/api/video/operate", request -> operateCounts.merge(request.param("videoPrimaryId"), 1, Integer::sum));
        server.on("/api/video/payVideo", request -> {
            String id = request.param("videoPrimaryId");
            if (server.mine.find(id) == null) {
                return StubServer.Reply.error(404, "No video " + id);
            }
            paidVideos.put(id, true);
            return "ok";
        });
        server.on("/api/template/v2/change", this::changeTemplate);
        server.on("/api/templateLog/useShare", request -> shareCounts.merge(request.param("templateId"), 1, Integer::sum));
        server.on("/api/templateLog/save", request -> shareCounts.merge(request.param("templateId"), 1, Integer::sum));
        for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            String id = ContentEndpoints.text(template, "templateId");
            server.on("/media/templates/" + id + ".zip", request -> templateZip(template));
        }
        server.on("/stub/editor/nextMake", request -> {
            JsonObject outcome = new JsonObject();
            outcome.addProperty("status", request.intParam("status", 2));
            outcome.addProperty("code", request.intParam("code", 0));
            outcome.addProperty("message", request.param("message"));
            nextOutcome = outcome;
            return outcome;
        });
        server.on("/stub/editor/storage", request -> {
            storageFull = "true".equals(request.param("full"));
            return storageFull;
        });
        server.on("/stub/editor/object", request -> {
            StoredObject stored = objects.get(request.param("key"));
            JsonObject result = new JsonObject();
            result.addProperty("stored", stored != null);
            if (stored != null) {
                result.addProperty("size", stored.bytes.length);
                result.addProperty("md5", stored.md5);
                result.addProperty("contentType", stored.contentType);
            }
            return result;
        });
    }

    // ---- object storage ----

    private Object uploadToken(StubServer.Request request) {
        String fileName = request.param("fileName");
        if (fileName == null || fileName.isEmpty() || fileName.contains("/")) {
            return StubServer.Reply.error(400, "fileName required");
        }
        Token token = new Token();
        token.accessKey = "AK" + hex(8);
        token.secret = hex(16);
        token.securityToken = hex(16);
        token.key = "upload/" + fileName;
        token.expiresAt = System.currentTimeMillis() + 3600_000L;
        tokens.put(token.accessKey, token);
        JsonObject data = new JsonObject();
        data.addProperty("configId", request.param("configId") != null ? Long.parseLong(request.param("configId")) : nextConfigId++);
        data.addProperty("ossType", "oss");
        data.addProperty("expirySeconds", 3600);
        data.addProperty("accessKey", token.accessKey);
        data.addProperty("accessSecret", token.secret);
        data.addProperty("securityToken", token.securityToken);
        data.addProperty("uploadHost", HOST + "/api/oss");
        data.addProperty("filePath", "object?key=" + token.key);
        data.addProperty("region", "local");
        data.addProperty("bucket", BUCKET);
        data.addProperty("accessUrl", objectUrl(token.key));
        return data;
    }

    private Object object(StubServer.Request request) throws Exception {
        String key = request.param("key");
        if ("GET".equals(request.method)) {
            StoredObject stored = objects.get(key);
            return stored == null ? StubServer.Reply.status(404, "No object " + key)
                    : new StubServer.Reply(200, stored.contentType, stored.bytes);
        }
        if (!"PUT".equals(request.method)) {
            return StubServer.Reply.status(405, request.method);
        }
        if (storageFull) {
            return StubServer.Reply.status(507, "storage full");
        }
        String authorization = request.headers.getOrDefault("authorization", "");
        if (!authorization.startsWith("OSS ") || !authorization.contains(":")) {
            return StubServer.Reply.status(403, "unsigned");
        }
        String accessKey = authorization.substring(4, authorization.indexOf(':'));
        Token token = tokens.get(accessKey);
        if (token == null || token.expiresAt < System.currentTimeMillis() || !token.key.equals(key)) {
            return StubServer.Reply.status(403, "token does not allow " + key);
        }
        String contentType = request.headers.getOrDefault("content-type", "");
        // Unlike Alibaba Cloud OSS, this stub checks less of the signed request. The real service
        // signs the Content-MD5 header in the slot left empty here, together with every x-oss-
        // header, sorted. Here the slot is always empty and only the security token is signed. So
        // a client that sends Content-MD5 or other x-oss- headers gets a mismatch here but not
        // from OSS. The Date header is also never checked for age, while OSS refuses a request
        // whose time is too far off.
        String toSign = "PUT\n\n" + contentType + "\n" + request.headers.getOrDefault("date", "") + "\n"
                + "x-oss-security-token:" + request.headers.getOrDefault("x-oss-security-token", "") + "\n"
                + "/" + BUCKET + "/object?key=" + key;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(token.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        if (!authorization.substring(authorization.indexOf(':') + 1).equals(expected)) {
            return StubServer.Reply.status(403, "signature does not match");
        }
        StoredObject stored = new StoredObject();
        stored.bytes = request.body;
        stored.contentType = contentType.isEmpty() ? "application/octet-stream" : contentType;
        stored.md5 = md5(request.body);
        objects.put(key, stored);
        return StubServer.Reply.status(200, "stored");
    }

    private static String objectUrl(String key) {
        return HOST + "/api/oss/object?key=" + key;
    }

    /** The stored object an URL of this storage names, or null. */
    private StoredObject objectAt(String url) {
        String prefix = HOST + "/api/oss/object?key=";
        return url != null && url.startsWith(prefix) ? objects.get(url.substring(prefix.length())) : null;
    }

    // ---- videos ----

    /** A published video is made; a server-made one is making until its job ends. */
    private Object publish(JsonObject body, boolean made, Long uid) throws IOException {
        String videoUrl = ContentEndpoints.text(body, "videoUrl");
        if (!made && objectAt(videoUrl) == null) {
            return StubServer.Reply.error(4004, "video not uploaded: " + videoUrl);
        }
        JsonObject video = new JsonObject();
        video.addProperty("videoSrc", videoUrl);
        video.addProperty("status", made ? 0 : 2);
        video.addProperty("code", 0);
        video.addProperty("videoDuration", body.has("videoDuration") ? body.get("videoDuration").getAsLong() : 0L);
        long productId = body.has("templateProductId") ? body.get("templateProductId").getAsLong() : 0L;
        video.addProperty("templateProductId", productId);
        JsonObject template = templateByProduct(productId);
        if (template != null) {
            video.addProperty("templateId", ContentEndpoints.text(template, "templateId"));
            video.addProperty("title", ContentEndpoints.text(template, "title"));
            video.addProperty("posterSrc", ContentEndpoints.text(template, "coverStillUrl"));
        }
        String createTime = ContentEndpoints.text(body, "createTime");
        video.addProperty("createdAt", createTime.isEmpty() ? now() : createTime);
        return server.mine.keep(uid, video);
    }

    private Object makeVideo(StubServer.Request request) throws IOException {
        JsonObject body = request.json();
        String failure = checkAssets(body);
        if (failure != null) {
            return StubServer.Reply.error(5001, failure);
        }
        Job job = newJob(body);
        job.sessionId = ContentEndpoints.text(body, "sessionId");
        if (job.sessionId.isEmpty()) {
            job.sessionId = "s" + hex(8);
        }
        JsonObject made = new JsonObject();
        made.addProperty("videoUrl", HOST + "/api/editor/media/video?session=" + job.sessionId);
        made.addProperty("templateProductId", job.templateProductId);
        job.result = (JsonObject) publish(made, true, server.users.loggedInUid(request));
        videoJobs.put(job.sessionId, job);
        return job.sessionId;
    }

    private Object getVideo(StubServer.Request request) throws IOException {
        Job job = videoJobs.get(request.param("sessionId"));
        if (job == null) {
            return StubServer.Reply.error(404, "No session " + request.param("sessionId"));
        }
        advance(job);
        JsonObject data = job.result;
        data.addProperty("status", job.status);
        data.addProperty("code", job.code);
        data.addProperty("message", job.message);
        return data;
    }

    /** Null when every asset names an uploaded object with that MD5, else what is wrong. */
    private String checkAssets(JsonObject body) {
        JsonArray assets = body.has("assets") && body.get("assets").isJsonArray() ? body.getAsJsonArray("assets") : null;
        if (assets == null || assets.size() == 0) {
            return "no assets";
        }
        for (JsonElement element : assets) {
            JsonObject asset = element.getAsJsonObject();
            StoredObject stored = objectAt(ContentEndpoints.text(asset, "filename"));
            if (stored == null) {
                return "asset not uploaded: " + ContentEndpoints.text(asset, "filename");
            }
            if (!stored.md5.equalsIgnoreCase(ContentEndpoints.text(asset, "fileMD5"))) {
                return "asset changed: " + ContentEndpoints.text(asset, "filename");
            }
        }
        return null;
    }

    private Job newJob(JsonObject body) {
        Job job = new Job();
        job.templateProductId = body.has("templateProductId") ? body.get("templateProductId").getAsLong() : 0L;
        job.picture = ContentEndpoints.text(body.getAsJsonArray("assets").get(0).getAsJsonObject(), "filename");
        if (nextOutcome != null) {
            job.outcome = nextOutcome;
            nextOutcome = null;
        }
        return job;
    }

    /** One more poll: a job makes for POLLS_TO_FINISH polls, then ends as decided. */
    private static void advance(Job job) {
        if (job.status != 0) {
            return;
        }
        job.polls++;
        if (job.polls < POLLS_TO_FINISH) {
            return;
        }
        if (job.outcome != null) {
            job.status = job.outcome.get("status").getAsInt();
            job.code = job.outcome.get("code").getAsInt();
            job.message = job.outcome.get("message").isJsonNull() ? null : job.outcome.get("message").getAsString();
        } else {
            job.status = 2;
        }
    }

    private Object makeup(StubServer.Request request) {
        JsonObject video = server.mine.find(request.param("videoPrimaryId"));
        if (video == null) {
            return StubServer.Reply.error(404, "No video " + request.param("videoPrimaryId"));
        }
        JsonObject data = new JsonObject();
        JsonArray stills = new JsonArray();
        stills.add(HOST + "/api/editor/media/image?video=" + request.param("videoPrimaryId"));
        data.addProperty("makeupImage", stills.toString());
        return data;
    }

    // ---- pictures ----

    private Object makeImage(StubServer.Request request) {
        JsonObject body = request.json();
        String failure = checkAssets(body);
        if (failure != null) {
            return StubServer.Reply.error(5001, failure);
        }
        Job job = newJob(body);
        job.imageId = nextImageId++;
        imageJobs.put(job.imageId, job);
        JsonObject data = new JsonObject();
        data.addProperty("id", job.imageId);
        return data;
    }

    private Object getImage(StubServer.Request request) {
        Job job = imageJobs.get(request.intParam("id", 0));
        if (job == null) {
            return StubServer.Reply.error(404, "No image " + request.param("id"));
        }
        advance(job);
        JsonObject data = new JsonObject();
        data.addProperty("id", job.imageId);
        data.addProperty("status", job.status);
        data.addProperty("checkStatus", job.status == 2 ? 1 : 0);
        data.addProperty("code", job.code);
        data.addProperty("message", job.message);
        if (job.status == 2) {
            String target = HOST + "/api/editor/media/image?id=" + job.imageId;
            data.addProperty("targetImage", target);
            if (findImage(job.imageId) == null) {
                JsonObject image = new JsonObject();
                image.addProperty("id", job.imageId);
                image.addProperty("targetImage", target);
                image.addProperty("templateProductId", job.templateProductId);
                images.add(0, image);
            }
        }
        return data;
    }

    private Object imagePage(StubServer.Request request) {
        int current = Math.max(1, request.intParam("current", 1));
        int size = Math.max(1, request.intParam("pageSize", 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(images.size(), current * size); i++) {
            records.add(images.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", images.size());
        return page;
    }

    private Object deleteImage(StubServer.Request request) {
        JsonObject image = findImage(request.intParam("id", 0));
        if (image == null) {
            return StubServer.Reply.error(404, "No image " + request.param("id"));
        }
        images.remove(image);
        return "deleted";
    }

    private JsonObject findImage(int id) {
        for (JsonObject image : images) {
            if (image.get("id").getAsInt() == id) {
                return image;
            }
        }
        return null;
    }

    // ---- templates ----

    /** The template after templateId among those of the same kind (video or picture), by times. */
    private Object changeTemplate(StubServer.Request request) throws IOException {
        boolean video = "true".equals(request.param("videoType"));
        List<JsonObject> sameKind = new ArrayList<>();
        int at = -1;
        for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            if ("2".equals(ContentEndpoints.text(template, "layoutType")) == video) {
                if (ContentEndpoints.text(template, "templateId").equals(request.param("templateId"))) {
                    at = sameKind.size();
                }
                sameKind.add(template);
            }
        }
        if (sameKind.size() < 2 && at >= 0) {
            return StubServer.Reply.error(4040, "no other template");
        }
        int times = Math.max(1, request.intParam("times", 1));
        int next = Math.floorMod(at + times, sameKind.size());
        if (next == at) {
            next = Math.floorMod(next + 1, sameKind.size());
        }
        return sameKind.get(next);
    }

    private JsonObject templateByProduct(long productId) throws IOException {
        for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            if (template.has("templateProductId") && template.get("templateProductId").getAsLong() == productId) {
                return template;
            }
        }
        return null;
    }

    /** The template's file, named after its id, as the engine reads it: its export size and scenes. */
    private static StubServer.Reply templateZip(JsonObject template) throws IOException {
        String id = ContentEndpoints.text(template, "templateId");
        String settings = "exportWidth=" + ContentEndpoints.text(template, "width") + "\n"
                + "exportHeight=" + ContentEndpoints.text(template, "height") + "\n"
                + "sceneCount=" + ContentEndpoints.text(template, "imageNum") + "\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + ".xyt"));
            zip.write(settings.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static final class Token {
        String accessKey;
        String secret;
        String securityToken;
        String key;
        long expiresAt;
    }

    private static final class StoredObject {
        byte[] bytes;
        String contentType;
        String md5;
    }

    private static final class Job {
        String sessionId;
        int imageId;
        long templateProductId;
        /** The first uploaded picture the job was asked to make from. */
        String picture;
        int polls;
        int status;
        int code;
        String message;
        JsonObject outcome;
        JsonObject result;
    }
}
