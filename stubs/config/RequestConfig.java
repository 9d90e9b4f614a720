// Stand-in for the download library's request, which can't be had under this name: a real HTTP GET of url into
// path on a background thread, its progress and end reported to the listener on the main thread.
package config;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestConfig {

    public final String url;
    // the file to write; a folder gets the file named as the URL's last segment
    public String path;
    // download again when the file exists
    public boolean forceReload;
    public Object tag;
    // least milliseconds between two progress reports
    public int interval;
    public final Core core = new Core();
    public RequestListener listener;
    public boolean started;

    public static final class Core {
        public final Options options = new Options();
    }

    public static final class Options {
        // milliseconds before the request goes out
        public int delay;
    }

    public RequestConfig(String url) {
        this.url = url;
    }

    public void start() {
        started = true;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Thread.sleep(core.options.delay);
                File file = new File(path).getAbsoluteFile();
                if (file.isDirectory()) {
                    String name = new File(new URL(url).getPath()).getName();
                    file = new File(file, name.isEmpty() ? "download" : name);
                }
                File target = file;
                if (target.exists() && !forceReload) {
                    main.post(() -> listener.onComplete(target));
                    return;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                long reported = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - reported >= interval) {
                            reported = now;
                            long progress = done;
                            main.post(() -> listener.onProgress(progress, total));
                        }
                    }
                }
                main.post(() -> listener.onComplete(target));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }
}
