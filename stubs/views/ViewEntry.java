// Stand-in for a Flutter plug-in's registered view entry: the content it shows.
package views;

import display.ContentView;

public final class ViewEntry {
    public final ContentView content;

    public ViewEntry(ContentView content) {
        this.content = content;
    }
}
