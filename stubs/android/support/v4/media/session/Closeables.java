// Stand-in for the holder class that the shrinker merged into the media-session package: the
// AMap privacy flag, set once the privacy-consent calls have been made.
package android.support.v4.media.session;

public final class Closeables {
    public static boolean privacyInitialized;

    private Closeables() {}
}
