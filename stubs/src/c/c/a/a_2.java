// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

/** A download as the listener callbacks see it. */
public final class a_2 {
    private final int id;
    private final String file;
    volatile int progress;

    a_2(int id, String file) {
        this.id = id;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    /** Progress in percent, 0 to 100. */
    public int Z() {
        return progress;
    }
}
