// Stand-in for Play Services' ListenerHolder and its ListenerKey (a listener and its type, equal by both).
package common;

import java.util.Objects;

public class ListenerHolder {
    public Key key;
    public Object listener;

    public static class Key {
        public Object listener;
        public String type;

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).listener == listener && Objects.equals(((Key) o).type, type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + Objects.hashCode(type);
        }
    }
}
