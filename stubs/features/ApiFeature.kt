// Stand-in for Play Services' Feature: a named service capability and its version.
package features

class ApiFeature(val name: String, private val versionNumber: Long) {
    fun version(): Long = versionNumber
}
