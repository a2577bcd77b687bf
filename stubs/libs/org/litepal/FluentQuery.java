// Stand-in for LitePal (org.litepal), not served by any registry: holds only what this app calls.
package org.litepal;

import org.litepal.crud.LitePalStore;

import java.util.List;

public class FluentQuery {
    String[] conditions = new String[0];
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions, orderBy, null);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalStore.find(modelClass, conditions, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
