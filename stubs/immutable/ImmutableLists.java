// Stand-in for com.google.common.collect.ImmutableList.builder() (Guava).
package immutable;

public final class ImmutableLists {
    public static ImmutableListBuilder builder() {
        return new ImmutableListBuilder();
    }
}
