package com.tellelix.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * This class is not based on {@link android.os.CountDownTimer}.
 * {@link java.util.concurrent.ScheduledExecutorService ScheduledExecutorService} is used instead.
 * <p/>
 * Ticks run on a worker thread; the listener callbacks are posted to the main thread.
 */
public class MidCountDownTimer {

    /**
     * Listener callbacks run on the main looper. Ticks run on the single executor thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> tickTask;
    private final long interval;
    private final CountDownListener listener;
    private long remaining;
    private volatile boolean canceled = false;
    private volatile boolean paused = false;
    private boolean ignoreElapsed = false;


    /**
     * Times are in milliseconds. The first tick comes one interval after start(), and later ticks
     * come one interval after the previous one ends.
     */
    public MidCountDownTimer(long remaining, long interval, CountDownListener listener) {
        this.remaining = remaining;
        this.interval = interval;
        this.listener = listener;
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Similar to onTick() method of CountDownTimer. the onTick() methods will be called every time interval.
     * But with this constructor, this timer never finishes; it only stops when it is canceled.
     */
    public MidCountDownTimer(long interval, CountDownListener listener) {
        // Remaining is fixed at 1 and never reduced, so it never reaches 0 and onFinish is never
        // called.
        this(1, interval, listener);
        ignoreElapsed = true;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        canceled = true;
    }

    /**
     * if this timer isn't canceled, then onCancel() wouldn't be callback.
     */
    public synchronized void start() {
        canceled = false;
        paused = false;
        // A cancel or a finish shuts the executor down, so a new start takes a new one; a start
        // while running replaces the earlier ticks instead of adding to them.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        if (tickTask != null) {
            tickTask.cancel(false);
        }
        tickTask = executor.scheduleWithFixedDelay(new TickTask(), interval, interval, TimeUnit.MILLISECONDS);
    }


    private class TickTask implements Runnable {

        @Override
        public void run() {
            // A cancel takes effect at the next tick. The executor stops, and onCancel is posted
            // to the main thread.
            if (canceled) {
                executor.shutdown();
                Log.d("MidCountDownTimer", "timer was canceled");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
                return;
            }
            if (paused) {
                Log.d("MidCountDownTimer", "isPaused skip this tick");
                return;
            }
            if (!ignoreElapsed) {
                // With remaining 2500 and interval 1000, the values are 1500, then 500, then -500.
                // The last one is at or below 0 and triggers onFinish.
                remaining -= interval;
            }
            mainHandler.post(new Runnable() {
                // The value is captured now, so a later tick changing remaining does not alter
                // what this posted callback sees.
                final long remainingSnapshot = remaining;

                @Override
                public void run() {
                    if (remainingSnapshot <= 0) {
                        listener.onFinish();
                        // Finishing stops the executor from the main thread. Ticks already
                        // scheduled after this are not run.
                        executor.shutdown();
                    } else {
                        listener.onTick(remainingSnapshot);
                    }
                }
            });
        }
    }

    public interface CountDownListener {
        /**
         * Same to {@link android.os.CountDownTimer#onTick(long)}
         */
        void onTick(long millisUntilFinished);

        /**
         * Same to {@link android.os.CountDownTimer#onFinish()}.
         * If the timer is created by {@link #MidCountDownTimer(long, CountDownListener)},
         * onFinish() is never called.
         */
        void onFinish();

        /**
         * This method will only be called if the countdown is canceled.
         */
        void onCancel();
    }
}
