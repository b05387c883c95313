// Stand-in for Play Services' internal connection callbacks (ConnectionCallbacks / OnConnectionFailedListener).
package callbacks;

public interface ClientCallbacks {
}
