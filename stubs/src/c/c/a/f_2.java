// A small working stand-in for the Fetch2 download manager, written from its callers (the real library is not served).
package c.c.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import c.c.b.c_2;
import c.c.b.u;

/**
 * The download manager: f_2.a.a(config) gives an instance. Downloads run on a small background
 * pool (the config's concurrency); listeners and callbacks are called on the main thread.
 */
public final class f_2 {
    public static final a_2 a = new a_2();

    private final g config;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<m> listeners = new ArrayList<>();

    private f_2(g config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.concurrency, runnable -> {
            Thread thread = new Thread(runnable, "fetch2-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Adds a listener. */
    public void a(m listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void removeListener(m listener) {
        listeners.remove(listener);
    }

    /** Closes the instance: no listener is told again, and no further download starts. */
    public void close() {
        listeners.clear();
        executor.shutdown();
    }

    /** Downloads the request's URL to its file, then calls onOk with the request or onError with the error. */
    public void b(final w request, final u onOk, final u onError) {
        final c.c.a.a_2 download = new c.c.a.a_2(request.getId(), request.file);
        tell(listener -> listener.z(download));
        executor.execute(() -> run(request, download, onOk, onError));
    }

    private void run(final w request, final c.c.a.a_2 download, final u onOk, final u onError) {
        tell(listener -> listener.a(download, Collections.<c_2>emptyList(), 1));
        config.o().d("started " + request.url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + request.url);
                }
                long total = connection.getContentLengthLong();
                File parent = new File(request.file).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long start = System.currentTimeMillis();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(request.file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        if (percent != download.progress) {
                            download.progress = percent;
                            final long bytesPerSecond = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            final long eta = (total - done) * 1000 / Math.max(1, bytesPerSecond);
                            tell(listener -> listener.b(download, eta, bytesPerSecond));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            download.progress = 100;
            config.o().d("completed " + request.file);
            mainHandler.post(() -> onOk.a(request));
            tell(listener -> listener.Q(download));
        } catch (Exception ex) {
            final e_2 error = new e_2(ex);
            config.o().d("failed " + request.url + ": " + ex);
            mainHandler.post(() -> onError.a(error));
            tell(listener -> listener.c(download, error, ex));
        }
    }

    /** Calls every listener on the main thread. */
    private void tell(final Event event) {
        mainHandler.post(() -> {
            for (m listener : new ArrayList<>(listeners)) {
                event.call(listener);
            }
        });
    }

    private interface Event {
        void call(m listener);
    }

    /** Gives download manager instances. */
    public static final class a_2 {
        public f_2 a(g config) {
            return new f_2(config);
        }
    }
}
