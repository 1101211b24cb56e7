package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the splash, home feed, category, search, VIP and designer screens read beyond the content
 * endpoints: the group lists by key (home tabs, top strip, search hot words), the extra
 * templates of data/home.json (added to the content templates), the home feed's hot templates
 * (the most used ones, at the positions home.json gives), a designer's works, and the settings
 * home.json adds (the VIP config).
 *
 * Test-only: /stub/home/setting merges fields into a setting (e.g. the splash of
 * quyingapp_config), /stub/home/fail makes the next requests to a path fail, /stub/home/slow
 * holds back the next request to a path, /stub/home/reset drops all three and the template use
 * counts.
 */
final class HomeEndpoints {
    private final StubServer server;
    private final ContentEndpoints content;
    private JsonObject home;
    /** Fields tests merged into settings, by setting key. */
    private final Map<String, JsonObject> settingOverrides = new HashMap<>();
    /** How many of the next requests to a path fail. */
    private final Map<String, Integer> failures = new HashMap<>();
    /** How long the next request to a path is held back, in ms. */
    private final Map<String, Integer> delays = new HashMap<>();

    HomeEndpoints(StubServer server, ContentEndpoints content) {
        this.server = server;
        this.content = content;
    }

    void register() {
        try {
            home();
        } catch (IOException e) {
            throw new IllegalStateException("home.json cannot be read", e);
        }
        StubServer.Endpoint setting = server.endpoints.get("/api/setting/get");
        on("/api/setting/get", request -> {
            String key = request.param("key");
            Object reply;
            JsonElement own = home().getAsJsonObject("settings").get(key);
            reply = own != null ? own.toString() : setting.handle(request);
            JsonObject overrides = settingOverrides.get(key);
            if (overrides != null && reply instanceof String) {
                JsonObject value = JsonParser.parseString((String) reply).getAsJsonObject();
                overrides.entrySet().forEach(e -> value.add(e.getKey(), e.getValue()));
                reply = value.toString();
            }
            return reply;
        });
        StubServer.Endpoint listGroup = server.endpoints.get("/api/template/listGroup");
        on("/api/template/listGroup", request -> {
            JsonElement groups = home().getAsJsonObject("groups").get(request.param("key"));
            return groups != null ? groups : listGroup.handle(request);
        });
        for (String path : new String[]{"/api/template/pageTemplateByGroupId", "/api/template/v2/pageSearch",
                "/api/coin/config"}) {
            StubServer.Endpoint original = server.endpoints.get(path);
            on(path, original);
        }
        on("/api/template/listHomeTemplate", request -> {
            List<JsonObject> used = new ArrayList<>();
            for (JsonObject template : content.templates()) {
                if (content.useCounts.containsKey(ContentEndpoints.text(template, "templateId"))) {
                    used.add(template);
                }
            }
            used.sort((a, b) -> content.useCounts.get(ContentEndpoints.text(b, "templateId"))
                    - content.useCounts.get(ContentEndpoints.text(a, "templateId")));
            JsonArray list = new JsonArray();
            used.subList(0, Math.min(used.size(), request.intParam("limitCount", 20))).forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.add("templateList", list);
            reply.add("hotTemplatePositionList", home().get("hotTemplatePositions"));
            return reply;
        });
        on("/api/template/pageByTemplateUser", request -> {
            String user = request.param("templateUserId");
            List<JsonObject> works = new ArrayList<>();
            for (JsonObject template : content.templates()) {
                JsonElement maker = template.get("templateUser");
                if (maker != null && maker.isJsonObject() && ContentEndpoints.text(maker.getAsJsonObject(), "id").equals(user)) {
                    works.add(template);
                }
            }
            int current = Math.max(1, request.intParam("current", 1));
            int size = Math.max(1, request.intParam("pageSize", 10));
            JsonArray records = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(works.size(), current * size); i++) {
                records.add(works.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", works.size());
            return page;
        });

        server.on("/stub/home/setting", request -> {
            JsonObject fields = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            settingOverrides.computeIfAbsent(request.param("key"), k -> new JsonObject());
            fields.entrySet().forEach(e -> settingOverrides.get(request.param("key")).add(e.getKey(), e.getValue()));
            return settingOverrides.get(request.param("key"));
        });
        server.on("/stub/home/fail", request -> {
            failures.put(request.param("path"), request.intParam("times", 1));
            return failures.get(request.param("path"));
        });
        server.on("/stub/home/slow", request -> {
            delays.put(request.param("path"), request.intParam("millis", 1500));
            return delays.get(request.param("path"));
        });
        server.on("/stub/home/reset", request -> {
            settingOverrides.clear();
            failures.clear();
            delays.clear();
            content.useCounts.clear();
            return "reset";
        });
    }

    /**
     * Registers the endpoint behind the failures and delays a test asked for: while a path has
     * failures left, its requests get an HTTP 500; a delay holds back its next request once.
     */
    private void on(String path, StubServer.Endpoint endpoint) {
        server.on(path, request -> {
            Integer delay = delays.remove(path);
            if (delay != null) {
                Thread.sleep(delay);
            }
            Integer left = failures.get(path);
            if (left != null && left > 0) {
                failures.put(path, left - 1);
                return StubServer.Reply.status(500, "Failure asked for by a test");
            }
            return endpoint.handle(request);
        });
    }

    private JsonObject home() throws IOException {
        if (home == null) {
            home = server.readJson("home.json").getAsJsonObject();
            for (JsonElement template : home.getAsJsonArray("templates")) {
                content.templates().add(template.getAsJsonObject());
            }
        }
        return home;
    }
}
