/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * A query on one entity class: conditions (see WhereBuilder), an order and a limit.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder other) {
        where.and(other);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", \"" : "\"").append(columnName).append(desc ? "\" DESC" : "\" ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SQL after the table name: WHERE, ORDER BY and LIMIT as far as given. */
    /** With limit: how many rows to skip first. */
    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public String getClauses() {
        return (where == null ? "" : " WHERE " + where.getWhere())
                + (orderBy.length() == 0 ? "" : " ORDER BY " + orderBy)
                + (limit < 0 ? "" : " LIMIT " + limit + " OFFSET " + Math.max(offset, 0));
    }

    public String[] getArgs() {
        return where == null ? new String[0] : where.getArgs();
    }
}
