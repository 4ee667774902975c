// Stand-in for LitePal's FluentQuery (org.litepal): a chained select/where/order/limit/offset query.
package org.litepal;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FluentQuery {
    private String[] columns;
    private String[] conditions;
    private String order;
    private Integer limit;
    private Integer offset;

    /** Only these columns (and id) are read; the other fields keep their defaults. */
    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String[] cols = null;
        if (columns != null && columns.length > 0) {
            Set<String> set = new LinkedHashSet<>(Arrays.asList(columns));
            set.add("id");
            cols = set.toArray(new String[0]);
        }
        String range = offset == null ? (limit == null ? null : String.valueOf(limit))
                : offset + "," + (limit == null ? -1 : limit);
        return LitePal.read(modelClass, LitePal.db(modelClass).query(modelClass.getSimpleName(), cols,
                LitePal.clause(conditions), LitePal.args(conditions), null, null, order, range));
    }
}
