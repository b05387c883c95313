// Stand-in for a load task of an unidentified view library: its request and the object the request is for.
package layout;

public class LoadTask {
    public final Request request = new Request();

    public static class Request {
        public Object target;
    }
}
