/*
 * Stand-in for the native video engine's Java API (jallarix.engine.storyboard.QStoryboard): an
 * ordered list of clips plus a data clip for storyboard-wide clip properties, keeping the
 * properties set on it. Its duration is the sum of its clips' lengths.
 */
package jallarix.engine.storyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.utils.QSize;

public class QStoryboard {
    /** QSize the storyboard is produced at when the producer is given no size (this stand-in's id). */
    public static final int PROP_OUTPUT_RESOLUTION = 0x4001;

    public static final int ERR_NO_SUCH_CLIP = 0x00C00001;
    public static final int ERR_INVALID_PARAM = 0x00C00002;

    private QEngine engine;
    private final Map<Integer, Object> properties = new HashMap<>();
    private final List<QClip> clips = new ArrayList<>();
    private QClip dataClip = newDataClip();

    public QStoryboard() {
    }

    /** Returns 0. */
    public synchronized int init(QEngine engine) {
        this.engine = engine;
        return 0;
    }

    public synchronized QClip getDataClip() {
        return dataClip;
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

    public synchronized int getClipCount() {
        return clips.size();
    }

    /** Null for an index out of range. */
    public synchronized QClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    /** Inserts at index; an index below 0 or past the end appends. */
    public synchronized int insertClip(QClip clip, int index) {
        if (clip == null) {
            return ERR_INVALID_PARAM;
        }
        if (index < 0 || index > clips.size()) {
            clips.add(clip);
        } else {
            clips.add(index, clip);
        }
        return 0;
    }

    public synchronized int removeClip(QClip clip) {
        return clips.remove(clip) ? 0 : ERR_NO_SUCH_CLIP;
    }

    /** The sum of the clips' lengths, in ms. */
    public synchronized int getDuration() {
        int total = 0;
        for (QClip clip : clips) {
            total += clip.getDuration();
        }
        return total;
    }

    /** Makes target an independent copy of this storyboard; returns 0. */
    public int duplicate(QStoryboard target) {
        if (target == null || target == this) {
            return ERR_INVALID_PARAM;
        }
        QEngine copyEngine;
        Map<Integer, Object> copyProperties = new HashMap<>();
        List<QClip> copyClips = new ArrayList<>();
        QClip copyData;
        synchronized (this) {
            copyEngine = engine;
            for (Map.Entry<Integer, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof QSize) {
                    value = new QSize(((QSize) value).mWidth, ((QSize) value).mHeight);
                }
                copyProperties.put(entry.getKey(), value);
            }
            for (QClip clip : clips) {
                copyClips.add(clip.duplicate());
            }
            copyData = dataClip.duplicate();
        }
        synchronized (target) {
            target.engine = copyEngine;
            target.properties.clear();
            target.properties.putAll(copyProperties);
            target.clips.clear();
            target.clips.addAll(copyClips);
            target.dataClip = copyData;
        }
        return 0;
    }

    private static QClip newDataClip() {
        QClip clip = new QClip();
        clip.setProperty(QClip.PROP_CLIP_TYPE, QClip.TYPE_STORYBOARD_DATA);
        return clip;
    }
}
