// Stand-in for Play Services' TaskCompletionSource (only handed to the binder callbacks here).
package tasks;

public class TaskSource {
}
