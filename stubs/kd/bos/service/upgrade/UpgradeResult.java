// Platform stand-in.
package kd.bos.service.upgrade;

public class UpgradeResult {
    boolean success;
    private String log;

    public void setSuccess(boolean success) { this.success = success; }
    public void setErrorInfo(String errorInfo) { }
    public String getLog() { return log; }
    public void setLog(String log) { this.log = log; }
}
