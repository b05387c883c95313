// Stand-in for io.flutter.plugin.common.MessageCodec (messages pass between Java objects in memory here, so it has no members).
package messaging;

public interface MessageCodec {
}
