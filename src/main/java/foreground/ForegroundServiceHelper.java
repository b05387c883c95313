package foreground;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Typed foreground starts (API 29+): the guard keeps the glasses connected, the ride uses location. */
public final class ForegroundServiceHelper {
    private ForegroundServiceHelper() {}

    public static void startGuardForeground(Service service, Notification notification) {
        service.startForeground(17, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startLocationForeground(Service service, Notification notification) {
        service.startForeground(18, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
