/*
 * Stand-in for the native video engine's Java API (jallarix.utils.WorkThreadTaskItem): one task for
 * a WorkThread, with its parameter, its result and a wait for its completion.
 */
package jallarix.utils;

public class WorkThreadTaskItem {
    public int nTaskType;
    public Object taskParamObj;
    public Object taskResultObj;
    public int nTaskResultCode;
    public String strTag;

    private final boolean syncTask;
    private Thread worker;
    private boolean queued;
    private boolean done;

    public WorkThreadTaskItem(boolean sync) {
        this.syncTask = sync;
    }

    public boolean isSyncTask() {
        return syncTask;
    }

    /**
     * Blocks until the thread the task was given to has run or aborted it. Returns at once for a
     * task never queued, and on the worker thread itself (where waiting could never end).
     */
    public synchronized void waitDone() {
        if (Thread.currentThread() == worker) {
            return;
        }
        while (queued && !done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    synchronized void queuedOn(Thread workerThread) {
        worker = workerThread;
        queued = true;
        done = false;
    }

    synchronized void markDone() {
        done = true;
        notifyAll();
    }
}
