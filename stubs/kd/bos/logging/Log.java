// Platform stand-in.
package kd.bos.logging;

public class Log {
    public void info(String message) { System.err.println(message); }
    public void error(String message, Throwable e) { info(message); e.printStackTrace(); }
}
