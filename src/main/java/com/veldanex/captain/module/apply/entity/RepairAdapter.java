/*
 * Feeds a ListView with Repair rows and picks one of four layouts for each row from the row's
 * code. getView asks getItemViewType for the type and passes the recycled view to the matching
 * init method. That method reuses the holder stored in the view's tag, or inflates a fresh layout,
 * and then binds the bean. The list is held by reference and can be swapped with setData.
 */
package com.veldanex.captain.module.apply.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

public class RepairAdapter extends BaseAdapter {
    private ArrayList<Repair> data;
    private LayoutInflater inflater;

    public RepairAdapter(Context context, ArrayList<Repair> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced, so the caller must call notifyDataSetChanged afterwards for
     * the ListView to redraw.
     */
    public void setData(ArrayList<Repair> data) {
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
    public int getItemViewType(int position) {
        // Unlike getItem, this reads the list directly, so position must be within the list's
        // bounds.
        Repair value = data.get(position);
        // 未知的 code 统一按类型 3 展示
        int type = 3;
        if (value != null) {
            // Example: code 2 gives type 2 and the no-person layout, while code 7 or a null entry
            // stays at 3 and uses the full-person layout.
            switch (value.code) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest type getItemViewType returns (3), because the ListView
        // recycler only accepts types below this count.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry still gets type 3 and an empty full-person row, because every init method
        // skips binding when bean is null.
        Repair bean = (Repair) getItem(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                convertView = initNormal(convertView, bean);
                break;
            case 1:
                convertView = initExist(convertView, bean);
                break;
            case 2:
                convertView = initNoPerson(convertView, bean);
                break;
            case 3:
                convertView = initFullPerson(convertView, bean);
                break;
        }
        return convertView;
    }

    /**
     * Binds a code 0 row with a circular avatar, a name and a phone number. A recycled view is
     * reused only if its tag holds a NormalViewHolder. Otherwise item_repair_normal is inflated
     * and its holder is stored in the tag for the next reuse.
     */
    public View initNormal(View convertView, Repair bean) {
        NormalViewHolder holder = null;
        if (convertView != null) {
            if (convertView.getTag() instanceof NormalViewHolder) {
                holder = (NormalViewHolder) convertView.getTag();
            }
        }
        if (holder == null) {
            holder = new NormalViewHolder();
            convertView = inflater.inflate(R.layout.item_repair_normal, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            convertView.setTag(holder);
        }
        // When bean is non-null, bean.user must also be non-null, because the avatar and the name
        // are read from it.
        if (bean != null) {
            // Glide loads the avatar with a center crop and then CropCircleTransformation set to a
            // white border of width 1, using App.get() as the context.
            Glide.with(App.get()).load(bean.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(holder.ivAvatar);
            holder.tvMobile.setText(bean.mobile);
            holder.tvName.setText(bean.user.name);
        }

        return convertView;
    }

    /**
     * Binds the same fields as initNormal, but against item_repair_exist for code 1 rows. The
     * holder classes differ, so a view built by one of these methods is never reused by the other.
     */
    public View initExist(View convertView, Repair bean) {
        ExistViewHolder holder = null;
        if (convertView != null) {
            if (convertView.getTag() instanceof ExistViewHolder) {
                holder = (ExistViewHolder) convertView.getTag();
            }
        }
        if (holder == null) {
            holder = new ExistViewHolder();
            convertView = inflater.inflate(R.layout.item_repair_exist, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            convertView.setTag(holder);
        }
        if (bean != null) {
            Glide.with(App.get()).load(bean.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(holder.ivAvatar);
            holder.tvMobile.setText(bean.mobile);
            holder.tvName.setText(bean.user.name);
        }

        return convertView;
    }

    /**
     * Code 2 rows show only the phone number and a notify button; this method reads no user data,
     * so user may be null here.
     */
    public View initNoPerson(View convertView, Repair bean) {
        NoPersonViewHolder holder = null;
        if (convertView != null) {
            if (convertView.getTag() instanceof NoPersonViewHolder) {
                holder = (NoPersonViewHolder) convertView.getTag();
            }
        }
        if (holder == null) {
            holder = new NoPersonViewHolder();
            convertView = inflater.inflate(R.layout.item_repair_no, null);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.btn_notify = (Button) convertView.findViewById(R.id.btn_notify);
            convertView.setTag(holder);
        }
        if (bean != null) {
            holder.tvMobile.setText(bean.mobile);
            // A new listener is set on every bind and replaces the one left by the row that last
            // used this view; the handler makes one L.e call and nothing else.
            holder.btn_notify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("btn_notify");
                }
            });
        }

        return convertView;
    }

    /**
     * Used for code 3 and for any unknown code: it shows the phone number, with msg as the tip
     * text, from item_repair_full.
     */
    public View initFullPerson(View convertView, Repair bean) {
        FullPersonViewHolder holder = null;
        if (convertView != null) {
            if (convertView.getTag() instanceof FullPersonViewHolder) {
                holder = (FullPersonViewHolder) convertView.getTag();
            }
        }
        if (holder == null) {
            holder = new FullPersonViewHolder();
            convertView = inflater.inflate(R.layout.item_repair_full, null);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            convertView.setTag(holder);
        }
        if (bean != null) {
            holder.tvMobile.setText(bean.mobile);
            holder.tvTips.setText(bean.msg);
        }

        return convertView;
    }

    static class FullPersonViewHolder {
        TextView tvMobile, tvTips;
    }

    static class NoPersonViewHolder {
        TextView tvMobile;
        Button btn_notify;
    }

    static class ExistViewHolder {
        ImageView ivAvatar;
        TextView tvName, tvMobile;
    }

    static class NormalViewHolder {
        ImageView ivAvatar;
        TextView tvName, tvMobile;
    }
}
