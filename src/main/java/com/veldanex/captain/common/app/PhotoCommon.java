package com.veldanex.captain.common.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LBitmap;
import com.zalsara.lbase.widget.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从本地相册选图片
 */
public class PhotoCommon {

    private static final String tag = PhotoCommon.class.getSimpleName();

    /**
     * 相册选图的请求码，结果在onActivityResult中用getPhotoFile取得
     */
    public static final int REQUEST_CODE_LOCAL_PHOTO = 111;

    /**
     * 打开相册
     */
    public static void startLocalPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_LOCAL_PHOTO);
        } catch (ActivityNotFoundException e) {
            T.ss("没有可用的相册");
        }
    }

    /**
     * 取得选中的图片文件，没有选中或读取失败时为null
     */
    public static File getPhotoFile(Activity activity, int requestCode, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (TextUtils.isEmpty(uri.getAuthority())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        // A media Uri names its file in the DATA column.
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            L.e(tag, "query photo error", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // Otherwise the picture is copied into the cache.
        File file = LBitmap.getCacheFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            L.e(tag, "copy photo error", e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
