// Platform stand-in.
package kd.bos.threads;

import kd.bos.context.OperationContext;

public class ThreadPools {
    public static void executeOnceIncludeRequestContext(String name, Runnable task, OperationContext context) { new Thread(task, name).start(); }
}
