/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QEffect): an effect on a
 * clip (music, dubbing, filter, text, sticker...), placed on a track and in a group, keeping the
 * properties set on it. Nothing is rendered.
 */
package jallarix.engine.clip;

import java.util.HashMap;
import java.util.Map;

public class QEffect {
    public static final int TRACK_VIDEO = 1;
    public static final int TRACK_AUDIO = 2;
    /** Video effects applied to the source frames before the others. */
    public static final int TRACK_PRIMAL_VIDEO = 3;

    /** QRange: where on the clip the effect plays. */
    public static final int PROP_RANGE = 4098;
    /** String: the picture file a drawn effect (sticker, watermark) shows. */
    public static final int PROP_SOURCE_FILE = 4100;

    private final int trackType;
    private final int groupId;
    private final Map<Integer, Object> properties = new HashMap<>();

    public QEffect(int trackType, int groupId) {
        this.trackType = trackType;
        this.groupId = groupId;
    }

    public int getTrackType() {
        return trackType;
    }

    public int getGroupId() {
        return groupId;
    }

    public synchronized Object getProperty(int id) {
        return properties.get(id);
    }

    public synchronized int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    synchronized QEffect duplicate() {
        QEffect copy = new QEffect(trackType, groupId);
        QClip.copyValues(properties, copy.properties);
        return copy;
    }
}
