/*
 * Shows one job's settlement summary from a serialized SettlementJobData extra, collects
 * sign-in/out and application form images, and submits the settlement either directly or as a
 * password-confirmed payment. A picked image moves from onActivityResult through the shared file
 * field to ImageCompressThread, which works on a background thread and posts to handler. The
 * handler then calls uploadPicBig on the main thread, and the returned URL is inserted into
 * whichever list flag_pic names. Both image lists end with a PhotoAddBean add tile, and uploads
 * are inserted at index 0 so the tile stays last. Submission goes through btn_confirm when payType
 * is 0 and the user type is not 3; otherwise it goes through a password dialog whose inputPsd
 * callback calls btn_confirmOut.
 */
package com.veldanex.captain.module.settlement.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.common.app.PhotoCommon;
import com.veldanex.captain.common.dialog.ImageUploadDialog;
import com.veldanex.captain.common.dialog.InputPsdDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.CommonAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.common.SelectAlbumActivity;
import com.veldanex.captain.module.login.entity.HasPasswordData;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.settlement.adapter.Photo4AdapterFeed;
import com.veldanex.captain.module.settlement.entity.ImageItem;
import com.veldanex.captain.module.settlement.entity.PhotoAddBean;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;
import com.veldanex.captain.views.MGridView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renlebex.cropimagelibrary.SelectImgUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LBitmap;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementJobSubmitActivity extends BaseActivity implements Photo4AdapterFeed.OnAddSignClickListener, View.OnClickListener, Photo4AdapterFeed.OnAddApplyClickListener, InputPsdDialog.IInputPsd {
    /**
     * Job and salary summary passed in as the "data" extra; every view and request below reads it.
     */
    private SettlementJobData data;
    private ImageView ivAvatar;
    private TextView tvHotelName;
    private TextView tvJobDate;
    private TextView tvJobTile;
    private TextView tvJobGenderNub;
    private TextView tvTotalWorker;
    private TextView tvTotalCharge;
    private TextView tvSalaryAvg;
    private TextView tvTotalSalary;
    private TextView tvTotalWorktime;
    private TextView tv_total_reward, tv_time_room_flag;
    private MGridView gvPhotosSign, gvPhotosApply;
    private Photo4AdapterFeed adapterSign, adapterApply;
    private LinearLayout ll_pics;
    private Button btnSubmit;
    /**
     * User type from the "usertype" extra, defaulting to 0. The value 3 always takes the payment
     * path through the password dialog, skipping both the payType test and the server check for an
     * existing password.
     */
    public int type_user;
    /**
     * Request code for PicAct; its result Intent carries the index of the sign-in/out image to
     * remove.
     */
    public static final int REQ_DEL_PIC = 20;
    private RelativeLayout rl_fee_amount, rl_fee_amount_all;
    private TextView tv_fee_amount, tv_seefee_detail, tv_fee_amount_all;

    /**
     * Both extras are read before setContentView. When "data" is absent the layout still shows,
     * but no views are looked up or bound, so the submit button never gets a click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type_user = getIntent().getIntExtra("usertype", 0);

        data = (SettlementJobData) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_settlement_job_submit);
        initTitle("结算提交", true);
        if (data != null) {
            initView();
            initData();
        }
    }

    /**
     * For user type 3, or when job, customer or managerCustomer is null, or when payType is not 0,
     * the button reads 支付. Only payType 0 with another user type gets 提交, which is the same test
     * onClick uses to choose btn_confirm.
     */
    private void initView() {
        rl_fee_amount = ((RelativeLayout) findViewById(R.id.rl_fee_amount));
        tv_fee_amount = ((TextView) findViewById(R.id.tv_fee_amount));
        tv_seefee_detail = ((TextView) findViewById(R.id.tv_seefee_detail));
        rl_fee_amount_all = ((RelativeLayout) findViewById(R.id.rl_fee_amount_all));
        tv_fee_amount_all = ((TextView) findViewById(R.id.tv_fee_amount_all));
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
        tvJobTile = (TextView) findViewById(R.id.tv_job_tile);
        tvJobDate = (TextView) findViewById(R.id.tv_job_date);
        tvJobGenderNub = (TextView) findViewById(R.id.tv_job_gender_nub);
        tvTotalWorker = (TextView) findViewById(R.id.tv_total_worker);
        tvTotalCharge = (TextView) findViewById(R.id.tv_total_charge);
        tv_total_reward = (TextView) findViewById(R.id.tv_total_reward);
        tv_time_room_flag = (TextView) findViewById(R.id.tv_time_room_flag);
        tvTotalWorktime = (TextView) findViewById(R.id.tv_total_worktime);
        tvSalaryAvg = (TextView) findViewById(R.id.tv_salary_avg);
        tvTotalSalary = (TextView) findViewById(R.id.tv_total_salary);
        gvPhotosSign = (MGridView) findViewById(R.id.gv_photos_sign);
        gvPhotosApply = (MGridView) findViewById(R.id.gv_photos_apply);
        ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        if (type_user != 3) {
            // payType 为 0 时只提交，其余情况需要支付
            if (data.job != null && data.job.customer != null && data.job.customer.managerCustomer != null && data.job.customer.managerCustomer.payType == 0) {
                btnSubmit.setText("提交");
            } else {
                btnSubmit.setText("支付");
            }
        } else {
            btnSubmit.setText("支付");
        }
    }


    /**
     * Amounts arrive in hundredths and are divided by 100.0. A feeAmount of 250 shows as 2.5元, and
     * with a totalAmount of 10000 the fee-inclusive row shows (250 + 10000) / 100.0 = 102.5元.
     */
    private void initData() {
        if (data.job.customer != null) {
            Glide.with(App.get())
                    .load(data.job.customer.logo)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(ivAvatar);
            tvHotelName.setText(data.job.customer.name);
        }
        // Both fee rows and the detail link appear only for a positive feeAmount; zero or a
        // negative value hides both rows.
        if (data.salaryStat.feeAmount > 0) {
            rl_fee_amount.setVisibility(View.VISIBLE);
            tv_fee_amount.setText(data.salaryStat.feeAmount / 100.0 + "元");
            rl_fee_amount_all.setVisibility(View.VISIBLE);
            tv_fee_amount_all.setText((data.salaryStat.feeAmount + data.salaryStat.totalAmount) / 100.0 + "元");
            tv_seefee_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.i("see  detail ");
                    // The fee detail screen receives the same SettlementJobData with type 1.
                    Intent i = new Intent(SettlementJobSubmitActivity.this, SettlementFeeDetailActivity.class);
                    i.putExtra("data", data);
                    i.putExtra("type", 1);
                    startActivity(i);
                }
            });

        } else {
            rl_fee_amount.setVisibility(View.GONE);
            rl_fee_amount_all.setVisibility(View.GONE);
        }
        tvJobDate.setText(data.job.jobDate + " | " + data.job.jobStartTime + "-" + data.job.jobEndTime);
        // A positive workerNum shows a single head count. Otherwise genderLimit picks the text:
        // 14002 shows the male count, 14003 the female count and 14004 both. Any other code leaves
        // the text as laid out.
        if (data.job.workerNum > 0) {
            tvJobGenderNub.setText(data.job.workerNum + "人");
        } else {
            if ("14002".equals(data.job.genderLimit)) {
                tvJobGenderNub.setText("男" + data.job.maleNum + "人");
            } else if ("14003".equals(data.job.genderLimit)) {
                tvJobGenderNub.setText("女" + data.job.femaleNum + "人");
            } else if ("14004".equals(data.job.genderLimit)) {
                tvJobGenderNub.setText("男" + data.job.maleNum + "人 女" + data.job.femaleNum + "人");
            }
        }
        tvJobTile.setText(data.job.title);

        tvTotalWorker.setText(data.salaryStat.personCount + "人");
        tvTotalCharge.setText(data.salaryStat.totalPunish / 100.0 + "元");
        tv_total_reward.setText(data.salaryStat.totalReward / 100.0 + "元");
        tvSalaryAvg.setText(data.salaryStat.avgSalary / 100.0 + "元");

        // Unit codes other than 10003, 10001 and 10004 leave both the label and the total as laid
        // out.
        if ("10003".equals(data.job.settlementUnit)) {//结算单位 按房间
            tv_time_room_flag.setText("总房间");
            tvTotalWorktime.setText(data.salaryStat.totalWork + "间");
        } else if ("10001".equals(data.job.settlementUnit)) {
            tv_time_room_flag.setText("总工时");
            tvTotalWorktime.setText(data.salaryStat.totalWork + "小时");
        } else if ("10004".equals(data.job.settlementUnit)) {
            tv_time_room_flag.setText("总天数");
            tvTotalWorktime.setText(data.salaryStat.totalWork + "天");
        }

        // The image section shows only for providerId 10000. The same test makes onClick require a
        // sign-in/out image and makes both submit methods send the image lists.
        if (data.job != null && data.job.customer != null && 10000 == data.job.customer.providerId) {
            ll_pics.setVisibility(View.VISIBLE);
        } else {
            ll_pics.setVisibility(View.GONE);
        }
        tvTotalSalary.setText(data.salaryStat.totalAmount / 100.0 + "元");

        // The add tile is seeded before the adapter is built. This adapter gets the activity as
        // its sign listener and null for apply; the apply adapter below gets the reverse.
        pics_list_sign.add(new PhotoAddBean());
        adapterSign = new Photo4AdapterFeed(this, pics_list_sign, this, null);
        gvPhotosSign.setAdapter(adapterSign);
        gvPhotosSign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile opens the upload dialog only while the list has at most two
                // entries, such as the tile plus one image. With two images (size 3), a toast is
                // shown instead. Any other tile is an image URL and opens in PicAct with its
                // position, so a deletion can come back as an index.
                Object object = pics_list_sign.get(position);
                if (object instanceof PhotoAddBean) {
                    // Set before the dialog opens so the later upload response puts its URL into
                    // the sign list.
                    flag_pic = 1;
                    if (pics_list_sign != null && pics_list_sign.size() <= 2) {
                        ImageUploadDialog d = new ImageUploadDialog(SettlementJobSubmitActivity.this);
                        d.setNeedDefaultAvatar(false);
                        d.show();
                    } else {
                        T.ss("最多添加五张图");
                    }
                } else {
                    Intent intent = new Intent(SettlementJobSubmitActivity.this, PicAct.class);
                    intent.putExtra("url", object.toString());
                    intent.putExtra("index", position);
                    AppUtil.startActivityForResult(SettlementJobSubmitActivity.this, intent, REQ_DEL_PIC);
                    L.e(object.toString());
                }
            }
        });

        pics_list_apply.add(new PhotoAddBean());
        adapterApply = new Photo4AdapterFeed(this, pics_list_apply, null, this);
        gvPhotosApply.setAdapter(adapterApply);
        // Taps on the apply grid do nothing here; its add tile works through
        // onAddApplyClickListener.
        gvPhotosApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /**
     * Each list holds uploaded URL strings followed by one PhotoAddBean tile. The real image count
     * is size minus one, and the submit methods serialize everything except that last element.
     */
    private List<Object> pics_list_sign = new ArrayList<>();
    private List<Object> pics_list_apply = new ArrayList<>();
    /**
     * 1 targets the sign list and 2 the apply list. It is set when an add action starts but read
     * only when the upload response arrives. If it changes between picking an image and the upload
     * finishing, the URL lands in the other list.
     */
    public int flag_pic;

    /**
     * Adapter callback for the sign grid's add tile. Here the test is size <= 4, which is the tile
     * plus up to three images. A fourth image can still be added, and with four (size 5) the toast
     * is shown.
     */
    @Override
    public void onAddSignClickListener() {
        flag_pic = 1;
        if (pics_list_sign != null && pics_list_sign.size() <= 4) {
            ImageUploadDialog d = new ImageUploadDialog(SettlementJobSubmitActivity.this);
            d.setNeedDefaultAvatar(false);
            d.show();
        } else {
            T.ss("最多添加四张图");
        }
    }

    /**
     * Adapter callback for the apply grid's add tile. With the tile and one image (size 2) the
     * dialog opens, so a second image can be added; with two images (size 3) the toast is shown.
     */
    @Override
    public void onAddApplyClickListener() {
        flag_pic = 2;
        if (pics_list_apply != null && pics_list_apply.size() <= 2) {
            ImageUploadDialog d = new ImageUploadDialog(SettlementJobSubmitActivity.this);
            d.setNeedDefaultAvatar(false);
            d.show();
        } else {
            T.ss("最多添加两张图");
        }
    }


    /**
     * Image being processed. onActivityResult writes it, ImageCompressThread replaces it with the
     * compressed cache file, and handler reads it for the upload; a new pick before that upload
     * starts overwrites it.
     */
    private File file;


    /**
     * The Intent parameter named data hides the SettlementJobData field inside this method. A
     * gallery result goes through SelectAlbumActivity first, while request 112 and the
     * SelectAlbumActivity result go straight to compression. After the switch,
     * SelectImgUtils.handleResult is consulted for any request code that did not return early.
     */
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        switch (req) {
            case REQ_DEL_PIC://删除了
                // A PicAct result without an Intent returns here, which also skips the
                // SelectImgUtils check below. A missing "index" extra defaults to 0 and removes
                // the first entry.
                if (null == data)
                    return;
                int index = data.getIntExtra("index", 0);
                pics_list_sign.remove(index);
                adapterSign.notifyDataSetChanged();
                break;
            case PhotoCommon.REQUEST_CODE_LOCAL_PHOTO:
                file = PhotoCommon.getPhotoFile(this, req, data);
                if (file != null && file.exists()) {
                    Intent intent = new Intent(this, SelectAlbumActivity.class);
                    intent.putExtra("filePath", file.getAbsolutePath());
                    AppUtil.startActivityForResult(this, intent, SelectAlbumActivity.REQUEST_CODE);
                } else {
                    T.ss("选择图片失败");
                }
                break;
            case 112: {
                file = PhotoCommon.getPhotoFile(this, req, data);
                if (file != null && file.exists()) {
                    new Thread(new ImageCompressThread()).start();
                }
            }
            break;
            case SelectAlbumActivity.REQUEST_CODE: {
                // An empty or missing filePath returns before the SelectImgUtils check.
                String path = "";
                if (data != null) path = data.getStringExtra("filePath");
                if (!LText.empty(path)) {
                    L.i("filePath" + path);
                    file = new File(path);
                    if (file != null && file.exists()) {
                        new Thread(new ImageCompressThread()).start();
                    }
                } else {
                    return;
                }
            }
            break;
        }
        // When SelectImgUtils accepts the result, its file replaces the shared field and a new
        // compression thread starts.
        if (SelectImgUtils.handleResult(this, req, res, data)) {
            L.e("req :" + req + "res :" + res + "data :" + data);
            file = SelectImgUtils.getResult(req, res, data);
            if (file != null && file.exists()) {
                L.e("上传图片");
                new Thread(new ImageCompressThread()).start();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Checks run in order. For providerId 10000 the sign list must hold more than its tile,
        // meaning at least one uploaded image, before any submit or pay branch runs.
        switch (v.getId()) {
            case R.id.btn_submit:
                //提交时检测是否上传了签到签退表
                if (data.job != null && data.job.customer != null && 10000 == data.job.customer.providerId) {
                    if (pics_list_sign.size() <= 1) {
                        t("请上传签到签退表");
                        return;
                    }
                }
                if (type_user != 3) {
                    if (data.job != null && data.job.customer != null && data.job.customer.managerCustomer != null && data.job.customer.managerCustomer.payType == 0) {
                        btn_confirm(data.job.jobId + "");
                    } else {
                        isHasPasswork();
                    }
                } else {
                    // User type 3 goes straight to the password dialog; its inputPsd callback
                    // sends the payment.
                    dialog = new InputPsdDialog(SettlementJobSubmitActivity.this);
                    dialog.listener = this;
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Held as a field so its listener can be set. Each opening point replaces it with a new
     * instance.
     */
    InputPsdDialog dialog;

    /**
     * Asks the server whether a pay password exists. Only code 0 acts: the progress dialog is
     * dismissed, and then either the password dialog opens or the setup screen starts with title
     * 设置密码. A null body, any other code and onFailure do nothing here.
     */
    private void isHasPasswork() {
        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<HasPasswordData>> call = api.myPassword_flag(param);
        request(call, new Callback<BaseRes<HasPasswordData>>() {
            @Override
            public void onResponse(Call<BaseRes<HasPasswordData>> call, Response<BaseRes<HasPasswordData>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseRes<HasPasswordData> body = response.body();
                switch (body.code) {
                    case 0:
                        dismissProgressDialog();
                        HasPasswordData data = body.data;
                        if (data.hasPassword) {
                            dialog = new InputPsdDialog(SettlementJobSubmitActivity.this);
                            dialog.listener = SettlementJobSubmitActivity.this;
                            dialog.show();
                        } else {//跳转到设置密码页
                            Intent intent = new Intent(SettlementJobSubmitActivity.this, FindSetPsdActivity.class);
                            intent.putExtra("title", "设置密码");
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseRes<HasPasswordData>> call, Throwable t) {

            }
        }, "操作...");
    }

    /**
     * InputPsdDialog calls this with the entered password. The jobId is sent as a string, so 1234
     * becomes "1234".
     */
    @Override
    public void inputPsd(String psd) {
        btn_confirmOut(data.job.jobId + "", psd);
    }

    /**
     * 上传图片
     *
     * @param file 要上传的图片文件
     */
    private void uploadPicBig(File file) {
        // The image goes as a multipart part named file, carrying the file's own name, alongside a
        // type part with the fixed value "20". Only code 0 with a non-null ImageItem changes a
        // list.
        CommonAPI commonAPI = Http.getInstance().create(CommonAPI.class);
        // 创建 RequestBody，用于封装请求体
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "20");
        setIs1Request(false);
        Call<BaseRes<ImageItem>> addphoto = commonAPI.fileUpload(type, body);
        request(addphoto, new Callback<BaseRes<ImageItem>>() {
            @Override
            public void onResponse(Call<BaseRes<ImageItem>> call, Response<BaseRes<ImageItem>> response) {
                // A null body (an HTTP error status) is told by the base request.
                if (response == null || response.body() == null) {
                    return;
                }
                BaseRes baseRes = response.body();
                switch (baseRes.code) {
                    case 0:
                        ImageItem data = (ImageItem) baseRes.data;
                        if (data == null) return;
                        // The target list is chosen now from flag_pic, not when the image was
                        // picked. Inserting at 0 shows the newest image first and keeps the add
                        // tile last.
                        if (flag_pic == 1) {
                            pics_list_sign.add(0, data.url);
                            L.e("data.url " + data.url);
                            adapterSign.notifyDataSetChanged();
                        } else if (flag_pic == 2) {
                            pics_list_apply.add(0, data.url);
                            L.e("data.url " + data.url);
                            adapterApply.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseRes<ImageItem>> call, Throwable t) {

            }
        }, "上传中…");
    }

    /**
     * 提交结算（无需支付）
     */
    private void btn_confirm(String code) {
        // Sends jobId and, for providerId 10000, the sign images. For example, [urlA, urlB, tile]
        // is sent as the JSON array of urlA and urlB.
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        param.put("jobId", code);
        if (data.job != null && data.job.customer != null && 10000 == data.job.customer.providerId) {//需要传截图
            // Leaves out the trailing PhotoAddBean placeholder so only uploaded URLs are
            // serialized; the lists stay as they are, so a second submit sends the same images.
            param.put("singInOutImages", new Gson().toJson(pics_list_sign.subList(0, pics_list_sign.size() - 1)));
            // Apply images go only when the list holds at least one image besides its tile; a list
            // holding only the tile sends no applyFormImages key.
            if (pics_list_apply.size() >= 2) {
                param.put("applyFormImages", new Gson().toJson(pics_list_apply.subList(0, pics_list_apply.size() - 1)));
            }
        }


        Call<BaseRes> call = api.submitSalary(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // Code 0 sets RESULT_OK and closes. Any other code shows the server message and
                // closes without setting a result.
                dismissProgressDialog();
                if (response.body() == null) return;
                BaseRes body = response.body();
                if (body.code == 0) {
                    t("操作成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    t(body.message);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "正在操作");
    }


    /**
     * 输入支付密码后提交支付
     *
     * @param code 班次 id
     * @param psd  支付密码
     */
    private void btn_confirmOut(String code, String psd) {
        // The progress dialog is shown here, and both onResponse and onFailure dismiss it.
        showProgressDialog("正在支付");
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        param.put("jobId", code);
        param.put("payPassword", psd);
        if (data.job != null && data.job.customer != null && 10000 == data.job.customer.providerId) {//需要传截图
            // Same as the no-pay path: the last element is the PhotoAddBean add tile and is left
            // out of what is serialized, so after a failed payment (916, 913 or 915) the screen
            // keeps the tile and a retry sends the same images.
            param.put("singInOutImages", new Gson().toJson(pics_list_sign.subList(0, pics_list_sign.size() - 1)));
            // Same rule as btn_confirm: applyFormImages is added only when the apply list holds at
            // least one image besides its tile.
            if (pics_list_apply.size() >= 2) {
                param.put("applyFormImages", new Gson().toJson(pics_list_apply.subList(0, pics_list_apply.size() - 1)));
            }
        }
        Call<BaseRes> call = api.submitOut_salary(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() == null) return;
                BaseRes body = response.body();
                // Code 0 sets RESULT_OK and closes. 916 opens pay password setup, 913 shows a
                // toast and opens the wallet, and 915 only shows the message; these three leave
                // the screen open. Any other code shows the message and still closes with
                // RESULT_OK.
                if (body.code == 0) {
                    t("工资发放成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (916 == body.code) {//未设置支付密码
                    Intent intent = new Intent(SettlementJobSubmitActivity.this, FindSetPsdActivity.class);
                    intent.putExtra("title", "设置支付密码");
                    startActivity(intent);
                } else if (913 == body.code) {//余额不足
                    t("余额不足，请充值");
                    startActivity(new Intent(SettlementJobSubmitActivity.this, MyWalletActivity.class));
                } else if (915 == body.code) {
                    t(body.message);
                } else {
                    t(body.message);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
                dismissProgressDialog();
            }
        }, "正在操作");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the grant results to AndPermission, which reports each outcome to listener by
        // request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    /**
     * Only request codes 102 and 103 act. Camera and external storage read must both be granted at
     * that moment before SelectImgUtils opens the camera. onFailed does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            switch (requestCode) {
                case 103:
                case 102:
                    if (ContextCompat.checkSelfPermission(SettlementJobSubmitActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(SettlementJobSubmitActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        SelectImgUtils.openCameraToTakePicture(SettlementJobSubmitActivity.this);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode) {

        }
    };

    /**
     * Built during activity construction without an explicit Looper, so it runs on the main
     * thread. Message 0 shows a failure toast and dismisses the progress dialog. Message 1 uploads
     * file after checking that it still exists, and otherwise falls back to message 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.ss("图片获取失败");
                    dismissProgressDialog();
                    break;
                case 1:
                    if (file != null && file.exists()) {
                        uploadPicBig(file);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }
            return true;
        }
    });


    /**
     * Runs on a background thread. It loads file through LBitmap.getSmallBitmap with 1000 and
     * saves the result into a cache file. A null bitmap or a failed save posts 0, and a null
     * bitmap returns before the recycle step.
     */
    class ImageCompressThread implements Runnable {
        @Override
        public void run() {
            Bitmap bitmap = LBitmap.getSmallBitmap(file.getAbsolutePath(), 1000);
            if (bitmap == null) {
                handler.sendEmptyMessage(0);
                return;
            }
            File successFile = LBitmap.getCacheFile();
            boolean success = LBitmap.saveBitmap(bitmap, successFile);
            if (success && successFile != null && successFile.exists()) {
                // The field is swapped before the message is posted, so the handler uploads the
                // compressed copy instead of the picked file.
                file = successFile;
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(0);
            }
            // Recycled only after saveBitmap has written it out; the cache file, not this bitmap,
            // is what gets uploaded.
            LBitmap.recycle(bitmap);

        }
    }
}
