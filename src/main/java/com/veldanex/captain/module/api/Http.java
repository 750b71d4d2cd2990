/*
 * Builds the shared Retrofit client and the signed common request parameters used by the API
 * interfaces. getInstance creates the client once, with 15-second timeouts, body logging and
 * responseIntercepter, which inspects every reply for a session-ending code and then logs the user
 * out and opens the login screen. getParams fills in version, app, time, device and client-info
 * fields plus the token, then signs them with getSig, which sorts the fields by name, joins them,
 * appends a fixed key and the user's secret key and hashes the result with MD5.
 */
package com.veldanex.captain.module.api;

import android.os.Build;
import android.text.TextUtils;

import com.veldanex.captain.BuildConfig;
import com.veldanex.captain.base.App;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.http.GsonConverterFactory;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.receiver.NetTypeReceiver;
import com.veldanex.captain.utils.MobileUtil;
import com.zalsara.lbase.util.MD5;
import com.zalsara.lbase.util.SP;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 *
 * 请求常用参数
 */
public class Http {
	private static final String COM_DEV = "https://api.service.example/";
	private static final String COM_REL = "https://api.service.example/";
	private static final String API_URL_DEBUG = COM_DEV + "api/";
	private static final String API_URL_RELEASE = COM_REL + "api/";

	/**
	 * Written on every getBaseUrl call, but getInstance reads it only when it first builds the
	 * client.
	 */
	private static String API_URL = null;  //接口域名

    /**
     * 获取baseURL，系统属性 captain.api.url 可指向其他服务器（如本机的测试服务器）
     */
	public static String getBaseUrl() {
		API_URL = System.getProperty("captain.api.url", API_URL_RELEASE);
		return API_URL;
	}

    private static Retrofit retrofit;  //通过Retrofit创建接口实例

    public static Retrofit getInstance() {
        getBaseUrl();
        // Once built, the same instance is returned, so a later change to the captain.api.url
        // property does not affect it.
        if (retrofit != null) {
            return retrofit;
        } else {
            /**
             * 配置日志和头部信息
             */
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.writeTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            // Bodies carry the token, signature and personal data: they are logged by debug builds only.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(logging);
            builder.addInterceptor(responseIntercepter);// 添加拦截

            OkHttpClient httpClient  =builder.build();

            /**
             * 放入配置，构建retrofit
             */
             retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)  //设置远程地址
                 .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create()) //设置数据解析器
                .build();
             return retrofit;
        }
    }


    @Deprecated
    static Interceptor responseIntercepter = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Charset UTF8 = Charset.forName("UTF-8");
            Request request = chain.request();
            Response response = chain.proceed(request);
            BufferedSource source = response.body().source();
            // The body is buffered in full and read from a clone of the buffer, so its bytes stay
            // in place for the converter that parses this response afterwards.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            String responseStr = null;
            responseStr = buffer.clone().readString(UTF8);
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                boolean hasCode = jsonObject.has("code");
                if (hasCode) {
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");

                    // The session ends on code 121, or on code 200 carrying the invalid-ticket
                    // message; the stored session is cleared before the login screen opens.
                    if ((code == 200 && "票据非法".equals(msg))|| code == 121) {
                        UserManager.logout();
                        LoginActivity.intent(App.get());

                    }
                }
            } catch (Exception e) {
                // Bodies that are not JSON, or a code without a message field, end up here, and
                // the response is returned unchanged.
                e.printStackTrace();
            }
            return response;
        }
    };


    /**
     * 处理Params
     */
    public static Map<String, Object> digestParams(HashMap<String, Object> paramsMap) {

       // Returns the same map without any changes.
       return paramsMap;
    }


    /**
     *  构建公共参数
     *
     */

    public static HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("v", MobileUtil.getVersion());
        params.put("app_id", "1001");
        // Milliseconds as text; because it is signed along with everything else, each request gets
        // a different sig.
        params.put("req_time", System.currentTimeMillis()+"");
        params.put("uniqid", MobileUtil.getUniqId(App.get()));

        JSONObject clientInfoJson = new JSONObject();
        try {
            clientInfoJson.put("version", Build.VERSION.RELEASE);
            clientInfoJson.put("os", "Android");//只处理Andriod
            clientInfoJson.put("start_time", SP.get().getLong("com.hpbr.bosszhipin.SP_RECORD_START_TIMER_KEY") + "");
            clientInfoJson.put("resume_time", SP.get().getLong("com.hpbr.bosszhipin.SP_RECORD_RECOVERY_TIMER_KEY") + "");
            clientInfoJson.put("channel", MobileUtil.getChannel());
            clientInfoJson.put("model", MobileUtil.getDeviceType());
            clientInfoJson.put("ssid", NetTypeReceiver.getWifiSSID());
            clientInfoJson.put("bsssid", NetTypeReceiver.getWifiBSSID());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String client_info = clientInfoJson.toString();
        params.put("client_info", client_info);

        // The token is added only when present, so a logged-out request is signed without a t
        // field.
        String t = UserManager.getToken();
        if (!TextUtils.isEmpty(t)) {
            params.put("t", t);
        }

        // Computed once every other field is in place and before sig itself is added, so the
        // signature covers all fields but not itself.
        params.put("sig", getSig(params, true));

        return params;
    }


    /**
     * 获取SIG值
     */
    private static String getSig(Map<String, Object> parames, boolean hasT) {
        String macStr = "";

        // A null map is treated as empty, so the signature then covers only the appended keys.
        if (null == parames) {
            parames = new HashMap<>();
        }
        macStr = nameValuePairsToStr(parames);
        //参数过长时截断到5000个字符
        if (macStr.length() > 5000) {
            macStr = macStr.substring(0, 5000);
        }

        macStr = macStr + "YOUR_SIGN_KEY";
        // With hasT true the user's secret key follows the fixed key, so identical parameters give
        // different signatures for different users; an empty secret key adds nothing.
        if (hasT) {
            macStr += UserManager.getSecretKey();
        }
        macStr = MD5.convert(macStr);
        return macStr;
    }


    /**
     * 解析url路径
     */
    public static final String getUrlPath(String urlAddress){
        String path = "";
        if(TextUtils.isEmpty(urlAddress)){
            return path;
        }else{
            // Keeps everything from "/api/" on, so an address ending in "/api/job/list" yields
            // "/api/job/list"; one without "/api/" comes back unchanged, and null or empty gives
            // "".
            int index = urlAddress.indexOf("/api/");
            path = index >= 0 ? urlAddress.substring(index,urlAddress.length()) : urlAddress;
            return path;
        }
    }


    private static String nameValuePairsToStr(Map<String, Object> nameValuePairs) {

        StringBuilder sb = new StringBuilder();
        if (nameValuePairs == null) {
            return null;
        }

        List<Map.Entry<String, Object>> infoIds = new ArrayList<>(nameValuePairs.entrySet());
        // Sorting by key makes the string independent of HashMap iteration order, so the same
        // parameters always produce the same signature.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });

        // Pairs are joined with no separator, and an empty value drops its key too: {v="2",
        // app_id="1001", t=""} becomes "app_id=1001v=2".
        for (Map.Entry<String, Object> item : infoIds) {
            String value = item.getValue().toString();
            if (!TextUtils.isEmpty(value)) {
                String key = item.getKey();
                sb.append(key + "=" + value);
            }
        }
        return sb.toString();
    }

}
