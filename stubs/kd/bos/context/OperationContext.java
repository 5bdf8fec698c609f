// Platform stand-in.
package kd.bos.context;

public class OperationContext {
    public static OperationContext get() { return new OperationContext(); }
}
