package com.belrotec.android.yosemite.base.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belrotec.android.yosemite.base.LazyValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide entry point for running work on the main thread or on a background io thread.
 */
public class GlobalTaskExecutor {

    /**
     * Built on the first getInstance call through LazyValue, not at class load.
     */
    private static LazyValue<GlobalTaskExecutor> instanceHolder = new LazyValue<GlobalTaskExecutor>() {
        @Override
        protected GlobalTaskExecutor create() {
            return new GlobalTaskExecutor();
        }
    };

    public static GlobalTaskExecutor getInstance() {
        return instanceHolder.get();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With an unbounded queue the pool never grows past its one core thread, so io tasks run one
     * at a time in submission order. The 30-second keep-alive only applies to threads above the
     * core size.
     */
    private ExecutorService ioExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(), new GlobalThreadFactory("io"));

    /**
     * Extends AtomicLong so the object itself is the counter: threads are named
     * "io-pool-thread-0", "io-pool-thread-1", and so on.
     */
    private static final class GlobalThreadFactory extends AtomicLong implements ThreadFactory {
        private final String namePrefix;

        GlobalThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix + "-pool-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, namePrefix + getAndIncrement());
        }
    }

    private GlobalTaskExecutor() {
    }

    /**
     * Runs the given {@code runnable} on the main thread, directly if the
     * current thread already is the main thread.
     *
     * @param runnable non null runnable instance
     */
    public void runOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs inline and synchronously; posting would defer it to
        // a later message.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /**
     * Posts the given {@code runnable} to the main thread, regardless
     * of which thread the current thread is.
     *
     * @param runnable non null runnable instance
     */
    public void postToMainThread(@NonNull Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Executes the given {@code runnable} on a io thread.
     *
     * @param runnable non null runnable instance
     */
    public void executeOnIo(@NonNull Runnable runnable) {
        ioExecutor.execute(runnable);
    }

    /**
     * Returns whether current thread is the main thread.
     *
     * @return true or false
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
