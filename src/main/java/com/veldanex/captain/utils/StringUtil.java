/*
 * Collects stateless string helpers for the app. They build Uris, pull values out of tagged chat
 * text, read streams, join and split keyword lists on the #&# separator, and format counts and fen
 * amounts. Other helpers wrap tag text to a TextView width, dial a number, copy to the clipboard
 * and check mobile numbers. Most helpers return an empty value or null on empty input rather than
 * throwing; appendText is the exception. dial relies on PermissionUtil for its permission state.
 */
package com.veldanex.captain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.veldanex.captain.base.App;
import com.veldanex.captain.exception.MException;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /***********
     * 分割关键字的字段，目前用#&#
     ********/
    public static final String SPLIT_CHAR_KEYWORD = "#&#";


    /******
     * 根据资源Id获取资源地址的Uri
     *
     * @param id 资源ID
     * @return 资源地址Uri
     */
    public static Uri getResouceUri(int id) {
        return Uri.parse("res://" + App.get().getPackageName() + "/" + id);
    }

    public static Uri getFileUri(File file) {
        // Returns null when the file is null or absent, so callers must handle a null Uri.
        if (file == null || !file.exists()) {
            return null;
        }
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    public static Uri getNetworkUri(String uri) {
        Uri result = null;
        // Empty input gives null rather than an empty Uri.
        if (!LText.empty(uri)) {
            result = Uri.parse(uri);
        }
        return result;
    }

    /**
     * 解析聊天过程中的电话号码
     * 之前的格式是 电话联系我:手机号
     */
    public static String parsePhoneNumberOld(String content) {
        String result = null;
        if (!LText.empty(content) && (content.contains(":") || content.contains("："))) {
            // The ASCII colon is tried first; the full-width colon is tried only if that split
            // fails.
            String[] array = content.split(":");
            // Needs exactly two parts, so a second colon anywhere rejects that split. E.g.
            // text:number passes only when LText.isMobile accepts the number part.
            if (array.length == 2 && LText.isMobile(array[1])) {
                result = array[1];
            } else {
                // 中文键盘的冒号
                array = content.split("：");
                if (array.length == 2 && LText.isMobile(array[1])) {
                    result = array[1];
                }
            }
        }
        return result;
    }

    /**
     * 解析聊天过程中的电话号码
     * 现在 <phone>手机号</phone>   <copy>微信号</copy>
     *
     * @param content 聊天内容
     */
    public static String parsePhoneNumber(String content) {
        String result = null;
        String startTag = "<phone>";
        String endTag = "</phone>";
        if (!LText.empty(content)) {
            // 用XML标签来
            if (content.contains(startTag) && content.contains(endTag)) {
                // Uses the first occurrence of each tag. If the end tag comes first, or nothing
                // lies between the tags, start is not below end and null is returned.
                int start = content.indexOf(startTag) + startTag.length();
                int end = content.indexOf(endTag);
                if (start < end && start < content.length() && end <= content.length()) {
                    result = content.substring(start, end);
                }
            }
        }
        return result;
    }

    /**
     * 解析微信号
     */
    public static String parseWechatNumber(String content) {
        return parserTagContent(content, "<copy>", "</copy>");
    }

    /**
     * 解析手机号码
     */
    public static String parserPhoneNumber(String content) {
        return parserTagContent(content, "<phone>", "</phone>");
    }

    /**
     * 截取字符串
     */
    public static String parserTagContent(String content, String startTag, String endTag) {
        // Same extraction as parsePhoneNumber, but failure gives an empty string instead of null.
        String result = "";
        if (!LText.empty(content) && !LText.empty(startTag) && !LText.empty(endTag)) {
            if (content.contains(startTag) && content.contains(endTag)) {
                int start = content.indexOf(startTag) + startTag.length();
                int end = content.indexOf(endTag);
                if (start < end && start < content.length() && end <= content.length()) {
                    result = content.substring(start, end);
                }
            }
        }
        return result;
    }


    public static String inputStreamToString(InputStream inputstream) {
        String string;
        // Bytes are decoded as UTF-8 whatever the platform default is.
        Reader reader = new InputStreamReader(inputstream, Charset.forName("UTF-8"));
        string = readFully(reader);
        return string;
    }

    /**
     * Reader转为字符串，适用小的字符串读取，大文件建议使用流方式读取
     */
    private static String readFully(Reader reader) {
        // Stays empty if reading fails, so a partial read is discarded.
        String value = "";
        StringWriter sw = new StringWriter();
        try {
            char[] buffer = new char[1024];
            // Copies in 1024-char chunks until read returns -1.
            for (int count; (count = reader.read(buffer)) != -1; ) {
                sw.write(buffer, 0, count);
            }
            value = sw.toString();
        } catch (Exception e) {
            MException.printError(e);
        } finally {
            // Closing the InputStreamReader also closes the caller's stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    MException.printError(e1);
                }
            }
            try {
                sw.close();
            } catch (Exception e1) {
                MException.printError(e1);
            }
        }
        return value;
    }

    /**
     * 计算字符串长度，中文字符按两个计算
     */
    public static int getChineseCount(CharSequence str) {
        int chineseLength = 0;
        String regEx = "[\\u4e00-\\u9fa5]";
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // The pattern has no groups, so groupCount is 0 and each matched Chinese character
                // adds exactly one. Adding the full length afterwards counts those characters
                // twice, e.g. 中a gives 1 + 2 = 3.
                for (int i = 0; i <= m.groupCount(); i++) {
                    chineseLength += 1;
                }
            }
            chineseLength += str.length();
        }
        return chineseLength;
    }

    /**
     * 连接技能关键字属性
     */
    public static String joinKeywords(List<String> keywordList) {
        StringBuffer keyword = new StringBuffer();
        String result = "";
        // A null or empty list gives an empty string. E.g. [a, b, c] becomes a#&#b#&#c, and a null
        // element is appended as the text null.
        if (LList.getCount(keywordList) > 0) {
            int count = keywordList.size();
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    keyword.append(keywordList.get(i));
                } else {
                    keyword.append(keywordList.get(i)).append(SPLIT_CHAR_KEYWORD);
                }
            }
            result = new String(keyword);
        }
        return result;
    }

    /**
     * 分割关键字属性
     */
    public static List<String> splitKeywords(String keyword) {
        List<String> dataList;
        if (!TextUtils.isEmpty(keyword)) {
            dataList = new ArrayList<String>();
            // split takes a regex, but #&# has no special characters, so it matches literally.
            // Trailing empty parts are dropped; inner empty ones stay in the list.
            String[] keyArray = keyword.split(SPLIT_CHAR_KEYWORD);
            for (int i = 0; i < keyArray.length; i++) {
                dataList.add(keyArray[i]);
            }
        } else {
            dataList = new ArrayList<String>();
        }
        return dataList;
    }

    /**
     * 根据关键字分割关键字属性
     */
    public static Set<String> splitRemoveDuplicateKeywords(String keyword) {
        // LinkedHashSet keeps first-seen order while dropping repeats, and empty tags are skipped.
        // E.g. a#&#b#&#a gives [a, b].
        Set<String> dataSet = new LinkedHashSet<String>();
        if (!TextUtils.isEmpty(keyword)) {
            String[] keyArray = keyword.split(SPLIT_CHAR_KEYWORD);
            for (String tag : keyArray) {
                if (!LText.empty(tag)) {
                    dataSet.add(tag);
                }
            }
        }
        return dataSet;
    }

    public static String getFormattedCount(int number) {
        String num = "0";
        // Zero and negative numbers show as 0.
        if (number <= 0) {
            num = "0";
        } else {
            num = "" + number;
            // Values from 1000 to 99000 get a k suffix. Multiples of 1000 have no decimals (2000 →
            // 2k, 1000 → 1k). Values under 9999 get one decimal (1500 → 1.5k), and from 9999 up
            // none (12345 → 12k, 9999 → 10k). Below 1000 the number shows as is; above 99000 it is
            // capped at 99k.
            if (number > 999 && number <= 99000) {
                if (number % 1000 == 0) {
                    num = (number / 1000) + "k";
                } else {
                    float fNum = number;
                    if (fNum >= 9999) {
                        num = String.format("%.0fk", fNum / 1000.0);
                    } else {
                        num = String.format("%.1fk", fNum / 1000.0);
                    }
                }
            } else if (number > 99000) {
                num = "99k";
            }
        }
        return num;
    }

    /**
     * 获取四个字符的竞争岗位
     */
    public static String setSubstringLocation(String location) {
        if (LText.empty(location)) {
            return "";
        }
        int length = 4;
        // Keeps the first four UTF-16 chars; shorter text is returned unchanged.
        if (location.length() > length) {
            location = location.substring(0, length);
        }
        return location;
    }

    /**
     * 获取使用在TextView里并实现自动换行的字符串
     */
    public static String getNewLineText(TextView placeTextView, List<String> skillList, int mWidth) {
        String text = "";
        if (LList.getCount(skillList) <= 0) {
            return text;
        }
        // Items are joined with 丨. Before an item is added, the text since the last newline plus
        // that item is measured. When it reaches mWidth, the trailing 丨 is swapped for a newline.
        // E.g. if A丨B fits but A丨B丨C does not, the result is A丨B then a newline then C.
        StringBuilder sb = new StringBuilder();
        for (String str : skillList) {
            if (!TextUtils.isEmpty(str)) {
                int beForeLen = sb.toString().lastIndexOf("\n");
                // With no newline yet, measuring starts at the beginning.
                beForeLen = beForeLen >= 0 ? beForeLen : 0;
                String computeText = sb.substring(beForeLen, sb.length()) + str;
                float computeWidth = getTextViewLength(placeTextView, computeText);
                if (computeWidth >= mWidth) {
                    // When the first item is already too wide, sb is empty, so only a leading
                    // newline is added.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("\n");
                }
                sb.append(str).append("丨");
            }
        }
        // Drops the separator after the last item.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 获取TextView内部字符串的长度
     */
    private static float getTextViewLength(TextView placeTextView, String skill) {
        // Measures with the TextView's own paint, so its font size and typeface set the width.
        TextPaint paint = placeTextView.getPaint();
        float textPaintWidth = paint.measureText(skill);
        return textPaintWidth;
    }

    /**
     * 去除工作经历内容里的所有空格
     */
    public static String removeAllSpaces(String str) {
        // Removes only ASCII spaces; tabs and full-width spaces stay. null gives an empty string.
        return TextUtils.isEmpty(str) ? "" : str.replace(" ", "");
    }

    /**
     * 获取元单位的字符串
     */
    public static String getStringRMB(int fen) {
        String total = "0.00";
        if (fen <= 0) {
            total = "0.00";
        } else {
            int basic = 100;
            // Divides fen by 100 and rounds half-up to two places. E.g. 12345 → 123.45, and 5 →
            // 0.05 because the pattern keeps one integer digit. Zero or negative gives 0.00.
            double rmb = LText.getDouble("" + (fen / ((double) basic)));
            BigDecimal discount = new BigDecimal(rmb);
            double totalRmb = discount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            DecimalFormat df = new DecimalFormat("#####0.00");
            total = df.format(totalRmb);
        }
        return total;
    }

    /**
     * 获取元单位的double
     */
    public static double getDoubleRMB(int fen) {
        double total = 0;
        if (fen <= 0) {
            total = 0;
        } else {
            int basic = 100;
            // Same conversion as getStringRMB but returns the rounded double, e.g. 199 → 1.99.
            double rmb = LText.getDouble("" + (fen / ((double) basic)));
            BigDecimal discount = new BigDecimal(rmb);
            double totalRmb = discount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            total = totalRmb;
        }
        return total;
    }

    public static String getTipCountText(int unread) {
        // Above 99 shows 99+; zero and negative values pass through as digits.
        return unread > 99 ? "99+" : String.valueOf(unread);
    }

    /**
     * 简单的拼接
     * append(str0).append(str1).append(str2);
     */
    public static StringBuilder appendText(StringBuilder stringBuilder, String str) {
        // A null builder throws here, while a null str is skipped so chained calls keep working.
        if (stringBuilder == null) {
            throw new NullPointerException("stringBuilder can not be null");
        }
        if (str != null) {
            stringBuilder.append(str);
        }
        return stringBuilder;
    }

    /**
     * 拨打电话
     */
    public static void dial(Activity activity, String number) {
        // Uses request code 0. HOLD means granted. APPLY means a request was just issued, so
        // nothing else happens now. NONE shows a toast asking the user to allow calls in settings.
        int callPhoneStatus = PermissionUtil.checkPermissionAndApply(Manifest.permission.CALL_PHONE, 0);
        if (callPhoneStatus == PermissionUtil.HOLD) {
            Intent intent = new Intent();
            Uri data = Uri.parse("tel:" + number);
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(data);
            try {
                // Any exception, such as no activity handling tel:, is caught, so the method
                // returns with nothing shown.
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        } else if (PermissionUtil.NONE == callPhoneStatus) {
            T.ss("您禁止了拨打电话的权限，请在设置中允许后再试");
        }
    }

    /**
     * 复制到剪贴板
     */
    public static boolean copyText(Context context, String text) {
        boolean isSuccess = false;
        // For a null context or empty text, returns false without touching the clipboard;
        // otherwise returns true once the clip is set.
        if (context == null || LText.empty(text)) return isSuccess;
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("copy", text));
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isMobile(String str) {
        if (LText.empty(str)) {
            return false;
        }

        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Matches exactly eleven digits starting with 13, 14, 15, 17, 18 or 19. A number starting
        // 16 fails, as does one with a + or spaces.
        String regx = "^(13|14|15|17|18|19)\\d{9}$";
        p = Pattern.compile(regx);
        m = p.matcher(str);
        b = m.matches();
        return b;
    }
}
