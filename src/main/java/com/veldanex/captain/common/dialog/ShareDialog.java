/*
 * Shows a bottom dialog with a grid of three share targets and acts on the one picked. The first
 * target opens the QR screen for job. The other two load the avatar, fall back to the app logo,
 * compress it, save it to the avatar cache and hand it to ShareWechat with the page url, title,
 * description and image file. Setters and the job field must be filled before a target is picked,
 * because they are read only when the share runs. The last share type started is kept in a static
 * field.
 */
package com.veldanex.captain.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.veldanex.captain.module.job.activity.JobQRActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 分享弹窗
 */
public class ShareDialog {

    /**
     * Byte arrays of 30720 bytes or fewer skip recompression and are shared as they are.
     */
    private static final long SIZE_30K = 30 * 1024;

    /**
     * Divisor applied to the longest image side to choose the decode sample size.
     */
    private static final int SIZE_RATIO_DEFAULT = 65;
    /**
     * Being static, this holds the type of the last share started by any instance; only share()
     * writes it.
     */
    public static ShareType mShareType;
    /**
     * Set when the dialog is shown and later used to start the QR screen and to build the sharer,
     * so a dialog must be shown before any target is handled.
     */
    Activity context;
    private File imageFile;
    private ShareTextBean shareTextBean;
    private String avatarUrl;
    private String wapUrl;

    /**
     * Read only when the QR entry is picked, where it is passed as the "job" extra.
     */
    public Job job;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void showNormalShareDialog(Activity context) {
        this.context = context;
        showShareDialog(context, R.layout.share_layout);
    }

    private void showShareDialog(final Activity context, @LayoutRes int layout) {
        this.context = context;
        final Dialog mDialog = new Dialog(context, R.style.no_title_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        View dialogView = LayoutInflater.from(context).inflate(layout, null);
        GridView gridView = (GridView) dialogView.findViewById(R.id.shareList);
        gridView.setAdapter(new ShareAdapter());
        // The pick is handled before the dialog closes, and the dialog closes on every tap,
        // including positions that trigger no action.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onShareTypeSelect(position);
                mDialog.dismiss();
            }
        });

        /* 设置dialog的视图 */
        mDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));

        /* 设置dialog的属性 */
        mDialog.getWindow().setWindowAnimations(R.style.buttom_view_animation);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }

    public void setShareTextBean(ShareTextBean shareTextBean) {
        this.shareTextBean = shareTextBean;
    }


    /**
     * Positions follow the order of ShareAdapter's arrays: 0 opens the QR screen, 1 shares to a
     * WeChat chat and 2 to Moments; any other position does nothing.
     */
    private void onShareTypeSelect(int position) {
        switch (position) {
            case 0:
                L.i("二维码");
                Intent jobQRIntent = new Intent(context, JobQRActivity.class);
                jobQRIntent.putExtra("job", job);
                context.startActivity(jobQRIntent);
                break;
            case 1:
                startLoadBitmap(ShareType.WECHAT);
                break;
            case 2:
                startLoadBitmap(ShareType.WEMOMENT);
                break;
            default:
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
     * Loads avatarUrl through Glide, center-cropped to a 150 by 150 square, then converts it to
     * bytes, compresses them, saves them and shares them. Loading with the application context
     * keeps the request from being tied to an activity. wapUrl, shareTextBean and imageFile are
     * read only when the load finishes.
     */
    public void startLoadBitmap(final ShareType type) {
        Glide.with(App.getAppContext()).load(avatarUrl).asBitmap().centerCrop().override(150, 150).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                byte[] result = null;
                // A null bitmap, which here comes from a failed load, is replaced by the app logo;
                // if the logo also can't be decoded, result stays null.
                if (resource == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(),
                            R.mipmap.logo);
                    if (bitmap != null) {
                        result = LBitmap.bitmapToByte(bitmap);
                    }
                } else {
                    result = LBitmap.bitmapToByte(resource);
                }
                // The compressed bytes are both written to the avatar cache file and passed to
                // share, so both hold the same image.
                result = compressImageDisplay(result);
                LBitmap.saveBitmap(LBitmap.byteToBitmap(result), LBitmap.getCacheAvatar());
                share(type, result);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The logo stands in for an avatar that can't be had.
                onResourceReady(null, null);
            }
        });
    }

    /**
     * Shrinks image bytes for sharing by decoding them at a lower sample size and re-encoding them
     * as JPEG at quality 100. It returns null for null input, for bytes whose dimensions can't be
     * read, or when decoding runs out of memory.
     */
    public static byte[] compressImageDisplay(byte[] bytes) {
        try {
            if (bytes == null) {
                return null;
            } else if (SIZE_30K >= bytes.length) {
                return bytes;
            }

            int sizeRatio = SIZE_RATIO_DEFAULT;
            int quality = 100;
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the width and height, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }

            opts.inJustDecodeBounds = false;
            int sizeOut = Math.max(opts.outWidth, opts.outHeight);
            // The longest side is divided by 65 and truncated: a 150 by 150 avatar gives 2 and is
            // decoded at half size. Sides under 65 give 0, which is raised to 1 so the image keeps
            // its full size.
            int inSampleSize = (int) ((float) sizeOut / sizeRatio);
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            opts.inSampleSize = inSampleSize;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            bytes = bitmapToBytes(bitmap, compressFormat, quality);

            return bytes;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Encodes the bitmap into a byte array in the given format; it returns null when the bitmap is
     * null or compressing throws.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        byte[] b = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(compressFormat, quality, baos);
                baos.flush();
                b = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return b;
    }

    /**
     * Both cases build a ShareWechat with the same url, text, image file and avatar and differ
     * only in the type set on it. Title and description stay unset when no ShareTextBean was
     * given.
     */
    public void share(ShareType type, byte[] avatar) {
        switch (type) {
            case WECHAT:
                L.i("WECHAT");
                mShareType = ShareType.WECHAT;
                ShareWechat shareWechat = new ShareWechat(context);
                shareWechat.setWapUrl(wapUrl);
                if (shareTextBean != null) {
                    shareWechat.setTitle(shareTextBean.title);
                    shareWechat.setDesc(shareTextBean.desc);
                }
                shareWechat.setImageFile(imageFile);
                shareWechat.setAvatar(avatar);
                shareWechat.setType(ShareType.WECHAT);
                shareWechat.share();
                break;
            case WEMOMENT:
                L.i("WEMOMENT");
                mShareType = ShareType.WEMOMENT;
                ShareWechat shareWemoment = new ShareWechat(context);
                shareWemoment.setWapUrl(wapUrl);
                if (shareTextBean != null) {
                    shareWemoment.setTitle(shareTextBean.title);
                    shareWemoment.setDesc(shareTextBean.desc);
                }
                shareWemoment.setAvatar(avatar);
                shareWemoment.setImageFile(imageFile);
                shareWemoment.setType(ShareType.WEMOMENT);
                shareWemoment.share();
                break;
            default:
                break;
        }
    }

    /**
     * Only title and desc are read in this file.
     */
    public static class ShareTextBean {

        public String img;
        public String title;
        public String link;
        public String desc;
    }

    public static class ShareAdapter extends BaseAdapter {

        /**
         * icon and names are parallel arrays. getCount uses icon.length, so names needs an entry
         * for each icon, and their order sets the positions handled by onShareTypeSelect.
         */
        static int[] icon = new int[]{R.mipmap.qr_share, R.mipmap.wechat_share, R.mipmap.circle_share};
        static String[] names = {"二维码", "微信", "朋友圈"};

        @Override
        public int getCount() {
            return icon.length;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data; clicks are handled by position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when no recycled view is given. Its holder is kept in the
            // view tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, parent, false);
                vh = new ViewHolder();
                vh.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Glide.with(App.getAppContext()).load(icon[position]).into(vh.ivLogo);
            vh.tvName.setText(names[position]);
            return convertView;
        }


        static class ViewHolder {
            ImageView ivLogo;
            TextView tvName;
        }
    }

    public interface OnShareTypeSelectListener {
        void onShareTypeSelect(int shareType);
    }
}
