// Stand-in for share_plus's SharePlusPendingIntent: its companion's result slot (the chosen share target, "" while none).
package dev.fluttercommunity.plus.share;

public class SharePlusPendingIntent {
    public static String a = "";
}
