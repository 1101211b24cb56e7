/*
 * Stand-in for the native video engine's Java API (jallarix.utils.WorkThread): a HandlerThread that
 * runs the tasks given to it in order, each through WorkThreadCB.onClearTask. interrupt() stops the
 * looper; tasks still waiting are reported to onEvent as EVENT_TASK_ABORTED (-5) instead of run.
 */
package jallarix.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WorkThread extends HandlerThread {

    public interface WorkThreadCB {
        void onClearTask(WorkThreadTaskItem taskItem) throws Exception;

        void onEvent(int eventType, int eventParam0, int eventParam1, WorkThreadTaskItem eventDataItem)
                throws Exception;
    }

    /** onEvent type for a task dropped because the thread was interrupted before running it. */
    public static final int EVENT_TASK_ABORTED = -5;

    private static final String TAG = "WorkThread";

    private final WorkThreadCB callback;
    private final Object lock = new Object();
    private final List<WorkThreadTaskItem> pending = new ArrayList<>();
    private Handler handler;
    private volatile boolean interrupted;
    private volatile int osPriority = Process.THREAD_PRIORITY_DEFAULT;
    private volatile int idleMode;

    public WorkThread(WorkThreadCB callback, String name) {
        super(name);
        this.callback = callback;
    }

    /** Applied when the thread starts, or at once if it is already running. */
    public void setOSThreadPriority(int priority) {
        osPriority = priority;
        int tid = getThreadId();
        if (isAlive() && tid != -1) {
            applyPriority(tid, priority);
        }
    }

    /** Kept only: the looper always sleeps until the next task arrives. */
    public void setIdleMode(int mode) {
        idleMode = mode;
    }

    @Override
    protected void onLooperPrepared() {
        applyPriority(Process.myTid(), osPriority);
        synchronized (lock) {
            handler = new Handler(getLooper());
            for (WorkThreadTaskItem item : pending) {
                post(item);
            }
        }
    }

    /** Queues the task under the given tag; a task given after interrupt() is aborted at once. */
    public void addTask(String tag, WorkThreadTaskItem taskItem) {
        taskItem.strTag = tag;
        taskItem.queuedOn(this);
        synchronized (lock) {
            if (!interrupted) {
                pending.add(taskItem);
                if (handler != null) {
                    post(taskItem);
                }
                return;
            }
        }
        abort(taskItem);
    }

    @Override
    public void interrupt() {
        List<WorkThreadTaskItem> dropped;
        synchronized (lock) {
            interrupted = true;
            dropped = new ArrayList<>(pending);
            pending.clear();
        }
        quit();
        for (WorkThreadTaskItem item : dropped) {
            abort(item);
        }
    }

    @Override
    public boolean isInterrupted() {
        return interrupted;
    }

    private void post(final WorkThreadTaskItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runTask(item);
            }
        });
    }

    private void runTask(WorkThreadTaskItem item) {
        synchronized (lock) {
            if (!pending.remove(item)) {
                return;
            }
        }
        try {
            callback.onClearTask(item);
        } catch (Exception e) {
            Log.e(TAG, getName() + " task " + item.strTag + " failed", e);
        } finally {
            item.markDone();
        }
    }

    private void abort(WorkThreadTaskItem item) {
        try {
            callback.onEvent(EVENT_TASK_ABORTED, 0, 0, item);
        } catch (Exception e) {
            Log.e(TAG, getName() + " abort of " + item.strTag + " failed", e);
        } finally {
            item.markDone();
        }
    }

    private static void applyPriority(int tid, int priority) {
        try {
            Process.setThreadPriority(tid, priority);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot set priority " + priority, e);
        }
    }
}
