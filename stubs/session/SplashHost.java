// Stand-in for the library type that the shrinker's merged SplashCallback lambdas receive (only its type is checked).
package session;

public interface SplashHost {
}
