/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Conditions "column op value" joined by AND or OR. The values are bound as parameters; an array
 * or a collection after "in" or "not in" gives one parameter a member.
 */
public class WhereBuilder {

    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append("", columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** The other builder's conditions, in brackets, joined by AND. */
    public WhereBuilder and(WhereBuilder other) {
        join("AND").append('(').append(other.where).append(')');
        args.addAll(other.args);
        return this;
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        join(joiner).append('"').append(columnName).append("\" ").append(op).append(' ');
        String lower = op.trim().toLowerCase();
        if (lower.equals("in") || lower.equals("not in")) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object each : (Iterable<?>) value) {
                    values.add(each);
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            }
            where.append('(');
            for (int i = 0; i < values.size(); i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(arg(values.get(i)));
            }
            where.append(')');
        } else {
            where.append('?');
            args.add(arg(value));
        }
        return this;
    }

    private StringBuilder join(String joiner) {
        if (where.length() > 0) {
            where.append(' ').append(joiner).append(' ');
        }
        return where;
    }

    private static String arg(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
