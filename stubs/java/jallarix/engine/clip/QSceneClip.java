/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QSceneClip): a
 * picture-in-picture clip whose media is several element sources. Its PROP_SOURCE is a
 * QMediaSource of TYPE_SCENE.
 */
package jallarix.engine.clip;

import java.util.ArrayList;
import java.util.List;

public class QSceneClip extends QClip {
    private final List<QMediaSource> elements = new ArrayList<>();

    public QSceneClip() {
        setProperty(PROP_CLIP_TYPE, TYPE_MEDIA);
        setProperty(PROP_SOURCE, new QMediaSource(QMediaSource.TYPE_SCENE, null));
    }

    /** Sets element index, growing the list with empty elements as needed. */
    public synchronized int setElementSource(int index, QMediaSource source) {
        while (elements.size() <= index) {
            elements.add(null);
        }
        elements.set(index, source);
        return 0;
    }

    public synchronized int getElementCount() {
        return elements.size();
    }

    /** Null for an empty or out-of-range element. */
    public synchronized QMediaSource getElementSource(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    @Override
    public QSceneClip duplicate() {
        QSceneClip copy = new QSceneClip();
        copyInto(copy);
        synchronized (this) {
            copy.elements.addAll(elements);
        }
        return copy;
    }
}
