// Stand-in for androidx ServiceCompat's typed startForeground (API 29 and API 34 paths), with the
// recording notification id 18.
package compat;

import android.app.Notification;
import android.app.Service;

public final class ForegroundStarter {
    private ForegroundStarter() {}

    public static void startApi34(Service service, Notification notification, int type) {
        service.startForeground(18, notification, type);
    }

    public static void startApi29(Service service, Notification notification, int type) {
        service.startForeground(18, notification, type);
    }
}
