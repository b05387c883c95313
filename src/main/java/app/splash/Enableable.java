/*
 * One yes-or-no query that PreDrawGuard asks of a session to decide whether drawing is held back.
 */
package app.splash;

public interface Enableable {
    boolean isEnabled();
}
