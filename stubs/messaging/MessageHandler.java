// Stand-in for the Flutter embedding's BinaryMessenger.BinaryMessageHandler / BasicMessageChannel.MessageHandler.
package messaging;

public interface MessageHandler {
    void onMessage(Object message, ReplySink reply);
}
