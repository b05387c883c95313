// Stand-in for the Flutter embedding's GeneratedPluginRegister.
package t4;

import d7.c_2;

public final class a_2 {
    /** registerGeneratedPlugins: no plug-in entry class is part of this program, so there is none to register. */
    public static void I(c_2 engine) {}
}
