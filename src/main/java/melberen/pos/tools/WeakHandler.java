/*
 * Posts runnables and messages to the main thread without letting the queue keep the caller alive.
 * post and postDelayed add the runnable to pending and queue a WeakRunnable that reaches it only
 * through a weak reference; when it runs, it removes the runnable from pending. Messages go to
 * ExecHandler, which passes them to the callback through another weak reference.
 */
package melberen.pos.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A main-thread Handler that does not keep its owner alive: the message queue holds only weak
 * references to the callback and to posted runnables, while this object (a field of the owner)
 * holds the strong ones. Once the owner is gone, pending work is dropped instead of leaking it.
 */
public class WeakHandler {

    private final Handler.Callback callback; // strong reference, lives as long as the owner
    /**
     * Synchronized because runnables can be posted from any thread while the main thread removes
     * them as they run.
     */
    private final Set<Runnable> pending = Collections.synchronizedSet(new HashSet<Runnable>());
    private final Handler handler;

    public WeakHandler() {
        // With no callback, messages are still queued, but handleMessage drops them.
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    private Runnable wrap(Runnable r) {
        pending.add(r);
        return new WeakRunnable(r, pending);
    }

    private static class ExecHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the callback's owner from being collected.
         */
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnable;
        private final WeakReference<Set<Runnable>> owner;

        WeakRunnable(Runnable runnable, Set<Runnable> owner) {
            this.runnable = new WeakReference<>(runnable);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = runnable.get();
            Set<Runnable> set = owner.get();
            // Removed before running, so a runnable that posts itself again is added back and
            // kept.
            if (set != null) {
                set.remove(r);
            }
            // A cleared reference means pending no longer held the runnable, so its owner was
            // collected and the work is skipped.
            if (r != null) {
                r.run();
            }
        }
    }
}
