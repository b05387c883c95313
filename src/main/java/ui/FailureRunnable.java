package ui;

import channel.ResultCallback;

/** Answers a download that failed in connecting, HTTP or file I/O. */
public final class FailureRunnable implements Runnable {
    private final ResultCallback result;

    public FailureRunnable(ResultCallback result, int kind) {
        this.result = result;
    }

    @Override
    public void run() {
        result.error("DOWNLOAD_FAILED", "HTTP download failed", null);
    }
}
