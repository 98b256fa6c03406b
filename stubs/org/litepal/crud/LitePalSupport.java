/*
 * Stand-in for LitePal (not served): the base of a stored model.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts this model as a new row; true when it was stored. */
    public boolean save() {
        // A model that was already saved gets a second row here; LitePal updates its row.
        try {
            return LitePal.insert(this) != -1;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
