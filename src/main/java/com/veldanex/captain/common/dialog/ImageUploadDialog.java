/*
 * Shows a bottom sheet offering camera, gallery or cancel for picking an image. Each choice closes
 * the sheet first. The camera path starts capture through SelectImgUtils only when the camera and
 * storage-read permissions are both already granted, and otherwise requests them. The gallery path
 * hands off to PhotoCommon.startLocalPhoto with the same activity.
 */
package com.veldanex.captain.common.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.common.app.PhotoCommon;
import com.renlebex.cropimagelibrary.SelectImgUtils;
import com.tandong.bottomview.view.BottomView;
import com.yanzhenjie.permission.AndPermission;

public class ImageUploadDialog {

    private Activity activity;
    private boolean isNeedDefaultAvatar = false;

    public ImageUploadDialog(Activity activity){
        this.activity = activity;
    }

    public void setNeedDefaultAvatar(boolean isNeedDefaultAvatar){
        this.isNeedDefaultAvatar = isNeedDefaultAvatar;
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_upload_image, null);

        TextView tvCamera = (TextView) view.findViewById(R.id.tv_open_camera);
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_open_gallery);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        final BottomView bv = new BottomView(activity, R.style.BottomViewTheme_Defalut, view);
        bv.setAnimation(R.style.BottomToTopAnim);//设置动画
        bv.showBottomView(true);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bv != null) {
                    bv.dismissBottomView();
                }
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bv != null) bv.dismissBottomView();
                // Both permissions must be granted together. If either is missing, the camera is
                // not opened on this press, and the user has to tap again after granting.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    SelectImgUtils.openCameraToTakePicture(activity);
                } else {
                    // Two separate requests are sent, code 102 for CAMERA and 103 for
                    // READ_EXTERNAL_STORAGE, so their results can be told apart by code.
                    AndPermission.with(activity)
                            .requestCode(102)
                            .permission(Manifest.permission.CAMERA)
                            .send();
                    AndPermission.with(activity)
                            .requestCode(103)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .send();
                }
            }
        });

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the camera path, the sheet is closed before the gallery is opened.
                if (bv != null) bv.dismissBottomView();
                PhotoCommon.startLocalPhoto(activity);
            }
        });
    }

}
