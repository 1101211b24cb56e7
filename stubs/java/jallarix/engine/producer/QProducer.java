/*
 * Stand-in for the native video engine's Java API (jallarix.engine.producer.QProducer): exports a
 * storyboard to a video file. Nothing is rendered: on its own thread the producer walks the
 * storyboard's clips, reporting progress as each one is passed, then writes an MP4 of the asked
 * frame size with the storyboard's duration (see Mp4HeaderWriter), and reports success, failure or
 * cancellation. Callbacks arrive on the looper of the thread that called start(), or on the
 * producer's own thread when that thread has no looper.
 */
package jallarix.engine.producer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QSize;

public class QProducer {

    public interface Listener {
        /** percent from 0 to 100. */
        void onProgress(float percent);

        void onSuccess(String outputPath);

        void onFailed(int errorCode, String message);

        void onCancelled();
    }

    /** Error codes of this stand-in, except ERR_DISK_FULL, which the app knows as "disk full". */
    public static final int ERR_INVALID_PARAM = 0x00D00001;
    public static final int ERR_BUSY = 0x00D00002;
    public static final int ERR_EMPTY_STORYBOARD = 0x00D00003;
    public static final int ERR_NO_SIZE = 0x00D00004;
    public static final int ERR_WRITE_FAILED = 0x00D00005;
    public static final int ERR_DISK_FULL = 9429004;

    private final QEngine engine;
    private volatile boolean cancelled;
    private Thread worker;

    public QProducer(QEngine engine) {
        this.engine = engine;
    }

    /**
     * Starts the export and returns 0, or returns ERR_INVALID_PARAM (null argument or no output
     * path) or ERR_BUSY (an export is running) without any callback.
     */
    public synchronized int start(QStoryboard storyboard, QProducerParam param, Listener listener) {
        if (storyboard == null || param == null || listener == null
                || param.outputPath == null || param.outputPath.isEmpty()) {
            return ERR_INVALID_PARAM;
        }
        if (worker != null && worker.isAlive()) {
            return ERR_BUSY;
        }
        Looper looper = Looper.myLooper();
        final Handler callbackHandler = looper != null ? new Handler(looper) : null;
        final Listener target = listener;
        final QStoryboard board = storyboard;
        final QProducerParam job = param;
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                produce(board, job, target, callbackHandler);
            }
        }, "QProducer");
        worker.start();
        return 0;
    }

    /** Asks a running export to stop; it then reports onCancelled and leaves no output file. */
    public void cancel() {
        cancelled = true;
    }

    private void produce(QStoryboard storyboard, QProducerParam param, Listener listener, Handler handler) {
        deliver(handler, listener, Event.PROGRESS, 0f, 0, null);
        int duration = storyboard.getDuration();
        if (duration <= 0) {
            deliver(handler, listener, Event.FAILED, 0f, ERR_EMPTY_STORYBOARD, "storyboard has no content");
            return;
        }
        int[] size = outputSize(storyboard, param);
        if (size == null) {
            deliver(handler, listener, Event.FAILED, 0f, ERR_NO_SIZE, "no output size");
            return;
        }
        int fps = param.frameRate > 0 ? param.frameRate : QUtils.calStoryboardFps(storyboard, 60);
        fps = Math.max(1, Math.min(fps, 120));

        int passed = 0;
        int clipCount = storyboard.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            if (cancelled) {
                deliver(handler, listener, Event.CANCELLED, 0f, 0, null);
                return;
            }
            QClip clip = storyboard.getClip(i);
            passed += clip != null ? clip.getDuration() : 0;
            // the last step (writing the file) is the final 100
            deliver(handler, listener, Event.PROGRESS, Math.min(99f, passed * 99f / duration), 0, null);
        }

        File output = new File(param.outputPath);
        File partial = new File(param.outputPath + ".part");
        try {
            List<String> overlays = new ArrayList<>();
            for (QEffect effect : storyboard.getDataClip().getEffects()) {
                Object file = effect.getProperty(QEffect.PROP_SOURCE_FILE);
                if (effect.getTrackType() == QEffect.TRACK_VIDEO && file instanceof String) {
                    overlays.add((String) file);
                }
            }
            byte[] header = Mp4HeaderWriter.build(size[0], size[1], duration, fps, overlays);
            File dir = output.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            if (dir != null && dir.getUsableSpace() < header.length) {
                deliver(handler, listener, Event.FAILED, 0f, ERR_DISK_FULL, "no space left in " + dir);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(partial)) {
                out.write(header);
            }
            if (cancelled) {
                partial.delete();
                deliver(handler, listener, Event.CANCELLED, 0f, 0, null);
                return;
            }
            if ((output.exists() && !output.delete()) || !partial.renameTo(output)) {
                throw new IOException("cannot write " + output);
            }
        } catch (IOException e) {
            partial.delete();
            deliver(handler, listener, Event.FAILED, 0f, ERR_WRITE_FAILED, e.getMessage());
            return;
        }
        deliver(handler, listener, Event.PROGRESS, 100f, 0, null);
        deliver(handler, listener, Event.SUCCESS, 0f, 0, output.getPath());
    }

    /** width and height, or null when neither the param, the storyboard nor its clips give one. */
    private static int[] outputSize(QStoryboard storyboard, QProducerParam param) {
        if (param.width > 0 && param.height > 0) {
            return new int[]{param.width, param.height};
        }
        Object resolution = storyboard.getProperty(QStoryboard.PROP_OUTPUT_RESOLUTION);
        if (resolution instanceof QSize && ((QSize) resolution).mWidth > 0 && ((QSize) resolution).mHeight > 0) {
            return new int[]{((QSize) resolution).mWidth, ((QSize) resolution).mHeight};
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QVideoInfo info = (QVideoInfo) storyboard.getClip(i).getProperty(QClip.PROP_VIDEO_INFO);
            if (info != null && info.get(QVideoInfo.WIDTH) > 0 && info.get(QVideoInfo.HEIGHT) > 0) {
                return new int[]{info.get(QVideoInfo.WIDTH), info.get(QVideoInfo.HEIGHT)};
            }
        }
        return null;
    }

    private enum Event { PROGRESS, SUCCESS, FAILED, CANCELLED }

    private static void deliver(Handler handler, final Listener listener, final Event event,
                                final float percent, final int code, final String text) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case PROGRESS:
                        listener.onProgress(percent);
                        break;
                    case SUCCESS:
                        listener.onSuccess(text);
                        break;
                    case FAILED:
                        listener.onFailed(code, text);
                        break;
                    default:
                        listener.onCancelled();
                        break;
                }
            }
        };
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }
}
