/*
 * Renders the workers of a job together with their existing comment: avatar, name, gender and age,
 * phone number, star score, comment text and tags. getView reuses rows through a ViewHolder tag
 * and binds each Worker's user and workerComment fields. A tap on the phone number starts a call
 * through the fragment's current activity. The inflater is taken from the fragment's activity at
 * construction, so the adapter must be built while the fragment is attached for rows to be
 * inflated.
 */
package com.veldanex.captain.module.comment.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.comment.fragment.CommentAfterTabFragment;
import com.veldanex.captain.views.KeywordView;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class CommentAfterAdapter extends BaseAdapter {

    private CommentAfterTabFragment fragment;
    private LayoutInflater inflater;
    private List<Worker> data;

    public CommentAfterAdapter(CommentAfterTabFragment context, List<Worker> data) {
        this.data = data;
        this.fragment = context;

        // With no attached activity the inflater stays null and no row layout can be inflated.
        if (fragment.getActivity() != null) {
            this.inflater = LayoutInflater.from(fragment.getActivity());
        }
    }

    public void setData(List<Worker> data) {
        this.data = data;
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

                convertView = inflater.inflate(R.layout.item_comment_after, null);

                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
                viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.rbStars = (RatingBar) convertView.findViewById(R.id.rb_stars);
                viewHolder.tvTags = (KeywordView) convertView.findViewById(R.id.tv_tags);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            // Uses the application context, so the load is not tied to the fragment's lifecycle.
            Glide.with(App.get())
                    .load(item.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(viewHolder.ivAvatar);
            viewHolder.tvName.setText(item.user.name);
            // For example, gender 1 and age 25 give "男 25".
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // ACTION_CALL dials straight away instead of opening the dialer, and Android
                    // allows it only with the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    intent.setData(data);
                    // getActivity() is read when the number is tapped, not when the row is bound.
                    fragment.getActivity().startActivity(intent);

                }
            });


            // The score is set as the bar's progress, so the number of stars filled depends on the
            // bar's max and step size from the layout.
            viewHolder.rbStars.setProgress(item.workerComment.score);
            viewHolder.tv_desc.setText(item.workerComment.comment);

            if (TextUtils.isEmpty(item.workerComment.tags)) {
                viewHolder.tvTags.setVisibility(View.GONE);
            } else {
                viewHolder.tvTags.setVisibility(View.VISIBLE);
                // String.split drops trailing empty strings, so "a,b," gives ["a", "b"], while
                // ",a" keeps an empty first tag.
                String[] tags = item.workerComment.tags.split(",");

                ArrayList<String> list = new ArrayList<>();

                // With no comma, the whole string is added as one tag, which is the same result
                // split would give.
                if (item.workerComment.tags.contains(",")) {
                    for (String tag : tags) {
                        list.add(tag);
                    }
                } else {
                    list.add(item.workerComment.tags);
                }
                viewHolder.tvTags.addTextViewRectGrey(list);
            }


        }

        return convertView;
    }

    private String getGender(int gender) {
        // Only 1 maps to 男; every other value, 0 included, maps to 女.
        if (1 == gender) {
            return "男";
        } else {
            return "女";
        }
    }

    static class ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName, tvGenderAge, tvMobile, tv_desc;
        private RatingBar rbStars;
        private KeywordView tvTags;
    }
}
