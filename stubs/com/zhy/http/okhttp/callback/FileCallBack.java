// Stand-in for okhttputils' FileCallBack (not served by any registry): the members this project calls, on okhttp3.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Saves the body into destFileDir/destFileName, reporting progress on the main thread. */
    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        Handler handler = new Handler(Looper.getMainLooper());
        final long total = response.body().contentLength();
        long written = 0;
        int lastPercent = -1;
        boolean done = false;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    int percent = (int) (written * 100 / total);
                    // Posted only when the whole percent changes, unlike okhttputils, which posts
                    // after every buffer read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final float progress = Math.min(1f, written / (float) total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                inProgress(progress, total, id);
                            }
                        });
                    }
                }
            }
            out.flush();
            done = true;
        } finally {
            // Unlike okhttputils, a partly written file is deleted when the copy fails.
            if (!done) {
                file.delete();
            }
        }
        return file;
    }
}
