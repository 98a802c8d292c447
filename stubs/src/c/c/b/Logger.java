// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.b;

import android.util.Log;

/** The configuration's logger: lines are written to logcat only while it is enabled. */
public final class Logger {
    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(String message) {
        if (enabled) {
            Log.d("Fetch2", message);
        }
    }
}
