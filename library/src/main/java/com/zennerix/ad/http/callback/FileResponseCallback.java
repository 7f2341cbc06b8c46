/*
 * Streams the response body into destDir/fileName inside parseNetworkResponse, which runs on the
 * okhttp thread. It posts progress to the main thread after each chunk and returns the saved File,
 * which RequestCall then hands to onResponse.
 */
package com.zennerix.ad.http.callback;

import com.zennerix.ad.http.HttpClient;
import com.zennerix.ad.http.util.HttpLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the response body to destDir/fileName and hands back the File.
 */
public abstract class FileResponseCallback extends Callback<File> {
    private final String destDir;
    private final String fileName;

    public FileResponseCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /**
     * Main thread. progress is 0..1 of total; total is the content length.
     */
    public void onProgress(float progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // FileOutputStream throws and RequestCall reports it through onError.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // Both streams are closed even when a read or write throws, and an existing file of the
        // same name is overwritten.
        try (InputStream is = response.body().byteStream();
             FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Each chunk gets its own final copy, so every posted Runnable reports the count
                // at that moment, e.g. 8192 then 16384 bytes of a 20000 total give 0.4096 then
                // 0.8192.
                final long current = sum;
                HttpClient.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(current * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();
        }
        HttpLogger.log("download saved to " + file.getAbsolutePath());
        return file;
    }
}
