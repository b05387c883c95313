/*
 * Uncaught-exception handler that first saves a crash report, then passes the same thread and
 * throwable on to the wrapped handler it was built with.
 */
package amap.map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Reporting runs first so the report is written before the wrapped handler, which may
            // end the process, gets control.
            CrashReporter.writeCrashReport(thread.getName(), throwable);
        } catch (Throwable ignored) {
            // The process is already in a crash path. Do not recursively fail.
        }

        Thread.UncaughtExceptionHandler handler = defaultHandler;
        // With no wrapped handler, the exception goes no further than the report.
        if (handler != null) handler.uncaughtException(thread, throwable);
    }
}
