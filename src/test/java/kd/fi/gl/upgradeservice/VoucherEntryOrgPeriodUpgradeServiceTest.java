/*
 * Runs the upgrade against an in-memory H2 database: entries 1 and 2 have org 0 and take their
 * voucher's org and period, and a second run finds nothing left.
 */
package kd.fi.gl.upgradeservice;

import static org.junit.Assert.assertEquals;

import java.sql.*;

import org.junit.Test;

public class VoucherEntryOrgPeriodUpgradeServiceTest {
    @Test(timeout = 60000)
    public void upgradesThenSkips() throws Exception {
        System.setProperty("db.fi.url", "jdbc:h2:mem:gl");
        // This connection stays open for the whole test, which keeps the H2 in-memory database
        // alive between the stub DB's short-lived connections.
        Statement statement = DriverManager.getConnection("jdbc:h2:mem:gl").createStatement();
        statement.execute("runscript from 'src/main/resources/schema.sql'; insert into t_gl_voucher values (1, 1, 7), (2, 2, 8);"
                + "insert into t_gl_voucherentry values (1, 1, 0, 0), (2, 2, 0, 0), (3, 2, 3, 9)");
        assertEquals("凭证分录升级组织和期间字段成功, 更新分录数:2", upgrade());
        ResultSet rs = statement.executeQuery("select listagg(forgid || fperiodid) within group (order by fentryid) from t_gl_voucherentry");
        rs.next();
        // Entry 1 takes voucher 1's org 1 and period 7, entry 2 takes 2 and 8, and entry 3, whose
        // org is 3, is left as is.
        assertEquals("17,28,39", rs.getString(1));
        assertEquals("凭证分录升级组织和期间字段成功", upgrade());
    }

    private String upgrade() {
        return new VoucherEntryOrgPeriodUpgradeService().beforeExecuteSqlWithResult(null, null, "fi", null).getLog();
    }
}
