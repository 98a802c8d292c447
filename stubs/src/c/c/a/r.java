// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

/** Networks a request may use. */
public enum r {
    ALL
}
