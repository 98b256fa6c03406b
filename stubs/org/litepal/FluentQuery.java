/*
 * Stand-in for LitePal (not served): a query built by LitePal.where.
 */
package org.litepal;

import android.database.Cursor;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first row that matches, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        try (Cursor cursor = LitePal.database(modelClass).query(modelClass.getSimpleName(), null,
                conditions[0], LitePal.values(conditions), null, null, "id", "1")) {
            return cursor.moveToFirst() ? LitePal.fromCursor(cursor, modelClass) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
