// Stand-in for play-services-location's callback registration: the ListenerHolder currently in use.
package tasks;

import common.ListenerHolder;

public class CallbackHolder {
    public Object activeHolder;

    public ListenerHolder listenerHolder() {
        return (ListenerHolder) activeHolder;
    }
}
