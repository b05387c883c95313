// Stand-in for Play Services' RemoteCall: the call a client runs against its service, completing a task source.
package common;

public interface RemoteCall {
    void accept(Object client, Object taskSource);
}
