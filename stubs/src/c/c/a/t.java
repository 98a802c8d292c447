// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

/** Request priority. */
public enum t {
    HIGH
}
