// Stand-in for com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks (Play Services base).
package api;

import callbacks.ClientCallbacks;

public interface ConnectionCallbacks extends ClientCallbacks {
}
