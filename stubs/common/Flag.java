// Stand-in for Kotlin's Ref.BooleanRef under its shrunk name: a mutable boolean shared with a callback.
package common;

public final class Flag {
    public boolean value;
}
