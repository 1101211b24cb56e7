/*
 * Stand-in for the native video engine's Java API (jallarix.engine.QEngine): the engine instance
 * the SDK layer creates once and passes to clips, storyboards, styles and producers. No native
 * library is loaded; create() succeeds and the engine keeps the properties set on it.
 */
package jallarix.engine;

import java.util.HashMap;
import java.util.Map;

public class QEngine {
    private final Map<Integer, Object> properties = new HashMap<>();
    private boolean created;

    /** Returns 0 (success). */
    public synchronized int create() {
        created = true;
        return 0;
    }

    public synchronized int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return properties.get(id);
    }

    /** Returns 0; the engine can be created again afterwards. */
    public synchronized int destroy() {
        properties.clear();
        created = false;
        return 0;
    }
}
