// Stand-in for the Flutter embedding's DartExecutor: e is its binary messenger.
package e7;

import messaging.BinaryMessenger;

public final class b_2 {
    public final BinaryMessenger e = new BinaryMessenger();
}
