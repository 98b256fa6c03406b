package com.evvalio.pifu.god.entity;

/**
 * A picked media file: flag 0 picture, 1 audio, any other video; duration as shown, e.g. "01:05".
 */
public class MediaModel {
    /**
     * All three are fixed at construction. flag is not checked, so any int is accepted.
     */
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }
}
