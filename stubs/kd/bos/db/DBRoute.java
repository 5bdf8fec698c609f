// Platform stand-in.
package kd.bos.db;

public record DBRoute(String key) {
    public static DBRoute of(String key) { return new DBRoute(key); }
}
