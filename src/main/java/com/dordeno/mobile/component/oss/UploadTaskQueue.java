/*
 * Holds upload tasks in a list kept sorted by UploadTask's natural order, so index 0 is always the
 * next task handed out, and caps it at 20 by dropping the last entry before inserting into a full
 * queue. Every list change happens under one ReentrantLock, and count mirrors the list size so
 * size and the quick empty checks can read it without locking. Producers never wait; consumers
 * block in take or timed poll on notEmpty, which each offer signals. Iteration uses a locked
 * snapshot, and serialization writes the elements followed by a null marker.
 */
package com.dordeno.mobile.component.oss;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 阻塞的任务队列，按优先级排序，超过 20 个任务时丢弃末尾的任务。
 */
class UploadTaskQueue extends AbstractQueue<UploadTask>
        implements Serializable, BlockingQueue<UploadTask> {
    private static final long serialVersionUID = 3072246696301008977L;

    /**
     * Sorted after every insert; its size must always equal count, so any code that adds or
     * removes here must adjust count under the lock.
     */
    private ArrayList<UploadTask> dataList = new ArrayList<>();

    //队列中的任务数
    private final AtomicInteger count = new AtomicInteger();
    /**
     * 当入队或者出队时需要获取的锁
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 当队列为空时 take 接口消费者阻塞在这个条件上，
     * 当插入成功，则可以唤醒消费者
     */
    private final Condition notEmpty = lock.newCondition();

    public UploadTaskQueue() {
    }

    /**
     * Never blocks: offer always makes room by evicting, so there is nothing to wait for.
     */
    @Override
    public void put(UploadTask uploadTask) {
        offer(uploadTask);
    }

    /**
     * The timeout and unit are ignored for the same reason; the result is that of offer.
     */
    @Override
    public boolean offer(UploadTask uploadTask, long timeout, TimeUnit unit) {
        return offer(uploadTask);
    }

    /**
     * Returns false for null instead of throwing; every other call returns true, even one that
     * evicted a task.
     */
    @Override
    public boolean offer(UploadTask uploadTask) {
        if (uploadTask == null) return false;
        final ReentrantLock lock = this.lock;
        AtomicInteger count = this.count;
        lock.lock();
        try {
            //删除末尾的任务维持长度
            while (count.get() >= 20) {
                // The tail is the lowest-ranked task in sort order, and it goes before the new
                // task is added, so the newcomer always gets in even if it would itself sort last.
                // Example: with 20 queued, an offer removes index 19, appends, sorts, and count
                // ends at 20 again.
                dataList.remove(count.get() - 1);
                count.getAndDecrement();
            }
            dataList.add(uploadTask);
            // Requires UploadTask to be Comparable; sorting keeps the head at index 0 for take,
            // poll and peek.
            Collections.sort(dataList);
            count.getAndIncrement();
            // Wakes one consumer waiting in take or timed poll.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Waits until an item exists, then removes the head; an interrupt while acquiring the lock or
     * waiting throws InterruptedException and leaves the queue unchanged.
     */
    @Override
    public UploadTask take() throws InterruptedException {
        UploadTask data;
        AtomicInteger count = this.count;
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // Loops rather than waiting once, because await can return spuriously or another
            // consumer may have taken the item first.
            while (count.get() == 0) {
                notEmpty.await();
            }
            data = dataList.remove(0);
            count.getAndDecrement();
        } finally {
            lock.unlock();
        }
        return data;
    }

    /**
     * Checks count before locking to skip the lock when empty; the check is repeated under the
     * lock because another thread can take the last item in between.
     */
    @Override
    public UploadTask poll() {
        final AtomicInteger count = this.count;
        if (count.get() == 0)
            return null;
        UploadTask x = null;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (count.get() > 0) {
                x = dataList.remove(0);
                // getAndDecrement returns the old size, so a value above 1 means items remain and
                // another waiting consumer is woken to take one.
                if (count.getAndDecrement() > 1) {
                    notEmpty.signal();
                }
            }
        } finally {
            lock.unlock();
        }
        return x;
    }

    @Override
    public UploadTask poll(long timeout, TimeUnit unit) throws InterruptedException {
        UploadTask x;
        //超时时间
        long nanos = unit.toNanos(timeout);
        AtomicInteger count = this.count;
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            //如果没有任务会阻塞，直到条件满足或者超过阻塞时间
            while (count.get() == 0) {
                if (nanos <= 0)
                    return null;
                // awaitNanos returns the time still left, so repeated wakeups share one budget and
                // null is returned once it runs out with the queue still empty. Example: a 100 ms
                // timeout woken after 30 ms with nothing queued waits about 70 ms more.
                nanos = notEmpty.awaitNanos(nanos);
            }
            x = dataList.remove(0);
            if (count.getAndDecrement() > 1)
                notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return x;
    }

    /**
     * Returns the head without removing it, or null when empty, with the same unlocked pre-check
     * and locked re-check as poll.
     */
    @Override
    public UploadTask peek() {
        final AtomicInteger count = this.count;
        if (count.get() == 0)
            return null;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            UploadTask x = null;
            if (count.get() > 0) {
                x = dataList.get(0);
            }
            return x;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Matches through UploadTask.equals and removes only the first match; count drops only when
     * something was removed.
     */
    @Override
    public boolean remove(Object o) {
        if (o == null) return false;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (dataList.remove(o)) {
                count.getAndDecrement();
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * Deletes every task whose key equals the given key; a null or empty key does nothing.
     */
    public void removeByUniqueKey(String key) {
        if (key == null || key.equals("")) return;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int remove = 0;
            // The index advances only when nothing was removed, because a removal shifts the
            // following tasks left into the current slot. Example: keys a, b, a with key a: index
            // 0 is removed leaving b, a; index 0 is b so the index becomes 1; index 1 is a and is
            // removed; count is now 1 and the loop ends.
            while (remove < count.get()) {
                if (dataList.get(remove).key.equals(key)) {
                    dataList.remove(remove);
                    count.getAndDecrement();
                } else {
                    remove++;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // List and counter are reset together under the lock so size never reports elements
            // that are gone.
            dataList.clear();
            count.getAndSet(0);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses UploadTask.equals; null returns false rather than throwing.
     */
    @Override
    public boolean contains(Object o) {
        if (o == null) return false;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return dataList.contains(o);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public Object[] toArray() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Sized from count, which equals the list size while the lock is held; elements come
            // head first.
            Object[] a = new Object[count.get()];
            int k = 0;
            for (UploadTask n : dataList) {
                a[k++] = n;
            }
            return a;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Follows the Collection contract: a too-small array is replaced by a new one of the same
     * component type, and in a larger array the slot after the last element is set to null.
     */
    @Override
    public <T> T[] toArray(T[] a) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int size = count.get();
            if (a.length < size) {
                a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
            }
            int k = 0;
            for (UploadTask n : dataList) {
                a[k++] = (T) n;
            }
            if (a.length > k) {
                a[k] = null;
            }
            return a;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        return count.get();
    }

    /**
     * 20 matches the cap in offer; because offer evicts instead of refusing, a result of 0 does
     * not mean offers will fail.
     */
    @Override
    public int remainingCapacity() {
        return 20 - count.get();
    }

    @Override
    public int drainTo(Collection<? super UploadTask> c) {
        // Integer.MAX_VALUE as the limit moves every queued task.
        return drainTo(c, Integer.MAX_VALUE);
    }

    /**
     * Moves tasks from the head into c in queue order, up to maxElements, and returns how many
     * moved; throws NullPointerException for a null target and IllegalArgumentException when
     * draining into itself.
     */
    @Override
    public int drainTo(Collection<? super UploadTask> c, int maxElements) {
        if (c == null)
            throw new NullPointerException();
        if (c == this)
            throw new IllegalArgumentException();
        if (maxElements <= 0)
            return 0;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int n = Math.min(maxElements, count.get());
            for (int i = 0; i < n; i++) {
                // Taking index 0 each time keeps priority order in c.
                c.add(dataList.remove(0));
                count.getAndDecrement();
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    private void writeObject(java.io.ObjectOutputStream s)
            throws IOException {

        // Holding the lock keeps inserts and removals from interleaving with the write, so the
        // elements written match count.
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Write out all elements in the proper order.
            s.defaultWriteObject();
            int size = count.get();
            for (int i = 0; i < size; i++) {
                s.writeObject(dataList.get(i));
            }
            // Use trailing null as sentinel
            s.writeObject(null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reconstitutes the {@code UploadTaskQueue} instance from a stream (that is,
     * deserializes it).
     *
     * @param s the stream
     * @throws ClassNotFoundException if the class of a serialized object
     *                                could not be found
     * @throws IOException            if an I/O error occurs
     */
    private void readObject(java.io.ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Read in all elements and place in queue
        s.defaultReadObject();
        final ReentrantLock lock = this.lock;
        lock.lock();
        // Starts from an empty list and zero count, so the restored queue holds only what follows
        // in the stream.
        count.set(0);
        dataList = new ArrayList<>();
        lock.unlock();
        for (; ; ) {
            UploadTask item = (UploadTask) s.readObject();
            if (item == null)
                break;
            // add goes through offer, so restored tasks are sorted again and the 20-task cap
            // applies; the null marker ends the loop before reaching here.
            add(item);
        }
    }

    /**
     * Iterates over a snapshot taken by toArray, so later changes to the queue are not seen and
     * never disturb the iteration.
     */
    @Override
    public Iterator<UploadTask> iterator() {
        return new Itr(toArray());
    }

    final class Itr implements Iterator {
        final Object[] items;
        int cursor;
        /**
         * Stays -1 until next is called and returns to -1 after each remove, so remove is allowed
         * once per next.
         */
        int lastReturned = -1;

        Itr(Object[] items) {
            this.items = items;
        }

        @Override
        public boolean hasNext() {
            return cursor < items.length;
        }

        @Override
        public UploadTask next() {
            return nextItem();
        }

        public UploadTask nextItem() {
            if (cursor >= items.length) {
                throw new NoSuchElementException();
            }
            lastReturned = cursor;
            return (UploadTask) items[cursor++];
        }

        @Override
        public void remove() {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }
            // Removes from the live queue by equality; if the task was already taken or evicted,
            // nothing happens.
            UploadTaskQueue.this.remove(items[lastReturned]);
            lastReturned = -1;
        }
    }
}
