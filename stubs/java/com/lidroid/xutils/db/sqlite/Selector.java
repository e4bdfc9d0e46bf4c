/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * A query on one entity class: conditions "column op value" joined by AND.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy = columnName;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The ORDER BY and LIMIT clauses, or "". */
    public String getOrderAndLimit() {
        return (orderBy == null ? "" : " ORDER BY \"" + orderBy + "\"")
                + (limit < 0 ? "" : " LIMIT " + limit + " OFFSET " + Math.max(offset, 0));
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return whereBuilder == null ? "" : whereBuilder.getWhere();
    }

    public String[] getArgs() {
        return whereBuilder == null ? new String[0] : whereBuilder.getArgs();
    }
}
