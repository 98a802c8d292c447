// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

import android.content.Context;

import c.c.b.Logger;

/** The download manager's configuration, made with g.a_2. */
public final class g {
    final int concurrency;
    private final Logger logger = new Logger();

    private g(int concurrency) {
        this.concurrency = concurrency;
    }

    public Logger o() {
        return logger;
    }

    /** Configuration builder. */
    public static final class a_2 {
        private int concurrency = 1;

        public a_2(Context context) {
        }

        /** How many downloads run at once. */
        public a_2 b(int concurrency) {
            this.concurrency = concurrency;
            return this;
        }

        public g a() {
            return new g(concurrency);
        }
    }
}
