// Stand-in for media3's ExtensionLoader: the constructor of an optional extension class, looked up by name.
package extensions

import java.lang.reflect.Constructor

class ExtensionLoader(private val className: String, private vararg val parameterTypes: Class<*>) {
    /** Throws ClassNotFoundException when the extension is not on the class path. */
    fun getConstructor(): Constructor<*>? = Class.forName(className).getConstructor(*parameterTypes)
}
