/*
 * Stand-in for RxFFmpeg (not served): hands the command to the machine's ffmpeg program and reports
 * its progress from what ffmpeg prints.
 */
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private boolean debug;
    private Process running;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** When on, ffmpeg's output is printed. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs command (its first word is "ffmpeg") on an io thread; results come on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            // Starts ffmpeg as a separate process, so this machine needs an ffmpeg program; the
            // RxFFmpeg library instead runs its own bundled ffmpeg inside the app's process
            // through native code.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            emitter.setCancellable(process::destroy);
            long duration = 0;
            String last = "";
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; last = line) {
                    if (debug) {
                        System.out.println(line);
                    }
                    Matcher matcher = TIME.matcher(line);
                    if (matcher.find()) {
                        long millis = ((Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3))) * 60
                                + Long.parseLong(matcher.group(4))) * 1000 + Long.parseLong(matcher.group(5)) * 10;
                        if (matcher.group(1).startsWith("Duration")) {
                            duration = millis;
                        } else {
                            emitter.onNext(new RxFFmpegProgress(duration > 0 ? (int) (millis * 100 / duration) : 0, millis));
                        }
                    }
                }
            }
            if (process.waitFor() == 0) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new IOException(last));
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops a command still running. */
    public void onDestroy() {
        if (running != null) {
            running.destroy();
            running = null;
        }
    }
}
