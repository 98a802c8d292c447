// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.b;

/** One-method callback: called with the request on success, or with the error on failure. */
public interface u {
    void a(Object value);
}
