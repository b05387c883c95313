// Stand-in for an unidentified library's connection manager: the session controller it drives.
package connect;

import session.SessionController;

public class ConnectionManager {
    public SessionController sessionController;
}
