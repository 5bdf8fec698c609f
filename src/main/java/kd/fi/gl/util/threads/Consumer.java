/*
 * Runs the queued update tasks on a fixed number of worker threads and sums the row counts they
 * return. run starts one thread per latch count; each thread polls the shared queue and stops once
 * the producer has finished and the queue is empty, or once isAbort is set. Callers await
 * getFinishLatch before reading getTotalHandleItemCnt.
 */
package kd.fi.gl.util.threads;

import java.util.concurrent.*;
import java.util.concurrent.atomic.*;

import kd.bos.logging.*;

public class Consumer implements Runnable {
    private static final Log LOG = LogFactory.getLog(Consumer.class);
    private final BlockingQueue<Callable> taskQueue;
    private final AtomicBoolean isAbort;
    private final CountDownLatch finishLatch;
    private final AtomicInteger totalHandleItemCnt = new AtomicInteger();
    /**
     * Volatile so the workers see the flag written on the producer's thread.
     */
    private volatile boolean isProducerFinished;

    public Consumer(BlockingQueue<Callable> taskQueue, String taskIdentifier, int threadParallelism, Runnable producer, AtomicBoolean isAbort) {
        this.taskQueue = taskQueue;
        this.isAbort = isAbort;
        this.finishLatch = new CountDownLatch(threadParallelism);
    }

    public void producerFinished() { isProducerFinished = true; }

    @Override
    public void run() {
        for (long i = finishLatch.getCount(); i > 0; i--) new Thread(this::consume).start();
    }

    private void consume() {
        try {
            while (!isAbort.get()) {
                Callable task = taskQueue.poll(100, TimeUnit.MILLISECONDS);
                // The poll timeout lets an idle worker recheck both flags; producerFinished is set
                // only after the producer's last offer, so a set flag plus an empty queue means no
                // task can still arrive.
                if (task != null) totalHandleItemCnt.addAndGet((Integer) task.call());
                else if (isProducerFinished && taskQueue.isEmpty()) break;
            }
        } catch (Throwable e) {
            LOG.error("task failed", e);
            // Setting the shared flag stops the other workers and the producer's offer loop.
            isAbort.set(true);
        } finally {
            finishLatch.countDown();
        }
    }

    public CountDownLatch getFinishLatch() { return finishLatch; }

    public int getTotalHandleItemCnt() { return totalHandleItemCnt.get(); }
}
