// Stand-in for com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener (Play Services base).
package api;

import callbacks.ClientCallbacks;

public interface ConnectionFailedListener extends ClientCallbacks {
}
