/*
 * Copies each voucher's organization and period onto its entries whose forgid is still 0. run
 * streams the vouchers owning such entries and hands one update per voucher, as a Callable, to the
 * shared bounded queue that Consumer threads drain. The shared isAbort flag stops both sides, and
 * run ends by calling producerFinished, so setConsumer must be called before run.
 */
package kd.fi.gl.util;

import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.db.*;
import kd.bos.logging.*;
import kd.fi.gl.util.threads.Consumer;

public class VoucherEntryInitProducer implements Runnable {
    private static final Log LOG = LogFactory.getLog(VoucherEntryInitProducer.class);
    private final BlockingQueue<Callable> taskQueue;
    private final AtomicBoolean isAbort;
    private Consumer consumer;

    public VoucherEntryInitProducer(BlockingQueue<Callable> taskQueue, String taskIdentifier, AtomicBoolean isAbort) {
        this.taskQueue = taskQueue;
        this.isAbort = isAbort;
    }

    public void setConsumer(Consumer consumer) { this.consumer = consumer; }

    @Override
    public void run() {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid, forgid, fperiodid from t_gl_voucher where fid in (select fid from t_gl_voucherentry where forgid = ?)", 0);
        try {
            DB.query(DBRoute.of("fi"), sqlBuilder, rs -> {
                while (!isAbort.get() && rs.next()) {
                    SqlBuilder update = new SqlBuilder();
                    // offer waits at most 100 ms, so a full queue is retried in a loop that
                    // rechecks isAbort and gives up once a worker has failed.
                    update.append("update t_gl_voucherentry set forgid = ?, fperiodid = ? where fid = ? and forgid = ?", rs.getLong(2), rs.getLong(3), rs.getLong(1), 0);
                    while (!isAbort.get() && !taskQueue.offer(() -> DB.update(DBRoute.of("fi"), update), 100, TimeUnit.MILLISECONDS));
                }
                return null;
            });
        } catch (Throwable e) {
            LOG.error("producer failed", e);
            isAbort.set(true);
        } finally {
            consumer.producerFinished();
        }
    }
}
