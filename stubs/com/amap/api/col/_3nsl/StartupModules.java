// Stand-in for an AMap SDK internal (_3nsl): the start-up modules (storage, network, tracking,
// cache); records which have started.
package com.amap.api.col._3nsl;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StartupModules {
    public static final Set<String> started = new CopyOnWriteArraySet<>();

    public static void initStorage(Context context) { started.add("storage"); }

    public static void initNetwork(Context context) { started.add("network"); }

    public static void initTracking(Context context) { started.add("tracking"); }

    public static void initCache(Context context) { started.add("cache"); }
}
