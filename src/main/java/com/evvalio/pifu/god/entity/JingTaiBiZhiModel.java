package com.evvalio.pifu.god.entity;

/**
 * A static wallpaper of the catalogue.
 */
public class JingTaiBiZhiModel {
    /**
     * There is no setter; only deserialization can fill this.
     */
    private String smallUrl;

    public String getSmallUrl() {
        return smallUrl;
    }
}
