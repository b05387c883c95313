// Stand-in for kotlin.jvm.internal.Ref.ObjectRef: a mutable object slot shared with a callback.
package refs;

public class ResultHolder {
    public Object value;
}
