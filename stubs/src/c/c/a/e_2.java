// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

/** A download error; g() gives its cause, never null. */
public final class e_2 {
    private final Throwable throwable;

    e_2(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable g() {
        return throwable;
    }
}
