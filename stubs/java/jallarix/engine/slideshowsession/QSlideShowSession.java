/*
 * Stand-in for the native video engine's Java API (jallarix.engine.slideshowsession
 * .QSlideShowSession): a slide-show project being built from a theme and source files. Each source
 * inserted becomes a clip of the session's storyboard, in order.
 */
package jallarix.engine.slideshowsession;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

public class QSlideShowSession {
    private final QStoryboard storyboard = new QStoryboard();
    private QEngine engine;
    private long themeId;

    /** Returns 0. */
    public synchronized int Init(QEngine engine) {
        this.engine = engine;
        return storyboard.init(engine);
    }

    /** Releases the session: it no longer reads sources. Returns 0. */
    public synchronized int UnInit() {
        engine = null;
        return 0;
    }

    /** Returns 0. */
    public synchronized int SetTheme(long themeId) {
        this.themeId = themeId;
        return 0;
    }

    public synchronized long GetTheme() {
        return themeId;
    }

    /** Reads the source into a new clip appended to the storyboard; returns QClip.init's code. */
    public synchronized int InsertSource(QMediaSource source) {
        QClip clip = new QClip();
        int result = clip.init(engine, source);
        if (result != 0) {
            return result;
        }
        return storyboard.insertClip(clip, -1);
    }

    public QStoryboard GetStoryboard() {
        return storyboard;
    }

    /** A new, independent copy of the storyboard. */
    public QStoryboard DuplicateStoryboard() {
        QStoryboard copy = new QStoryboard();
        return storyboard.duplicate(copy) == 0 ? copy : null;
    }
}
