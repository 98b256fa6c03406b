/*
 * Stand-in for RxFFmpeg (not served): an ffmpeg command line, overwriting its output.
 */
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String word) {
        add(word);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
