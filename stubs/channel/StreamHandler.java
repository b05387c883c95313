// Stand-in for the Flutter embedding's EventChannel.StreamHandler: a Dart listen starts the stream, a cancel ends it.
package channel;

public interface StreamHandler {
    void onListen(Object arguments, EventSink sink);

    void onCancel();
}
