// Stand-in for the boxed outcome (kotlin.Result) an unidentified library hands its callbacks.
package control;

public interface Result {
}
