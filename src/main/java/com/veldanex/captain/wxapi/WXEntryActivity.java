/*
 * Receives callbacks from the WeChat open SDK and handles authorization results. onCreate builds
 * the API object with the app id and hands the launching Intent to handleIntent, which calls onReq
 * or onResp on this activity. Only SendAuth responses are acted on: denial or cancel closes the
 * screen, and success passes the returned code to weChatLoginAction.
 */
package com.veldanex.captain.wxapi;

import android.os.Bundle;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.config.OtherConfig;
import com.zalsara.lbase.util.L;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;


    @Override
    public void onReq(BaseReq arg0) {
        L.e(arg0.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        api = WXAPIFactory.createWXAPI(this, OtherConfig.WE_CHAT_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp arg0) {
        L.e(arg0.toString());
        // Other response types, and error codes other than the three below, are only logged and
        // leave the activity open.
        if (arg0.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (arg0.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    L.e("授权决绝");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    L.e(" 授权取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    L.e("授权成功");
                    // The cast holds because the type check above admits only SendAuth responses.
                    SendAuth.Resp resp = (SendAuth.Resp) arg0;
                    String code = resp.code;
                    weChatLoginAction(code);
                    break;
            }
        }
    }

    private void weChatLoginAction(String code) {
        L.e("code received");
        // The auth code is appended to the token-exchange query; the URL is only logged in part,
        // and no request is sent from here.
        String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // 只记录不含密钥和授权码的部分
        L.e("URL ：" + URL.substring(0, URL.indexOf('?')));
    }

    public interface GitHubService {
        @GET("sns/oauth2/access_token?appid={appid}&secret={secret}&code={code}&grant_type=authorization_code")
        Call listRepos(@Path("appid") String appid, @Path("secret") String secret,@Path("code") String code,Callback<Object> callback);
    }

}
