/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QDisplayContext): a plain
 * holder of where and how the engine would draw a preview. Nothing is drawn.
 */
package jallarix.engine.base;

import jallarix.utils.QRect;

public class QDisplayContext {
    /** Display mode of a preview surface. */
    public static final int MODE_PREVIEW = 0x10001;
    /** Display mode of any other surface. */
    public static final int MODE_OTHER = 0x10002;

    public final QRect effectBound;
    public final QRect displayRegion;
    /** The project only passes 0 for rotation, flip and resize mode. */
    public final int rotation;
    public final int flipMode;
    public final int resizeMode;
    public final int displayMode;
    public final int ambienceIndex;
    private Object surfaceHolder;

    public QDisplayContext(QRect effectBound, QRect displayRegion, int rotation, int flipMode,
                           int resizeMode, int displayMode, int ambienceIndex) {
        this.effectBound = effectBound;
        this.displayRegion = displayRegion;
        this.rotation = rotation;
        this.flipMode = flipMode;
        this.resizeMode = resizeMode;
        this.displayMode = displayMode;
        this.ambienceIndex = ambienceIndex;
    }

    public void setSurfaceHolder(Object surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public Object getSurfaceHolder() {
        return surfaceHolder;
    }
}
