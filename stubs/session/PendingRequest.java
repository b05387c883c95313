// Stand-in for a pending request of an unidentified library's session controller: the control it waits on and its outcome.
package session;

import control.Control;

public class PendingRequest {
    public Control control;
    public boolean succeeded;
    public Throwable cause;
}
