// Platform stand-in.
package kd.bos.db;

import java.util.*;

public class SqlBuilder {
    String sql = "";
    final List<Object> params = new ArrayList<>();

    public void append(String sql, Object... params) { this.sql += sql; this.params.addAll(Arrays.asList(params)); }
}
