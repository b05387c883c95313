// Stand-in for the Flutter embedding's BinaryMessenger.BinaryReply / BasicMessageChannel.Reply: takes the answer to one message.
package messaging;

public interface ReplySink {
    void reply(Object reply);
}
