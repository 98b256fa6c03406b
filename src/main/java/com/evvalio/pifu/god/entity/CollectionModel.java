/*
 * Keeps the path of one collected wallpaper as a LitePal record, read and set through its
 * accessors.
 */
package com.evvalio.pifu.god.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A collected wallpaper, by its path.
 */
public class CollectionModel extends LitePalSupport {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
