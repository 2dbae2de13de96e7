/*
 * set calls collect comma-joined pairs, where replaces the condition and and appends to it, so
 * where must come before and. Values and conditions are used verbatim, so string values need their
 * own quotes.
 */
package de.evvinia.villagershop.mysql;

/**
 * Builds an UPDATE statement from the given SQL fragments.
 */
public class UpdateQuery {

    private final String table;
    private String set = "";
    private String where = "";

    public UpdateQuery(String table) {
        this.table = table;
    }

    public UpdateQuery set(String column, String value) {
        // For example, set("a", "1").set("b", "2") gives a = 1, b = 2.
        set += (set.isEmpty() ? "" : ", ") + column + " = " + value;
        return this;
    }

    public UpdateQuery where(String condition) {
        where = " WHERE " + condition;
        return this;
    }

    public UpdateQuery and(String condition) {
        where += " AND " + condition;
        return this;
    }

    public String build() {
        // Without a where call the statement updates every row.
        return "UPDATE " + table + " SET " + set + where;
    }
}
