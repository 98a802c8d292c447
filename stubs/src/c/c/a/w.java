// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

/** A download request: the URL to fetch and the file path to write it to. */
public final class w {
    final String url;
    final String file;
    private t priority;
    private r network;

    public w(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same id as the download made from this request. */
    public int getId() {
        return (url + file).hashCode();
    }

    public void l(t priority) {
        this.priority = priority;
    }

    public void j(r network) {
        this.network = network;
    }
}
