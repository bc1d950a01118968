/*
 * Wraps an Android Handler so that queued messages do not keep the owning object reachable.
 * sendMessage and obtainMessage pass straight to a private InnerHandler, which holds this object
 * only through a weak reference. When a message arrives, InnerHandler hands it to the callback
 * given at construction, or to the overridable handleMessage if none was given, and drops it once
 * this object has been collected. ListNode and CleanupRunnable form a doubly linked list whose
 * unlinking is guarded by one shared lock.
 */
package com.belrotec.android.yosemite.base.handler;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {
    /**
     * One lock per handler, passed to its list nodes so that every unlink on that handler's list
     * is serialised.
     */
    private Lock lock = new ReentrantLock();
    private final Handler.Callback callback;
    private final InnerHandler handler;

    public WeakHandler() {
        new ListNode(lock, null);
        this.callback = null;
        this.handler = new InnerHandler(this);
    }

    public final boolean sendMessage(Message message) {
        return this.handler.sendMessage(message);
    }

    public final Message obtainMessage(int what) {
        return this.handler.obtainMessage(what);
    }

    public WeakHandler(@Nullable Handler.Callback callback) {
        new ListNode(lock, null);
        this.callback = callback;
        this.handler = new InnerHandler(this);
    }

    /**
     * The default does nothing; subclasses override it to receive messages when no callback was
     * passed in.
     */
    public void handleMessage(Message msg) {

    }

    /**
     * Static, so it holds no implicit reference to the outer object; the weak reference is the
     * only link, which lets the outer object be collected while messages still wait in the queue.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<WeakHandler> mTarget;

        InnerHandler(WeakHandler target) {
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WeakHandler target = this.mTarget.get();
            if (target != null) {
                // A non-null callback takes precedence, so an overridden handleMessage is not
                // reached when a callback was supplied.
                if (target.callback != null) {
                    target.callback.handleMessage(msg);
                } else {
                    target.handleMessage(msg);
                }
            }

        }
    }

    private static final class CleanupRunnable implements Runnable {
        private final WeakReference<Runnable> runnable;
        private final WeakReference<ListNode> node;

        CleanupRunnable(WeakReference<Runnable> runnable, WeakReference<ListNode> node) {
            this.runnable = runnable;
            this.node = node;
        }

        /**
         * Unlinks its node before running the wrapped task; each step is skipped if its referent
         * has already been collected.
         */
        @Override
        public void run() {
            Runnable r = this.runnable.get();
            ListNode n = this.node.get();
            if (n != null) {
                n.unlink();
            }

            if (r != null) {
                r.run();
            }

        }
    }

    private static final class ListNode {
        @Nullable
        ListNode next;
        @Nullable
        ListNode previous;
        @NonNull
        Lock lock;

        @NonNull
        final CleanupRunnable cleanup;

        public ListNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.lock = lock;
            this.cleanup = new CleanupRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Splices this node out by pointing its neighbours at each other, holding the shared lock
         * so that unlinks of adjacent nodes do not interleave. Clearing both links afterwards
         * makes a second call leave the list unchanged. It returns the node's cleanup task.
         */
        public CleanupRunnable unlink() {
            this.lock.lock();

            try {
                if (this.previous != null) {
                    this.previous.next = this.next;
                }

                if (this.next != null) {
                    this.next.previous = this.previous;
                }

                this.previous = null;
                this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.cleanup;
        }
    }
}
