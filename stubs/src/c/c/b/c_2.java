// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.b;

/** A block (part) of a download, as the listener callbacks name it. */
public interface c_2 {
}
