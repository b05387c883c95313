// Stand-in for a Flutter plug-in's platform-view creation params: the id of the registered entry to show.
package views;

public final class ViewRequest {
    public final long id;

    public ViewRequest(long id) {
        this.id = id;
    }
}
