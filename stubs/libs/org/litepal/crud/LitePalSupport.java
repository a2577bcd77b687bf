// Stand-in for LitePal (org.litepal), not served by any registry: holds only what this app calls.
package org.litepal.crud;

/**
 * Base of the stored classes: save() inserts the object (or updates its row once saved), delete()
 * removes its row.
 */
public class LitePalSupport {
    /** Row id; 0 while the object is not stored. */
    long baseObjId;

    public boolean save() {
        return LitePalStore.save(this);
    }

    /** Removes this object's row; returns the number of rows deleted. */
    public int delete() {
        return LitePalStore.delete(this);
    }
}
