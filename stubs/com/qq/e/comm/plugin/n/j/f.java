// Stand-in for a part of Tencent's ad SDK (not the SDK): downloads a url's body into a file. The error
// code is the HTTP status, or -1 when no answer came.
package com.qq.e.comm.plugin.n.j;

import com.qq.e.comm.plugin.n.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class f {

    private final String url;
    private final File file;
    private final int tries;
    private final c settings;
    private int code;
    private String message;

    public f(String url, File file, int tries, c settings) {
        this.url = url;
        this.file = file;
        this.tries = tries;
        this.settings = settings;
    }

    /** True once the body is in the file; after failed tries the file is removed. */
    public boolean d() {
        for (int i = 0; i < tries; i++) {
            try {
                if (download()) {
                    return true;
                }
            } catch (IOException e) {
                code = -1;
                message = e.toString();
            }
        }
        file.delete();
        return false;
    }

    private boolean download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(settings.connectTimeout);
        conn.setReadTimeout(settings.readTimeout);
        conn.setUseCaches(settings.useCaches);
        try {
            code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                message = "HTTP " + code;
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
