/*
 * Checks that ThreadPool("test", 2) keeps serving after a task throws, and that a task posted
 * while one worker is blocked still runs on another worker. stopAll ends the pool at the end.
 */
package com.tencent.commonsdk;

import static org.junit.Assert.assertTrue;

import com.tencent.commonsdk.threadpool.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    @Test
    public void aFailingTaskKeepsItsWorkerAndABusyWorkerGetsHelp() throws Exception {
        ThreadPool pool = new ThreadPool("test", 2);
        CountDownLatch failed = new CountDownLatch(1);
        pool.post(null, () -> {
            failed.countDown();
            throw new IllegalStateException("the task fails");
        }, null);
        assertTrue(failed.await(2, TimeUnit.SECONDS));
        // Gives the pool time to finish handling the thrown exception before the next post, so the
        // following check covers the worker after the failure.
        Thread.sleep(300);
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch helped = new CountDownLatch(1);
        pool.post(null, () -> {
            busy.countDown();
            try {
                // Holds this worker until the third task counts down `helped`; the 5 s limit
                // bounds the wait if no second worker ever runs it.
                helped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, null);
        assertTrue("the worker of the failed task runs the next one", busy.await(2, TimeUnit.SECONDS));
        // This task can only run on another worker, because the first one is blocked waiting for
        // it; with a single worker, `helped` would not drop within 2 s and the assertion fails.
        pool.post(null, helped::countDown, null);
        assertTrue("a second worker runs a task while the first is busy", helped.await(2, TimeUnit.SECONDS));
        pool.stopAll();
    }
}
