// Stand-in for com.google.android.gms.common.api.Api.Client (Play Services base).
package api;

public interface ApiClient {
}
