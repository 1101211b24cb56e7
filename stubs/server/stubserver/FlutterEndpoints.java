package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter pages' server side: the resolution a VIP user has on the server, which the app reads
 * on login (FlutterApi.vipUserInfo), and a reply held until the test releases it, so a test can
 * cancel a request of the flutter_commtool channel while it runs.
 */
final class FlutterEndpoints {
    private final StubServer server;
    private final Map<String, String> resolutions = new HashMap<>();
    private final Map<String, Boolean> released = new HashMap<>();

    FlutterEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        // The user's resolution setting: {resolution} once one is stored, else an empty map.
        server.on("/api/vip/userVip/get", request -> {
            Map<String, String> data = new HashMap<>();
            synchronized (this) {
                String resolution = resolutions.get(request.headers.get("u-token"));
                if (resolution != null) {
                    data.put("resolution", resolution);
                }
            }
            return data;
        });
        // Test-only: stores the resolution of the user with this token.
        server.on("/stub/resolution", request -> {
            synchronized (this) {
                resolutions.put(request.param("token"), request.param("resolution"));
            }
            return true;
        });
        // Test-only: answers (with the key) once /stub/release names the same key, or after 10 s.
        server.on("/stub/hold", request -> {
            String key = request.param("key");
            long deadline = System.currentTimeMillis() + 10000;
            synchronized (this) {
                while (!released.containsKey(key) && System.currentTimeMillis() < deadline) {
                    wait(Math.max(1, deadline - System.currentTimeMillis()));
                }
                released.remove(key);
            }
            return key;
        });
        server.on("/stub/release", request -> {
            synchronized (this) {
                released.put(request.param("key"), true);
                notifyAll();
            }
            return true;
        });
    }
}
