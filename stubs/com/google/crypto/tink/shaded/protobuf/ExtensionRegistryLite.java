// Stand-in for protobuf-lite's ExtensionRegistryLite as shaded into Tink: the empty registry (no extensions known).
package com.google.crypto.tink.shaded.protobuf;

public final class ExtensionRegistryLite {
    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

    public static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY;
    }
}
