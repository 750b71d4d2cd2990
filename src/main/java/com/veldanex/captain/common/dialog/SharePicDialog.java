/*
 * Shows a bottom sheet of share targets and, after a tap, loads the avatar through Glide, shrinks
 * it to a small JPEG thumbnail, caches it and passes it to the chosen share path. Callers set
 * avatarUrl, wapUrl, imageFile and the text bean first, then call showNormalShareDialog, which
 * stores the Activity. A tap runs onShareTypeSelect, then startLoadBitmap, whose Glide callback
 * ends in share. WeChat and Moments go through ShareWechat, QQ goes through the Tencent SDK, and
 * the last chosen target is kept in the static mShareType.
 */
package com.veldanex.captain.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LBitmap;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SharePicDialog {
    /**
     * Set only when a dialog is shown. share passes it to ShareWechat and dereferences it for QQ,
     * so a dialog must be shown before share or startLoadBitmap runs.
     */
    Activity context;

    private static final int SIZE_RATIO_DEFAULT = 65;
    private static final long SIZE_30K = 30 * 1024;
    private String avatarUrl;
    /**
     * When it names an existing file, ShareWechat shares that image instead of only a link with a
     * thumbnail.
     */
    private File imageFile;
    private String wapUrl;

    /**
     * May stay null: share then sends no title or description, and QQ gets no link or image URL.
     */
    private ShareTextBean shareTextBean;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * Static, so the last chosen WeChat, Moments or QQ target stays readable through the class
     * after this instance is gone; a WEIBO share leaves it unchanged.
     */
    public static ShareType mShareType;

    public void showNormalShareDialog(Activity context) {
        this.context = context;
        showShareDialog(context, R.layout.share_layout);
    }

    /**
     * Builds a new Dialog on each call that closes on back, on an outside touch or on any grid
     * tap, spans the screen width and sits at the bottom with the buttom_view_animation style.
     */
    private void showShareDialog(Activity context, @LayoutRes int layout) {
        this.context = context;
        Dialog mDialog = new Dialog(
                context, R.style.no_title_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        View dialogView = LayoutInflater.from(context)
                .inflate(layout, null);
        // The layout must hold a GridView with id shareList; the tapped position is what
        // onShareTypeSelect maps to a target.
        GridView gridView = (GridView) dialogView.findViewById(R.id.shareList);
        gridView.setAdapter(new ShareAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // The load started here runs in Glide with the application context, so it can
                // finish after the dialog below is dismissed.
                onShareTypeSelect(position);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.getWindow().setWindowAnimations(R.style.buttom_view_animation);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }

    public static class ShareTextBean {
        public String title;
        public String desc;
        public String link;
        public String img;
    }

    public void setShareTextBean(ShareTextBean bean) {
        this.shareTextBean = bean;
    }

    /**
     * Offers two fixed targets from the parallel icon and names arrays. getCount uses icon.length
     * and getView indexes names with the same position, so both arrays need the same length, and
     * their order must match onShareTypeSelect (0 WeChat, 1 Moments). The click handler uses only
     * the position, so getItem and getItemId return placeholders.
     */
    public static class ShareAdapter extends BaseAdapter {
        static int[] icon = {R.mipmap.wechat_share,
                R.mipmap.circle_share};

        static String[] names = {"微信", "朋友圈"};

        @Override
        public int getCount() {
            return icon.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_item, parent, false);
                holder = new ViewHolder();
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is set on every bind, so a recycled row never keeps the previous position's
            // logo.
            Glide.with(App.getAppContext()).load(icon[position]).into(holder.ivLogo);
            holder.tvName.setText(names[position]);
            return convertView;
        }

        static class ViewHolder {
            ImageView ivLogo;
            TextView tvName;
        }
    }

    public interface OnShareTypeSelectListener {
        void onShareTypeSelect(
                int position);
    }

    /**
     * Position 0 starts a WeChat share and 1 a Moments share; 3 and 4 both go to QQ, while 2, 5
     * and any other value start none.
     */
    private void onShareTypeSelect(int position) {
        switch (position) {
            case 0:
                startLoadBitmap(ShareType.WECHAT);
                break;
            case 1:
                startLoadBitmap(ShareType.WEMOMENT);
                break;
            case 2:
                break;
            case 3:
                startLoadBitmap(ShareType.QQ);
                break;
            case 4:
                startLoadBitmap(ShareType.QQ);
                break;
            case 5:
                L.i("复制链接");
                break;
        }
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Loads avatarUrl as a 150x150 center-cropped Bitmap; share runs from the Glide callback, so
     * it waits for the load. A failed load falls back to the bundled logo through onLoadFailed.
     */
    public void startLoadBitmap(final ShareType type) {
        Glide.with(App.getAppContext())
                .load(avatarUrl)
                .asBitmap()
                .centerCrop()
                .override(150, 150)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        byte[] bytes = null;
                        // Null only on the fallback from onLoadFailed: the logo is decoded
                        // instead, and if that is null too, bytes stays null and
                        // compressImageDisplay returns null.
                        if (resource == null) {
                            Bitmap bmp = BitmapFactory.decodeResource(App.getAppContext().getResources()
                                    , R.mipmap.logo);
                            if (bmp != null)
                                bytes = LBitmap.bitmapToByte(bmp);
                        } else {
                            bytes = LBitmap.bitmapToByte(resource);
                        }
                        // At or under 30720 bytes the thumbnail passes through unchanged; larger
                        // data is resampled and re-encoded as JPEG.
                        bytes = compressImageDisplay(bytes);
                        Bitmap bmp = LBitmap.byteToBitmap(bytes);
                        // The final thumbnail is also written to the location
                        // LBitmap.getCacheAvatar returns before sharing.
                        LBitmap.saveBitmap(bmp, LBitmap.getCacheAvatar());
                        share(type, bytes);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The logo stands in for an avatar that can't be had.
                        onResourceReady(null, null);
                    }
                });
    }

    /**
     * Returns null for null input, for bytes that don't decode to a positive size, or when
     * decoding runs out of memory. Data up to 30 * 1024 = 30720 bytes comes back as is. Otherwise
     * the sample size is the longer side divided by 65, truncated and at least 1, and the decoded
     * bitmap is re-encoded as JPEG at quality 100. Example: 150x120 gives 150 / 65 = 2.3, so ratio
     * 2 and a 75x60 decode; 60x40 gives 0, raised to 1.
     */
    public static byte[] compressImageDisplay(byte[] data) {
        final CompressFormat format = CompressFormat.JPEG;
        final int quality = 100;
        try {
            if (data == null) {
                return null;
            }
            if (SIZE_30K >= data.length) {
                return data;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            opts.inJustDecodeBounds = false;
            int maxLen = Math.max(opts.outWidth, opts.outHeight);
            // The cast truncates: 129 px gives ratio 1, 130 px gives 2. The decoder may also round
            // the sample size down to a power of two.
            int ratio = (int) (((float) maxLen) / SIZE_RATIO_DEFAULT);
            if (ratio <= 0) {
                ratio = 1;
            }
            opts.inSampleSize = ratio;
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            return bitmapToBytes(bmp, format, quality);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将位图转换为字节流数据.
     *
     * @param bmp     位图.
     * @param format  位图格式.
     * @param quality 质量, 100为最大.
     * @return 字节流数据.
     */
    private static byte[] bitmapToBytes(Bitmap bmp, CompressFormat format, int quality) {
        byte[] data = null;
        if (bmp != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                bmp.compress(format, quality, bos);
                bos.flush();
                data = bos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * Both WeChat targets build a fresh ShareWechat with the same fields and differ only in the
     * type, which picks the chat or timeline scene. QQ takes its text, link and image URL from
     * shareTextBean.
     */
    public void share(ShareType type, byte[] avatar) {
        switch (type) {
            case WECHAT:
                L.i("WECHAT");
                mShareType = ShareType.WECHAT;
                ShareWechat share = new ShareWechat(context);
                share.setWapUrl(wapUrl);
                if (shareTextBean != null) {
                    share.setTitle(shareTextBean.title);
                    share.setDesc(shareTextBean.desc);
                }
                share.setImageFile(imageFile);
                share.setAvatar(avatar);
                share.setType(ShareType.WECHAT);
                share.share();
                break;
            case WEMOMENT:
                L.i("WEMOMENT");
                mShareType = ShareType.WEMOMENT;
                share = new ShareWechat(context);
                share.setWapUrl(wapUrl);
                if (shareTextBean != null) {
                    share.setTitle(shareTextBean.title);
                    share.setDesc(shareTextBean.desc);
                }
                share.setAvatar(avatar);
                share.setImageFile(imageFile);
                share.setType(ShareType.WEMOMENT);
                share.share();
                break;
            case WEIBO:
                break;
            case QQ:
                L.i("QQ");
                mShareType = ShareType.QQ;
                String appId = "YOUR_QQ_APP_ID";
                // A Tencent instance is created for each QQ share from the application context,
                // while shareToQQ is given the Activity itself.
                Tencent mTencent = Tencent.createInstance(appId, context.getApplicationContext());
                Bundle params = new Bundle();
                // Title, summary, target URL and image URL are all left out when shareTextBean is
                // null; the app name below is always added.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                if (shareTextBean != null) {
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTextBean.title);
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareTextBean.desc);
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareTextBean.link);
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareTextBean.img);
                }
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, App.getAppContext().getResources().getString(R.string.app_name));
                mTencent.shareToQQ(context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }
}
