/*
 * Downloads the file named by the "url" extra into the app cache directory on the IntentService
 * worker thread, showing a progress notification as bytes arrive. The file takes the URL's last
 * path segment as its name. A failed or non-2xx response deletes the partial file, and the finally
 * block cancels the notification once the request is under way.
 */
package com.veldanex.captain.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.veldanex.captain.base.App;
import com.veldanex.captain.common.ProgressNotification;
import com.zalsara.lbase.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包到应用缓存目录，通知栏显示进度
 */
public class DownloadApkService extends IntentService {

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or missing url ends the job without showing anything.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        ProgressNotification notification = new ProgressNotification(this);
        notification.showProgress();
        File apk = new File(App.get().getAppCacheDir(), Uri.parse(url).getLastPathSegment());
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the Response and frees its connection on both success and
        // failure.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status is raised as an IOException so it takes the same cleanup path as a
            // network error.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            // contentLength is -1 when the server gives no length; progress then stays 0 for the
            // whole download.
            long total = body.contentLength();
            long done = 0;
            int shown = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Whole percent; 3,000,000 of 12,000,000 bytes gives 25. The notification is
                    // updated only when this value changes, not once per 8 KB chunk.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != shown) {
                        shown = progress;
                        notification.updateProgress(progress);
                    }
                }
            }
            L.i("DownloadApkService", "downloaded " + apk.getAbsolutePath());
        } catch (IOException e) {
            L.e("DownloadApkService", "download error", e);
            // Removes the partial file so a truncated package is not left in the cache.
            apk.delete();
        } finally {
            notification.cancelProgress();
        }
    }
}
