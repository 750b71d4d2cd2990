/*
 * Lists a job's workers, each row with a comment button, and lets the user rate one worker at a
 * time. Tapping a row's button stores that worker's userId and opens a CommentDialog with this
 * adapter as its listener. When the dialog calls comment, the stored id is wrapped in a
 * one-element JSON array and posted with jobId, score, tags and text through the fragment's
 * request helper. On success the fragment shows a toast and reloads through onRefresh.
 */
package com.veldanex.captain.module.comment.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.CommentDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.CommentApi;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.comment.fragment.CommentPreTabFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPreAdapter extends BaseAdapter implements  CommentDialog.iCommentListener {

    private CommentPreTabFragment fragment;
    private LayoutInflater inflater;
    private List<Worker> data;

    /**
     * Sent as the job id of every comment posted from this adapter; it is read only when the
     * request is built, so it must be set before a dialog is confirmed.
     */
    public long jobId;
    /**
     * Holds the worker whose button was tapped last, and comment() reads it, so only one choice
     * can be pending; a second tap before submitting replaces the target.
     */
    public  long userId;

    public CommentPreAdapter(CommentPreTabFragment context, List<Worker> data) {
        this.data = data;
        this.fragment = context;

        if (fragment.getActivity() != null) {
            this.inflater = LayoutInflater.from(fragment.getActivity());
        }
    }

    public void setData(List<Worker> data) {
        this.data = data;
    }

    public ArrayList<Worker> getData(){
        // The cast requires that the list passed in is an ArrayList.
        return (ArrayList<Worker>)data;
    }

    @Override
    public int getCount() {
        return LList.getCount(data);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(data, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Worker item = (Worker) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (inflater != null) {

                convertView = inflater.inflate(R.layout.item_comment_pre, null);

                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
                viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.btn_comment = (Button) convertView.findViewById(R.id.btn_comment);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            Glide.with(App.get())
                    .load(item.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(viewHolder.ivAvatar);
            viewHolder.tvName.setText(item.user.name);
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    intent.setData(data);
                    fragment.getActivity().startActivity(intent);

                }
            });

            // Each tap overwrites userId with this row's worker before the dialog opens, which
            // ties the later comment() callback to this row.
            viewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    userId = item.userId;
                    // The cast requires the fragment's host activity to be a BaseActivity.
                    CommentDialog changeDialog = new CommentDialog((BaseActivity)fragment.getActivity());
                    changeDialog.listener = CommentPreAdapter.this;
                    changeDialog.show();
                }
            });

        }

        return convertView;
    }

    private String getGender(int gender) {
        if (1 == gender) {
            return "男";
        } else {
            return "女";
        }
    }

    static class ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName, tvGenderAge, tvMobile;
        private Button btn_comment;
    }


    @Override
    public void comment(int rate, String tags, String reason) {
        L.e("rate :"+rate + "tags :"+tags +" reason : " +reason);

        // A raw list holding the boxed long, which Gson writes as a JSON array; for example,
        // userId 42 becomes "[42]".
        ArrayList ids = new ArrayList();
        ids.add(userId);
        // jobId is sent as its decimal string, so 7 becomes "7", while the score stays an int.
        btn_comment(""+jobId,rate,tags,reason,new Gson().toJson(ids));
    }

    private void btn_comment(String jobId ,int score ,String tags,String comment,String userIds) {

        // Starts from the shared Http.getParams() map and adds the five comment fields on top of
        // it.
        HashMap<String, Object> param = Http.getParams();
        CommentApi api = Http.getInstance().create(CommentApi.class);
        param.put("jobId", jobId);
        param.put("score", score);
        param.put("tags", tags);
        param.put("comment", comment);
        param.put("userIds", userIds);

        Call<BaseRes> call = api.commentAdd(param);
        fragment.request(call, new Callback<BaseRes>() {

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // A missing body shows nothing; code 0 reports success and reloads the list, and
                // any other code shows the server's message.
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        fragment.t("评价成功");

                        // Reloads through the fragment so the list reflects the new comment.
                        fragment.onRefresh();

                    } else {
                        fragment.t(body.message);
                    }
                }
            }

            // A failed request is not reported here, and the list is left as it was.
            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "正在提交");
    }


}
