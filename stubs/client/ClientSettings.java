// Stand-in for com.google.android.gms.common.internal.ClientSettings (Play Services base).
package client;

public final class ClientSettings {
}
