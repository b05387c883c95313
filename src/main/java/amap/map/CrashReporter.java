/*
 * Builds fatal crash reports and serves as an event-stream handler. writeCrashReport gathers app,
 * device, user and exception details into JSON. It saves that JSON as one file per crash in a
 * pending folder and can append a readable entry to a log file. The static appContext must be set
 * before any report is written, and logPath decides whether the log entry is written. As a stream
 * handler, an instance only stores or clears the event sink of the target its kind selects.
 */
package amap.map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.datastore.preferences.protobuf.StringFormat;

import app.audio.CommonUtils;

import channel.EventSink;
import channel.StreamHandler;

import com.evdavel.gls.RideTrackingService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * kind 1 feeds NaviBridge.eventSink. Every other kind, including INSTANCE with kind 0, feeds
 * RideTrackingService.tracker.
 */
public final class CrashReporter implements StreamHandler {
   /**
    * Shared kind-0 instance, so its stream feeds the ride tracker.
    */
   public static final CrashReporter INSTANCE = new CrashReporter(0);
   /**
    * Read for package info, preferences and the files folder. If it is still null, the report
    * fails and the error is rethrown to the caller.
    */
   public static Context appContext;
   public static volatile boolean reporting;
   /**
    * Empty means no readable log entry is appended. Only the JSON file is written.
    */
   public static volatile String logPath = "";
   public final int kind;

   public CrashReporter(int kind) {
      this.kind = kind;
   }

   /**
    * Saves the crash as a pending JSON report and, when a log path is set,
    * appends a readable entry to that log file.
    */
   public static void writeCrashReport(String threadName, Throwable throwable) {
      try {
         PackageManager packageManager = appContext.getPackageManager();
         PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
         JSONObject object = new JSONObject();
         object.put("eventId", UUID.randomUUID().toString());
         object.put("platform", "android");
         object.put("source", "java");
         object.put("level", "fatal");
         String versionName = packageInfo.versionName;
         object.put("appVersion", versionName == null ? "" : versionName);
         // Uses the long version code as a string, so large codes are not truncated.
         object.put("buildNumber", String.valueOf(packageInfo.getLongVersionCode()));
         object.put("osVersion", Build.VERSION.RELEASE);
         object.put("deviceModel", Build.MODEL);
         object.put("brand", Build.BRAND);
         // A stored id is added only if it parses as a long. For example, "42" becomes 42, while
         // "abc" leaves userId out.
         String userId = appContext.getSharedPreferences("crash_reporter", 0).getString("user_id", null);
         if (userId != null) {
            Number number = StringsKt.toLongOrNull(userId);
            if (number != null) {
               object.put("userId", number.longValue());
            }
         }
         object.put("exceptionType", throwable.getClass().getName());
         String message = throwable.getMessage();
         object.put("message", message == null ? "" : message);
         object.put("stack", Log.getStackTraceString(throwable));
         object.put("thread", threadName);
         // Wall-clock epoch milliseconds. The log entry below formats its own timestamp
         // separately.
         object.put("occurredAt", System.currentTimeMillis());
         File pendingDir = new File(appContext.getFilesDir(), "crash_pending");
         File dir = null;
         // If the folder can't be found or created, dir stays null and nothing is written, the log
         // included.
         if (pendingDir.exists() || pendingDir.mkdirs()) {
            dir = pendingDir;
         }
         if (dir != null) {
            // The file is named after the random eventId, so every crash gets its own file and
            // none is overwritten.
            File reportFile = new File(dir, StringFormat.format(object.getString("eventId"), ".json"));
            String json = object.toString();
            Charset charset = Charsets.UTF_8;
            FileOutputStream stream = new FileOutputStream(reportFile);
            try {
               CommonUtils.writeStringChunked(stream, json, charset);
            } catch (Throwable t) {
               // Closes the stream without hiding the write error, then rethrows it.
               CloseableKt.closeFinally(stream, t);
               throw t;
            }
            stream.close();
            String message1 = throwable.getMessage();
            // Readable block framed by CRASH and END CRASH markers, with a timestamp formatted in
            // US locale to the millisecond.
            String entry = new StringBuilder("\n===== CRASH ")
                  .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                  .append(" =====\nsource: java | ").append(throwable.getClass().getName()).append(": ")
                  .append(message1 != null ? message1 : "").append('\n')
                  .append(Log.getStackTraceString(throwable)).append("\n===== END CRASH =====\n").toString();
            String path = logPath;
            if (path.length() != 0) {
               // Failures while appending to the log file are ignored.
               try {
                  // Opened in append mode, so earlier entries are kept.
                  FileOutputStream logStream = new FileOutputStream(new File(path), true);
                  try {
                     CommonUtils.writeStringChunked(logStream, entry, charset);
                  } catch (Throwable t) {
                     CloseableKt.closeFinally(logStream, t);
                     throw t;
                  }
                  logStream.close();
               } catch (Throwable ignored) {
               }
            }
         }
      } catch (Throwable t) {
         // Any failure in building or writing the JSON report reaches the caller unchecked.
         // CrashHandler catches and drops it.
         throw sneakyThrow(t);
      }
   }

   @Override
   public final void onListen(Object arguments, EventSink events) {
      // The sink set here is cleared again by onCancel for the same kind.
      switch (kind) {
         case 1:
            NaviBridge.eventSink = events;
            return;
         default:
            RideTrackingService.tracker = events;
            return;
      }
   }

   @Override
   public final void onCancel() {
      switch (kind) {
         case 1:
            NaviBridge.eventSink = null;
            return;
         default:
            RideTrackingService.tracker = null;
            return;
      }
   }

   /** Rethrows any throwable without declaring checked exceptions. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
