package glasses;

import channel.ResultCallback;

import java.util.Map;

/** Answers a finished download with its {code, size, path} map. */
public final class ResultRunnable implements Runnable {
    private final ResultCallback result;
    private final Map map;

    public ResultRunnable(ResultCallback result, Map map, int kind) {
        this.result = result;
        this.map = map;
    }

    @Override
    public void run() {
        result.success(map);
    }
}
