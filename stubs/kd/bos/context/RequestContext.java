// Platform stand-in.
package kd.bos.context;

public class RequestContext {
    public static RequestContext getOrCreate() { return new RequestContext(); }
    public String getRequestId() { return Integer.toHexString(hashCode()); }
}
