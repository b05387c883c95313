// Stand-in for the shrinker's API outline that each notification-channel creation runs first; the
// host's NotificationChannel needs no preparation.
package setup;

public final class ChannelInitializer {
    private ChannelInitializer() {}

    public static void prepare() {}
}
