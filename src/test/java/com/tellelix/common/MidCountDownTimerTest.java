package com.tellelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The timer ticks on its own thread and calls back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class MidCountDownTimerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MidCountDownTimer.CountDownListener listener = new MidCountDownTimer.CountDownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            events.add("tick" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    private void runMainUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void countdownTicksThenFinishes() throws Exception {
        new MidCountDownTimer(250, 100, listener).start();
        runMainUntil(() -> events.contains("finish"));
        assertEquals(Arrays.asList("tick150", "tick50", "finish"), events.subList(0, 3));
    }

    @Test
    public void startAgainRunsOneCountdown() throws Exception {
        MidCountDownTimer timer = new MidCountDownTimer(500, 50, listener);
        long begin = System.currentTimeMillis();
        timer.start();
        timer.start();
        runMainUntil(() -> events.contains("finish"));
        // one countdown of ten ticks 50 ms apart, not two at once
        assertTrue(System.currentTimeMillis() - begin >= 500);
        assertEquals("tick450", events.get(0));
        events.clear();
        timer.start();
        runMainUntil(() -> events.contains("finish"));
        assertEquals(Arrays.asList("finish"), events);
    }

    @Test
    public void intervalOnlyTicksUntilCancelledAndNeverFinishes() throws Exception {
        MidCountDownTimer timer = new MidCountDownTimer(30, listener);
        timer.start();
        runMainUntil(() -> events.size() >= 5);
        timer.cancel();
        runMainUntil(() -> events.contains("cancel"));
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        int ticks = events.size() - 1;
        assertTrue(ticks >= 5);
        assertEquals(Collections.nCopies(ticks, "tick1"), events.subList(0, ticks));
        assertEquals("cancel", events.get(ticks));
    }
}
