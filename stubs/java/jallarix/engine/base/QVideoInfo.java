/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QVideoInfo): a plain holder
 * of a media file's values, read by id with get(int).
 */
package jallarix.engine.base;

import java.util.HashMap;
import java.util.Map;

public class QVideoInfo {
    /** Frame width in pixels, as displayed (after the file's rotation). */
    public static final int WIDTH = 3;
    /** Frame height in pixels, as displayed (after the file's rotation). */
    public static final int HEIGHT = 4;
    /** Duration in milliseconds; 0 for a picture. */
    public static final int DURATION = 5;
    /** Frames per second; 0 when unknown. */
    public static final int FRAME_RATE = 6;

    private final Map<Integer, Integer> values = new HashMap<>();

    public QVideoInfo() {
    }

    public QVideoInfo(QVideoInfo other) {
        values.putAll(other.values);
    }

    /** 0 for an id never set. */
    public int get(int id) {
        Integer value = values.get(id);
        return value == null ? 0 : value;
    }

    public void set(int id, int value) {
        values.put(id, value);
    }
}
