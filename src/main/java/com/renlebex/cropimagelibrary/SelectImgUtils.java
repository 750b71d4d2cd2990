/*
 * Starts the system camera or gallery for a picture, turns the result into a file path and passes
 * it to an image or crop screen. openCameraToTakePicture picks a timestamped PNG name, keeps it in
 * a static field and in shared preferences, and asks the camera to write to that file, while the
 * gallery picker returns a URI instead. The caller forwards onActivityResult to handleResult,
 * which routes request code 100 to the camera handler and 101 to the gallery handler. Both
 * handlers start a screen under request code 102, and getResult turns the "path" extra that screen
 * returns into a File.
 */
package com.renlebex.cropimagelibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

/**
 * Desc:有关使用图库或相机的工具类
 */
public class SelectImgUtils {
    /**
     * Request code for the camera capture; handleResult matches it to call handleImgFromCamera.
     */
    public static final int FLAG_CHOOSE_FROM_PHONE = 100;
    /**
     * Request code for the gallery pick; handleResult passes the returned Intent on to
     * handleImgFromGallery.
     */
    public static final int FLAG_CHOOSE_FROM_GALLERY = 101;
    /**
     * Names both the folder under external storage and the shared-preferences file that holds the
     * camera file name.
     */
    public static final String IMAGE_PATH = "hippo";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Folder where camera pictures are written, external storage root plus
     * hippo/images/screenshots; the camera handlers rebuild their paths from it.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    /**
     * Last name chosen by openCameraToTakePicture; read only as the fallback when the preferences
     * hold no name.
     */
    private static String localTempImageFileName = "";

    /**
     * 打开相机
     */
    public static void openCameraToTakePicture(Activity activity) {
        // 判断是否有相机
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            //没有安装摄相头或者没有添加权限
            Toast.makeText(activity, "摄像头不存在或者未添加权限", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String storageState = Environment.getExternalStorageState();
                // When external storage is not mounted, the method returns without starting the
                // camera or telling the user.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    // The name is the current millisecond time, and it is kept in a static field
                    // and in the preferences (the process may die while the camera is in front)
                    // so the camera result handlers can rebuild the same path later.
                    localTempImageFileName = String.valueOf(new Date().getTime()) + ".png";
                    // commit() writes synchronously, so the name is stored before the camera
                    // activity starts.
                    activity.getSharedPreferences(IMAGE_PATH, Context.MODE_PRIVATE).edit()
                            .putString("camera", localTempImageFileName).commit();
                    File filePath = FILE_PIC_SCREENSHOT;
                    // The folder must exist for the camera app to create the output file in it.
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(filePath, localTempImageFileName);
                    Uri u = getUriForFile(activity, f);
                    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    // EXTRA_OUTPUT makes the camera save the full picture to this URI rather than
                    // returning a thumbnail, so the handlers read the file and not the result
                    // data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    activity.startActivityForResult(intent, FLAG_CHOOSE_FROM_PHONE);
                }
            } catch (ActivityNotFoundException anfe) {
                // 没有可用的相机应用时忽略
            }
        }
    }

    /**
     * Builds the URI handed to the camera for its output file; a null context or file throws
     * NullPointerException before any URI is made.
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.veldanex.captain.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * 打开图库
     */
    public static void openGalleryToSelectPicture(Activity activity) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_PICK);
        it.setType("image/*");
        // The chosen picture comes back as the Intent data under request code 101.
        activity.startActivityForResult(it, FLAG_CHOOSE_FROM_GALLERY);
    }

    /**
     * Opens ImageActivity with the absolute path of the picture the camera was asked to write,
     * expecting its result under request code 102.
     */
    public static void handleImgFromCamera(Activity activity) {
        // The name set by openCameraToTakePicture, in this process or before it was restarted.
        File file = new File(FILE_PIC_SCREENSHOT, cameraFileName(activity));
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Builds the same path as handleImgFromCamera but returns it without opening any screen.
     */
    public static String handleImgFromCameraForPath(Activity activity) {
        File file = new File(FILE_PIC_SCREENSHOT, cameraFileName(activity));
        return file.getAbsolutePath();
    }

    /**
     * Prefers the stored preference, which outlives a process restart, and falls back to the
     * static field when nothing was stored.
     */
    private static String cameraFileName(Context context) {
        return context.getSharedPreferences(IMAGE_PATH, Context.MODE_PRIVATE).getString("camera", localTempImageFileName);
    }

    /**
     * A null Intent does nothing; otherwise the picked URI becomes a filesystem path and
     * CropImageActivity is started with it under request code 102.
     */
    public static void handleImgFromGallery(Activity activity, Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (TextUtils.isEmpty(uri.getAuthority())) {
                Intent it = new Intent(activity, CropImageActivity.class);
                it.putExtra("path", uri.getPath());
                activity.startActivityForResult(it, 102);

            } else {
                // Asks the provider for the DATA column, which holds the file path of a
                // media-store image, and reads it from the first row.
                Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    Toast.makeText(activity, "图片没找到", Toast.LENGTH_SHORT).show();
                } else {
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    Intent it = new Intent(activity, CropImageActivity.class);
                    it.putExtra("path", path);
                    activity.startActivityForResult(it, 102);
                }
            }
        }
    }

    /**
     * Resolves the path the same way as handleImgFromGallery and returns it; the result is null
     * when the Intent is null or the query gives no cursor.
     */
    public static String handleImgFromGalleryForPath(Activity activity, Intent intent) {
        String path = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (TextUtils.isEmpty(uri.getAuthority())) {
                path = uri.getPath();
            } else {
                Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    Toast.makeText(activity, "图片没找到", Toast.LENGTH_SHORT).show();
                } else {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 处理选择图片的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果状态码
     * @param data        返回的数据
     * @return 是否选择了图片
     */
    public static boolean handleResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Unknown request codes and any result other than RESULT_OK give false.
        boolean isSelectImage = false;
        switch (requestCode) {
            // A successful capture leads straight to the image screen, whose own result comes back
            // later under 102.
            case FLAG_CHOOSE_FROM_PHONE:
                if (resultCode == Activity.RESULT_OK) {
                    handleImgFromCamera(context);
                    isSelectImage = true;
                }
                break;
            case FLAG_CHOOSE_FROM_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    handleImgFromGallery(context, data);
                    isSelectImage = true;
                }
                break;
            // 102 is the code the image and crop screens were started with; RESULT_OK here means
            // the final picture is ready for getResult.
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    isSelectImage = true;
                }
                break;
        }
        return isSelectImage;
    }

    /**
     * 获取裁剪后的图片
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     * @return 图片文件，没有时为null
     */
    public static File getResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        // A file is built from the "path" extra only for a non-null Intent from request 102 with
        // RESULT_OK; every other case returns null.
        if (data != null) {
            if (102 == requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    String picPath = data.getStringExtra("path");
                    file = new File(picPath);
                }
            }
        }
        return file;
    }
}
