// Stand-in for LitePal (org.litepal), not served by any registry: holds only what this app calls.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.List;

/**
 * Entry point of the object store: rows of LitePalSupport subclasses in one SQLite database.
 * Conditions are SQL WHERE text with "?" marks, followed by the values bound to them, e.g.
 * where("bookId=? and type=?", id, type).
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, new String[0], null, null);
    }

    /** The first stored row, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.delete(modelClass, conditions);
    }
}
