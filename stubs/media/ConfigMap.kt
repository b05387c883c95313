// Stand-in for an unidentified library's immutable configuration: values by key, equal by content.
package media

data class ConfigMap(val values: Map<Any?, Any?>) {
    companion object {
        @JvmField
        val EMPTY = ConfigMap(emptyMap())
    }
}
