/*
 * Stores String values as files in one directory and names each file from a hash of the key. put
 * writes on an AsyncTask in the background, while get, remove and removeAll work on the files
 * directly on the calling thread, so a get right after a put may not find the file yet. init must
 * set the directory first: without it, get returns null, remove does nothing and put's task
 * throws.
 */
package com.zalsara.lbase.cache;

import android.os.AsyncTask;

import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 描述：实现磁盘缓存的工具类
 * <p>
 * 注意：目前只可以存String结构的数据
 */
public class RequestDiskCache<K, V> {

    private static final String tag = RequestDiskCache.class.getName();

    private File mDiskCacheURL; // 默认保存的路径

    public void init(String cacheFileURL) {

        // mkdirs also creates any missing parent directories.
        File file = new File(cacheFileURL);
        if (!file.exists()) {
            file.mkdirs();
        }
        mDiskCacheURL = file;
    }

    public void put(K key, V value) {
        // Null keys or values are dropped silently.
        if (key == null || value == null) {
            return;
        }
        new WorkerTask(key, value).execute();
    }

    public V get(K key) {
        V v = null;

        if (mDiskCacheURL != null && key != null) {
            File file = new File(mDiskCacheURL, getFileName(key));
            if (file.exists()) {
                v = (V) readFileForSDCard(file.getAbsolutePath());
            }
        }
        return v;
    }

    public void remove(K key) {
        if (mDiskCacheURL != null && key != null) {
            File file = new File(mDiskCacheURL, getFileName(key));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void removeAll() {
        if (mDiskCacheURL != null && mDiskCacheURL.exists()) {
            File[] files = mDiskCacheURL.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            // The directory itself is deleted too; a later put recreates it through
            // getParentFile().mkdirs() in the background task.
            mDiskCacheURL.delete();
        }
    }

    private class WorkerTask extends AsyncTask<Object, Void, Boolean> {

        private K key;
        private V value;

        WorkerTask(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs when execute is called, before the background work, so a missing init fails
            // here on the calling thread rather than on the worker thread.
            if (mDiskCacheURL == null) {
                throw new NullPointerException("DiskCache的保存路径为空，请调用init方法");
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            if (key == null || value == null) {
                return false;
            }

            File file = new File(mDiskCacheURL, getFileName(key));
            //如果所在文件夹不存在就创建一个文件夹
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            //创建文件
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    L.i(tag, "创建文件失败" , e);
                    return false;
                }
            }

            boolean flag = false;
            // A non-String value still leaves an empty file behind, created above, but nothing is
            // written to it and the task reports false.
            if (value instanceof String) {
                synchronized (this) {
                    String s = (String) value;
                    if (s != null) {
                        flag = writeFileToSDCard(file.getAbsolutePath(), s.getBytes());
                    }
                }
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    private static boolean writeFileToSDCard(final String fileName, byte[] figure) {
        FileOutputStream outStream = null;
        // An empty byte array, as produced by an empty string, returns false without opening the
        // file.
        if (null != figure && figure.length > 0)
            try {
                outStream = new FileOutputStream(fileName);
                outStream.write(figure);
                return true;
            } catch (Exception e) {
                L.i(tag, "文件写入异常" , e);
            } finally {
                try {
                    outStream.close();
                } catch (Exception e) {
                    L.i(tag, "FileOutputStream 关闭失败" , e);
                    // 关闭失败时视为写入失败
                    return false;
                }
            }
        return false;
    }

    private static String readFileForSDCard(String fileName) {

        FileInputStream fin = null;

        String res = null;
        //用字节流来读取数据
        try {

            fin = new FileInputStream(fileName);
            //获取文件长度   返回估计长度，可以少也可以很大
            int length = fin.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //将文件中的数据读到byte数组中
            fin.read(buffer);
            // The bytes are decoded as UTF-8; any exception is logged and leaves res null, so a
            // read failure looks the same as a cache miss.
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            L.i(tag, "文件读取异常" , e);
        } finally {
            //关闭文件输入流
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    L.i(tag, "FileInputStream 关闭失败" , e);
                }
            }
        }

        return res;
    }

    private static <K> String getFileName(K key) {
        // Example: key "user" maps to MD5.convert("user.file") + ".txt", so keys whose toString
        // text is equal share one file.
        return MD5.convert(key.toString() + ".file") + ".txt";
    }
}
