/*
 * Shows a job as a shareable poster: customer name, position, a pay figure and a QR code that
 * links to the job's web detail page with the current user's id attached. onCreate reads the job
 * from the intent, binds the views and then fills them in initData. The share button calls
 * savePoster, which draws the job layout into a bitmap, writes it as a JPEG under external
 * storage, adds it to the system gallery and then opens a share dialog for that file.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.dialog.SharePicDialog;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.qr.QRCode;
import com.zalsara.lbase.widget.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class JobQRActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "job" extra and read again by showShareDialog for the customer
     * logo.
     */
    private Job job;
    private LinearLayout ll_job;
    private TextView tv_name, tv_money, tv_job_name, tv_salary;
    private ImageView iv_qr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "job" extra must be present, since initData dereferences job without a null check;
        // a job without a customer shows no customer name and shares no logo.
        job = (Job) getIntent().getSerializableExtra("job");
        setContentView(R.layout.activity_job_qr);
        initTitle("二维码分享", true);
        initView();
        initData();
    }

    private void initView() {
        ll_job = (LinearLayout) findViewById(R.id.ll_job);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_job_name = (TextView) findViewById(R.id.tv_job_name);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
    }

    /**
     * The pay figure is stored in hundredths, so it is divided by 100 and printed with at most two
     * decimals and no trailing zeros.
     */
    private void initData() {
        tv_name.setText(job.customer != null ? job.customer.name : "");
        tv_job_name.setText("招聘" + job.positionName);


        // The higher of highSalary and salary is used. For example, highSalary 1500, salary 1200,
        // unit "10003" and estimateNum 3 give 1500 / 100 * 3 = 45, shown as "￥45". A settlement
        // unit other than the three codes below leaves tv_salary as the layout set it.
        if (job.highSalary > job.salary) {
            if ("10003".equals(job.settlementUnit)) {
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.highSalary / 100.0 * job.estimateNum));
            } else if ("10001".equals(job.settlementUnit)) {
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.highSalary / 100.0 * job.estimateNum));
            } else if ("10004".equals(job.settlementUnit)) {
                // Unit "10004" shows the rate alone, without multiplying by estimateNum.
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.highSalary / 100.0));
            }
        } else {
            if ("10003".equals(job.settlementUnit)) {
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.salary / 100.0 * job.estimateNum));
            } else if ("10001".equals(job.settlementUnit)) {
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.salary / 100.0 * job.estimateNum));
            } else if ("10004".equals(job.settlementUnit)) {
                tv_salary.setText("￥" + new DecimalFormat("0.##").format((double) job.salary / 100.0));
            }
        }

        //根据jobId生成二维码

        Bitmap bitmap = QRCode.createQRCode("http://wap.jobshare.example" + "/job/detail/" + job.jobId + "?sId=" + UserManager.getUID(), 800);
        // The QR image encodes the detail URL built from jobId, with UserManager.getUID() as the
        // sId parameter.
        iv_qr.setImageBitmap(bitmap);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoster();
            }
        });
    }

    /**
     * Captures ll_job at its current on-screen size, so the view must already be laid out, since
     * Bitmap.createBitmap rejects a zero width or height. RGB_565 keeps no alpha channel.
     */
    public void savePoster()
    {
        Bitmap bitMap = Bitmap.createBitmap(ll_job.getWidth(), ll_job.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitMap);
        ll_job.draw(canvas);

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "dzzp");
        // File.delete removes a directory only when it is empty, so earlier posters stay. Either
        // way mkdirs leaves the directory in place before the file is opened.
        if (!appDir.exists()) {
            appDir.mkdirs();
        } else {
            appDir.delete();
            appDir.mkdirs();
        }
        // The name comes from the current time in milliseconds, so two saves within the same
        // millisecond write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Any failure to open or write the file shows a toast and returns before the gallery
        // insert and the share dialog.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            T.ss("海报保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            T.ss("海报保存失败");
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the saved file to the MediaStore under fileName; a failure here is
            // only logged.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath())));
        // Only a poster written to its file gets here; the share dialog opens even if inserting
        // it into the gallery failed.
        showShareDialog(file);
        // The toast is raised after the dialog is asked to show.
        T.ss("已保存至相册，选择分享方式");

    }

    /**
     * Only the image file and the customer logo are shared; the wap URL and the title, description
     * and link text are all left empty.
     */
    private void showShareDialog(File file) {
        SharePicDialog shareDialog = new SharePicDialog();
        SharePicDialog.ShareTextBean shareTextBean = new SharePicDialog.ShareTextBean();
        shareDialog.setAvatarUrl(job.customer != null ? job.customer.logo : null);
        shareDialog.setWapUrl("");
        shareTextBean.title = "";
        shareTextBean.desc = "";
        shareTextBean.link = "";
        shareDialog.setImageFile(file);
        shareDialog.setShareTextBean(shareTextBean);
        shareDialog.showNormalShareDialog(this);


    }
}
