package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Templates, their groups, settings and the coin config: the content the start and home screens
 * read. Templates and groups come from data/templates.json and data/groups.json; settings from
 * data/settings.json, each value handed out as JSON text; media files from data/media; the share
 * page of the settings' video_share.
 */
final class ContentEndpoints {
    private final StubServer server;
    final List<JsonObject> templates = new ArrayList<>();
    final Map<String, Integer> useCounts = new HashMap<>();

    ContentEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.on("/api/setting/get", request -> {
            JsonElement value = server.readJson("settings.json").getAsJsonObject().get(request.param("key"));
            return value == null ? StubServer.Reply.error(404, "No setting " + request.param("key")) : value.toString();
        });
        server.on("/api/coin/config", request -> server.readJson("coin-config.json"));
        server.on("/api/template/listGroup", request -> server.readJson("groups.json"));
        server.on("/api/template/pageTemplateByGroupId", request -> {
            String group = request.param("templateGroupId");
            return page(filter(t -> group == null || group.isEmpty() || group.equals(text(t, "templateGroupId"))), request);
        });
        server.on("/api/template/v2/pageSearch", request -> {
            String title = request.param("title") == null ? "" : request.param("title").toLowerCase(Locale.ROOT);
            return page(filter(t -> text(t, "title").toLowerCase(Locale.ROOT).contains(title)), request);
        });
        server.on("/api/template/getByTemplateId", request -> find("templateId", request.param("templateId")));
        server.on("/api/template/getByTemplateProductId", request -> find("templateProductId", request.param("templateProductId")));
        server.on("/api/templateLog/useLog", request -> {
            // The app names the template by its product id; other clients by its id.
            String productId = request.param("templateProductId");
            List<JsonObject> byProduct = productId == null ? List.of()
                    : filter(t -> text(t, "templateProductId").equals(productId));
            String id = byProduct.isEmpty() ? request.param("templateId") : text(byProduct.get(0), "templateId");
            useCounts.merge(id, 1, Integer::sum);
            return useCounts.get(id);
        });
        server.on("/api/templateLog/listUseLogTopN", request -> {
            List<JsonObject> used = filter(t -> useCounts.containsKey(text(t, "templateId")));
            used.sort((a, b) -> useCounts.get(text(b, "templateId")) - useCounts.get(text(a, "templateId")));
            return used.subList(0, Math.min(used.size(), request.intParam("limitCount", 10)));
        });
        server.on("/api/template/countLatest", request -> String.valueOf(
                filter(t -> text(t, "templateGroupId").equals(request.param("templateGroupId"))).size()));
        for (String name : new String[]{"cover.png", "preview.mp4", "template.zip"}) {
            server.on("/media/" + name, request -> StubServer.Reply.file(server.dataFile("media/" + name),
                    name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/zip"));
        }
        // The share page the settings' video_share names; the video or template is in its #fragment.
        server.on("/h5/index.html", request -> StubServer.Reply.status(200, "A shared video or template"));
    }

    private interface Filter {
        boolean keep(JsonObject template);
    }

    List<JsonObject> templates() throws java.io.IOException {
        if (templates.isEmpty()) {
            for (JsonElement element : server.readJson("templates.json").getAsJsonArray()) {
                templates.add(element.getAsJsonObject());
            }
        }
        return templates;
    }

    private List<JsonObject> filter(Filter filter) throws java.io.IOException {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject template : templates()) {
            if (filter.keep(template)) {
                kept.add(template);
            }
        }
        return kept;
    }

    private Object find(String field, String value) throws java.io.IOException {
        List<JsonObject> found = filter(t -> text(t, field).equals(value));
        return found.isEmpty() ? StubServer.Reply.error(404, "No template with " + field + " " + value) : found.get(0);
    }

    /** Pages are numbered from 1, as the app asks for them. */
    private static JsonObject page(List<JsonObject> all, StubServer.Request request) {
        int current = Math.max(1, request.intParam("current", 1));
        int size = Math.max(1, request.intParam("pageSize", 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        return page;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
