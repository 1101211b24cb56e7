/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QClip): one clip of a
 * storyboard. init() reads the media file (MediaFileProbe) and fills the properties the engine
 * would; after that the clip keeps whatever is set on it. Its length is the trim range's when one
 * is set, else the source's.
 */
package jallarix.engine.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jallarix.engine.QEngine;
import jallarix.engine.base.MediaFileProbe;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QVideoInfo;
import jallarix.utils.QRect;

public class QClip {
    /** Integer, TYPE_*. */
    public static final int PROP_CLIP_TYPE = 12289;
    /** QMediaSource. */
    public static final int PROP_SOURCE = 12290;
    /** QVideoInfo of the source file. */
    public static final int PROP_VIDEO_INFO = 12291;
    /** QRange of the source that plays, in ms. */
    public static final int PROP_TRIM_RANGE = 12292;
    /** QTransition into this clip, or absent. */
    public static final int PROP_TRANSITION = 12294;
    /** Integer, KIND_*. */
    public static final int PROP_SOURCE_KIND = 12313;
    /** QRect crop of the frame. */
    public static final int PROP_CROP_RECT = 12314;
    /** Integer rotation in degrees. */
    public static final int PROP_ROTATION = 12315;
    /** QRange of the whole source, in ms. */
    public static final int PROP_SOURCE_RANGE = 12318;
    /** Boolean: the source file is gone. */
    public static final int PROP_FILE_MISSING = 12320;
    public static final int PROP_REVERSE_MODE = 12325;
    public static final int PROP_IS_REVERSED = 12326;
    /** String path of the reversed copy of the source, or absent. */
    public static final int PROP_REVERSE_FILE = 12327;
    public static final int PROP_REVERSE_TRIM_MODE = 12339;
    /** QRange trimmed from the reversed copy, or absent. */
    public static final int PROP_REVERSE_TRIM_RANGE = 12340;
    /** String key unique to this clip. */
    public static final int PROP_CLIP_KEY = 12348;

    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_STORYBOARD_DATA = 2;

    public static final int KIND_IMAGE = 1;
    public static final int KIND_GIF = 2;
    public static final int KIND_VIDEO = 3;

    /** How long a picture plays until a trim range says otherwise, in ms. */
    public static final int DEFAULT_IMAGE_DURATION = 3000;

    /** Error codes of this stand-in. */
    public static final int ERR_INVALID_SOURCE = 0x00B00001;
    public static final int ERR_SOURCE_UNREADABLE = 0x00B00002;
    public static final int ERR_NO_SUCH_EFFECT = 0x00B00003;

    private final Map<Integer, Object> properties = new HashMap<>();
    private final List<QEffect> effects = new ArrayList<>();

    public QClip() {
    }

    /**
     * Reads a file source and sets type, source, video info, kind, source and trim range (the
     * whole source), rotation 0, the reverse flags false, not missing, and a new clip key.
     * Returns 0, ERR_INVALID_SOURCE for a non-file source or ERR_SOURCE_UNREADABLE.
     */
    public synchronized int init(QEngine engine, QMediaSource source) {
        if (source == null || source.getSourceType() != QMediaSource.TYPE_FILE
                || !(source.getSource() instanceof String)) {
            return ERR_INVALID_SOURCE;
        }
        String path = (String) source.getSource();
        QVideoInfo info = MediaFileProbe.probe(path);
        if (info == null) {
            return ERR_SOURCE_UNREADABLE;
        }
        int kind;
        int length;
        if (MediaFileProbe.isImageFile(path)) {
            kind = MediaFileProbe.isGifFile(path) ? KIND_GIF : KIND_IMAGE;
            length = DEFAULT_IMAGE_DURATION;
        } else {
            kind = KIND_VIDEO;
            length = info.get(QVideoInfo.DURATION);
        }
        properties.put(PROP_CLIP_TYPE, TYPE_MEDIA);
        properties.put(PROP_SOURCE, source);
        properties.put(PROP_VIDEO_INFO, info);
        properties.put(PROP_SOURCE_KIND, kind);
        properties.put(PROP_SOURCE_RANGE, new QRange(0, length));
        properties.put(PROP_TRIM_RANGE, new QRange(0, length));
        properties.put(PROP_ROTATION, 0);
        properties.put(PROP_FILE_MISSING, false);
        properties.put(PROP_REVERSE_MODE, false);
        properties.put(PROP_IS_REVERSED, false);
        properties.put(PROP_REVERSE_TRIM_MODE, false);
        properties.put(PROP_CLIP_KEY, UUID.randomUUID().toString());
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return properties.get(id);
    }

    /** Returns 0; a null value removes the property. */
    public synchronized int setProperty(int id, Object value) {
        if (value == null) {
            properties.remove(id);
        } else {
            properties.put(id, value);
        }
        return 0;
    }

    /** The source's own length in ms: the file's duration, or a picture's source range. */
    public synchronized int getRealVideoDuration() {
        Object kind = properties.get(PROP_SOURCE_KIND);
        if (kind instanceof Integer && (Integer) kind != KIND_VIDEO) {
            QRange source = (QRange) properties.get(PROP_SOURCE_RANGE);
            return source != null ? source.length : 0;
        }
        QVideoInfo info = (QVideoInfo) properties.get(PROP_VIDEO_INFO);
        return info != null ? info.get(QVideoInfo.DURATION) : 0;
    }

    /** The length the clip plays, in ms. */
    public synchronized int getDuration() {
        QRange trim = (QRange) properties.get(PROP_TRIM_RANGE);
        if (trim != null && trim.length > 0) {
            return trim.length;
        }
        return getRealVideoDuration();
    }

    public synchronized int insertEffect(QEffect effect) {
        effects.add(effect);
        return 0;
    }

    public synchronized int removeEffect(QEffect effect) {
        return effects.remove(effect) ? 0 : ERR_NO_SUCH_EFFECT;
    }

    public synchronized int getEffectCount(int trackType, int groupId) {
        int count = 0;
        for (QEffect effect : effects) {
            if (effect.getTrackType() == trackType && effect.getGroupId() == groupId) {
                count++;
            }
        }
        return count;
    }

    /** The index-th effect of that track and group, or null. */
    public synchronized QEffect getEffect(int trackType, int groupId, int index) {
        int seen = 0;
        for (QEffect effect : effects) {
            if (effect.getTrackType() == trackType && effect.getGroupId() == groupId) {
                if (seen++ == index) {
                    return effect;
                }
            }
        }
        return null;
    }

    /** All effects on the clip, in the order they were inserted. */
    public synchronized List<QEffect> getEffects() {
        return new ArrayList<>(effects);
    }

    /** An independent copy: the same property values and copies of the effects. */
    public QClip duplicate() {
        QClip copy = new QClip();
        copyInto(copy);
        return copy;
    }

    protected synchronized void copyInto(QClip copy) {
        copyValues(properties, copy.properties);
        for (QEffect effect : effects) {
            copy.effects.add(effect.duplicate());
        }
    }

    /** Copies a property map, giving the copy its own range, rect and video info objects. */
    static void copyValues(Map<Integer, Object> from, Map<Integer, Object> to) {
        for (Map.Entry<Integer, Object> entry : from.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof QRange) {
                value = new QRange((QRange) value);
            } else if (value instanceof QRect) {
                value = new QRect((QRect) value);
            } else if (value instanceof QVideoInfo) {
                value = new QVideoInfo((QVideoInfo) value);
            }
            to.put(entry.getKey(), value);
        }
    }
}
