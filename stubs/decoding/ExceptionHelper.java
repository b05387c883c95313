// Stand-in for the outlined body of a Kotlin/media3 checkState(condition, message) failure.
package decoding;

public final class ExceptionHelper {
    /** The state failure to throw, carrying message. */
    public static RuntimeException attachMessage(IllegalStateException template, String message) {
        return new IllegalStateException(message, template.getCause());
    }
}
