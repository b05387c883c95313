// Stand-in for androidx.core.util.Consumer.
package callback;

public interface Callback {
    void accept(Object value);
}
