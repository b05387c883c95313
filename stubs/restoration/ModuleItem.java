// Stand-in for the Flutter embedding's RestorationChannel: keeps the restoration data sent to the framework.
package restoration;

public final class ModuleItem {
    public byte[] data;
}
