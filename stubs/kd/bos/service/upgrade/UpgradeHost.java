// Host stand-in: runs the upgrade service named by args[0].
package kd.bos.service.upgrade;

public class UpgradeHost {
    public static void main(String[] args) throws Exception {
        UpgradeResult result = ((IUpgradeService) Class.forName(args[0]).getDeclaredConstructor().newInstance()).beforeExecuteSqlWithResult(null, null, "fi", null);
        System.out.println("success " + result.success + ": " + result.getLog());
    }
}
