/*
 * Runs a one-time upgrade of voucher entry organization and period fields, but only when some
 * entry still has organization id 0. A producer and a consumer run on separate pool threads and
 * share a bounded task queue and an abort flag. The calling thread waits for the consumer's finish
 * latch, then reports success with the handled-entry count, or records the failure and rethrows
 * it.
 */
package kd.fi.gl.upgradeservice;

import java.sql.ResultSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.threads.ThreadPools;
import kd.fi.gl.util.VoucherEntryInitProducer;
import kd.fi.gl.util.threads.Consumer;

/**
 * @Description:凭证分录升级服务
 */
public class VoucherEntryOrgPeriodUpgradeService implements IUpgradeService {
    private static final Log LOG = LogFactory.getLog(VoucherEntryOrgPeriodUpgradeService.class);
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The class-level lock serializes calls within this JVM, so two concurrent calls cannot
        // start competing producer and consumer pairs.
        synchronized (VoucherEntryOrgPeriodUpgradeService.class) {
            UpgradeResult result = new UpgradeResult();
            SqlBuilder sqlBuilder = new SqlBuilder();
            //存在组织为空的分录时才需要升级
            sqlBuilder.append("select TOP 1 fid from t_gl_voucherentry where forgid = 0");
            // The handler returns rs.next(), which is true as soon as one entry with forgid = 0
            // exists; TOP 1 keeps the check to a single row.
            Boolean isNeedUpgrade = DB.query(DBRoute.of("fi"), sqlBuilder, new ResultSetHandler<Boolean>() {
                @Override
                public Boolean handle(ResultSet rs) throws Exception {
                    return rs.next();
                }
            });
            if(isNeedUpgrade){
                try{
                    int threadParallelism = 8;
                    // Capacity is 8 * 8 = 64 tasks. The fair flag makes blocked threads take turns
                    // in arrival order, so a producer that outpaces the consumer waits instead of
                    // growing memory.
                    BlockingQueue<Callable> taskQueue = new ArrayBlockingQueue<>(threadParallelism*8,true);
                    // The producer and consumer share this flag, so either side can signal the
                    // other to stop.
                    AtomicBoolean isAbort = new AtomicBoolean(false);
                    String taskIdentifier = "upgradeUpgradeVoucherEntryOrgAndPeriod " + RequestContext.getOrCreate().getRequestId();
                    VoucherEntryInitProducer producer = new VoucherEntryInitProducer(taskQueue,taskIdentifier,isAbort);
                    Consumer consumer = new Consumer(taskQueue,taskIdentifier,threadParallelism,producer,isAbort);
                    // The producer needs its consumer before either thread starts, so this wiring
                    // must come before the two execute calls.
                    producer.setConsumer(consumer);
                    ThreadPools.executeOnceIncludeRequestContext("fi-gl-updateEntryRedundant-producer",producer, OperationContext.get());
                    ThreadPools.executeOnceIncludeRequestContext("fi-gl-updateEntryRedundant-consumer",consumer,OperationContext.get());
                    try {
                        // Blocks until the consumer counts its latch down, so the handled count
                        // read below is final.
                        consumer.getFinishLatch().await();
                        LOG.info(taskIdentifier +" upgrade success");
                    } catch (InterruptedException e) {
                        LOG.error(taskIdentifier + " failed to upgrade on " + e.getMessage(),e);
                        // This is caught by the outer catch, which records the failure in the
                        // result.
                        throw new KDBizException(e.getMessage());
                    }
                    result.setSuccess(true);
                    result.setLog(String.format(ResManager.loadKDString("凭证分录升级组织和期间字段成功, 更新分录数:%s","VoucherEntryOrgPeriodUpgradeService_1","fi-gl-upgradeservice"),consumer.getTotalHandleItemCnt()));
                }catch (Throwable e){
                    result.setSuccess(false);
                    result.setErrorInfo(e.getMessage());
                    result.setLog(String.format("%1$s%2$s",ResManager.loadKDString("凭证分录升级组织和期间字段失败","VoucherEntryOrgPeriodUpgradeService_3","fi-gl-upgradeservice"),e.getMessage()));
                    LOG.error("VoucherEntryOrgPeriodUpgradeService upgrade failed:" + e.getMessage(),e);
                    // The failure is rethrown after filling in the result, so the caller gets the
                    // exception rather than the result.
                    throw e;
                }
            }else{
                LOG.info("VoucherEntryOrgPeriodUpgradeService upgrade no need.");
                result.setSuccess(true);
                result.setLog(ResManager.loadKDString("凭证分录升级组织和期间字段成功","VoucherEntryOrgPeriodUpgradeService_2","fi-gl-upgradeservice"));
            }
            return result;
        }
    }
}
