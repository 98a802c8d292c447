// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

import java.util.List;

import c.c.b.c_2;

/** Download listener; every callback runs on the main thread. */
public interface m {
    /** Added. */
    void z(a_2 download);

    /** Queued. */
    void S(a_2 download, boolean waitingOnNetwork);

    /** Started. */
    void a(a_2 download, List<? extends c_2> blocks, int totalBlocks);

    /** Progress. */
    void b(a_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /** Error. */
    void c(a_2 download, e_2 error, Throwable throwable);

    /** Block updated. */
    void d(a_2 download, c_2 block, int totalBlocks);

    /** Completed. */
    void Q(a_2 download);

    /** Paused. */
    void F(a_2 download);

    /** Cancelled. */
    void m(a_2 download);

    /** Deleted. */
    void B(a_2 download);

    /** Resumed. */
    void N(a_2 download);

    /** Removed. */
    void y(a_2 download);
}
