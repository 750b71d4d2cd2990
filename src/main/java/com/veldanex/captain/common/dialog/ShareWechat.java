/*
 * Sends one WeChat share request built from values set through the setters, which must all be set
 * before share() runs. share() registers the app with the configured id. It then sends a plain
 * image to a chat when the type is WECHAT and imageFile exists. Otherwise it sends a message
 * carrying the web page link, with the avatar bytes as thumbnail, and for Moments with an image
 * file, that file's path as the media.
 */
package com.veldanex.captain.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldanex.captain.config.OtherConfig;
import com.zalsara.lbase.util.LBitmap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareWechat {
    private Context context;
    private IWXAPI api;
    private String wapUrl;
    private String title;
    private String desc;
    private ShareType type;
    private byte[] avatar;

    private File imageFile;

    public ShareWechat(Context context) {
        this.context = context;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void share() {
        api = WXAPIFactory.createWXAPI(context, OtherConfig.WE_CHAT_APP_ID, true);
        api.registerApp(OtherConfig.WE_CHAT_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wapUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // WECHAT with an existing file sends only the decoded image, with a 150x150 thumbnail, and
        // returns early, so title, description, link and avatar are dropped. Without the file it
        // falls through to the link message.
        if (type == ShareType.WECHAT) {
            if (imageFile != null && imageFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msgImg = new WXMediaMessage();
                msgImg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msgImg.thumbData = LBitmap.bitmapToByte(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "1";
                req.message = msgImg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                return;
            } else {
                msg.thumbData = avatar;
            }
        } else if (type == ShareType.WEMOMENT) {
            // For Moments, an existing file replaces the web page object with an image referenced
            // by path, while title, description and thumbnail stay on the message.
            msg.thumbData = avatar;
            if (imageFile != null && imageFile.exists()) {
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = imageFile.getAbsolutePath();
                msg.mediaObject = imgObj;
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "0";
        req.message = msg;
        // Any type other than WECHAT or WEMOMENT, including null, is sent as a link message with
        // no thumbnail and the request's default scene.
        if (type == ShareType.WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == ShareType.WEMOMENT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
