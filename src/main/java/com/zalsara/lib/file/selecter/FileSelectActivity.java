/*
 * Lets the user browse a tree of FileBean nodes and pick one file. onCreate turns the type codes
 * from the launching intent into mTypeArray and finishes at once if they are missing. onResume
 * checks read permission and, on the first resume with permission, hands the codes to
 * FilterFactory.load. Its callback installs an adapter over the root node's children. Each click
 * then either swaps the adapter to another node or, for a file, returns name, path and size as the
 * result, while initViewType switches between the status text and the list.
 */
package com.zalsara.lib.file.selecter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsara.lib.file.selecter.filter.FilterFactory;

import java.util.ArrayList;

public class FileSelectActivity
        extends AppCompatActivity
        implements AdapterView.OnItemClickListener
{
    /**
     * Intent extra keys: TYPE_ARRAY carries the requested type codes in, and the RESULT_ keys
     * carry the chosen file back to the caller.
     */
    public static final String TYPE_ARRAY  = "FileSelect_TypeArray";
    public static final String RESULT_NAME = "FileSelect_FileName";
    public static final String RESULT_PATH = "FileSelect_FilePath";
    public static final String RESULT_SIZE = "FileSelect_FileSize";

    private TextView mTextView;
    private ListView mListView;

    /**
     * Stays null when the intent has no type list, which makes onCreate give up.
     */
    private int[] mTypeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        ArrayList<Integer> tempList = getIntent().getIntegerArrayListExtra(TYPE_ARRAY);
        if (tempList != null)
        {
            int count = tempList.size();
            mTypeArray = new int[count];
            for (int i = 0; i < count; i++)
            {
                mTypeArray[i] = tempList.get(i);
            }
        }
        // The layout and views are set up only when type codes are present. Otherwise a toast is
        // shown and the activity finishes.
        if (mTypeArray == null)
        {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            setContentView(R.layout.activity_file_select);
            setTitle(R.string.activity_name);
            mTextView = (TextView) findViewById(R.id.text_view);
            mListView = (ListView) findViewById(R.id.list_view);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The adapter check makes the scan run only once. Because onResume runs again when the
        // user comes back, granting the permission in settings and returning starts the scan at
        // that point.
        if (checkPermission() && mListView.getAdapter() == null)
        {
            load();
        }
    }

    private boolean checkPermission()
    {
        boolean result = true;
        //SDK大于等于16时才检查读取外部存储权限
        if (Build.VERSION.SDK_INT >= 16 && ContextCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            result = false;
            initViewType(3);
        }
        return result;
    }

    private void load()
    {
        // The scanning message is shown first, and the callback replaces it with the list or the
        // empty message.
        initViewType(0);
        FilterFactory.load(mTypeArray, new FilterFactory.Callback()
        {
            @Override
            public void onComplete(FileBean data)
            {
                // An adapter is installed even for null data, and it then reports no rows.
                initAdapter(data);
                if (data == null || data.children.isEmpty())
                {
                    initViewType(2);
                }
                else
                {
                    initViewType(1);
                }
            }
        });
    }

    /**
     * 0,加载中;1,显示列表;2,显示空提示;3,显示无权限提示
     */
    private void initViewType(int type)
    {
        // Values other than 0 to 3 leave both views as they are.
        if (type == 0)
        {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("正在扫描文件...");
            mListView.setVisibility(View.GONE);
        }
        else if (type == 1)
        {
            mTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        else if (type == 2)
        {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("未找到可用文件");
            mListView.setVisibility(View.GONE);
        }
        else if (type == 3)
        {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("请到设置中打开读取文件权限后再使用");
            mListView.setVisibility(View.GONE);
        }
    }

    private void initAdapter(FileBean data)
    {
        // Navigation replaces the whole adapter with one for the chosen node instead of changing
        // the list in place.
        InnerAdapter adapter = new InnerAdapter(LayoutInflater.from(this), data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getItemAtPosition goes through InnerAdapter.getItem, which can return null, so null
        // items are ignored.
        FileBean bean = (FileBean) parent.getItemAtPosition(position);
        if (bean != null)
        {
            if (bean.type == FileBean.TYPE_UP)
            {
                // Going up shows the parent node's children, so an up entry needs its parent link
                // set.
                initAdapter(bean.parent);
            }
            else if (bean.type == FileBean.TYPE_DIRECTORY)
            {
                initAdapter(bean);
            }
            else if (bean.type == FileBean.TYPE_FILE)
            {
                Intent intent = new Intent();
                intent.putExtra(RESULT_NAME, bean.name);
                intent.putExtra(RESULT_PATH, bean.path);
                intent.putExtra(RESULT_SIZE, bean.size);
                // RESULT_OK with the file's name, path and size in the intent, followed by finish,
                // hands control back to the caller's onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private static class InnerAdapter
            extends BaseAdapter
    {
        private LayoutInflater inflater;
        private FileBean       data;

        InnerAdapter(LayoutInflater inflater, FileBean data)
        {
            this.inflater = inflater;
            this.data = data;
        }

        @Override
        public int getCount()
        {
            // Rows are the current node's children, so a non-null node must have a non-null
            // children list.
            return data != null ? data.children.size() : 0;
        }

        @Override
        public FileBean getItem(int position)
        {
            // A position past the end returns null rather than throwing.
            return data != null && data.children.size() > position ? data.children.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder as a tag, so views are looked up only once per
            // inflated row.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_file_select, null);
                holder.ivType = (ImageView) convertView.findViewById(R.id.iv_file_type);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
                convertView.setTag(holder);
            }
            FileBean bean = getItem(position);
            if (bean != null)
            {
                holder.tvName.setText(bean.name);
                // Files and directories get their icon. Any other type, such as an up entry, shows
                // only its name.
                if (bean.type == FileBean.TYPE_FILE)
                {
                    holder.ivType.setVisibility(View.VISIBLE);
                    holder.ivType.setImageResource(R.mipmap.ic_type_file);
                }
                else if (bean.type == FileBean.TYPE_DIRECTORY)
                {
                    holder.ivType.setVisibility(View.VISIBLE);
                    holder.ivType.setImageResource(R.mipmap.ic_type_folder);
                }
                else
                {
                    holder.ivType.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder
        {
            ImageView ivType;
            TextView  tvName;
        }
    }

}
