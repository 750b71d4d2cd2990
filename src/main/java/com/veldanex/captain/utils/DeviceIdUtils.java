/*
 * Builds a device id that stays the same across launches. It joins the IMEI, a digit string built
 * from Build fields, the Android id, the MAC address and the Bluetooth address, then MD5-hashes
 * the result. Each source catches its own failure and yields null or a placeholder, and
 * getDeviceId skips those that come back empty. For the MAC, WifiInfo is tried first and the wlan0
 * network interface second. The shared "02:00:00:00:00:00" string marks "not obtained" in both.
 */
package com.veldanex.captain.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.MD5;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 获得设备的deviceId
 */
public class DeviceIdUtils {

  /**
   * need android.permission.READ_PHONE_STATE 需要获取READ_PHONE_STATE 权限
   */
  private static String getImei(Context context) {
    String imei = null;
    try {
      // Without the phone-state permission or telephony, any exception is swallowed and imei stays
      // null.
      TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      imei = TelephonyMgr.getDeviceId();
    } catch (Exception e) {
      // empty
    }
    L.d("device", "==========imei:" + imei);
    return imei;
  }

  private static String getPhoneBuildInfo() {
    // String concatenation appends one digit per Build field: the field's length mod 10, or 0 when
    // it is empty. The result is "35" plus 13 digits, 15 characters in all, so it is never empty.
    String buildinfo = "35" + getBuildItem(Build.BOARD) + getBuildItem(Build.BRAND)
        + getBuildItem(Build.CPU_ABI) + getBuildItem(Build.DEVICE) + getBuildItem(Build.DISPLAY)
        + getBuildItem(Build.HOST) + getBuildItem(Build.ID) + getBuildItem(Build.MANUFACTURER)
        + getBuildItem(Build.MODEL) + getBuildItem(Build.PRODUCT) + getBuildItem(Build.TAGS)
        + getBuildItem(Build.TYPE) + getBuildItem(Build.USER);
    L.d("device", "==========buildinfo:" + buildinfo);
    return buildinfo;
  }

  private static int getBuildItem(String str) {
    // Example: "samsung" has 7 characters and gives 7, while an 11-character value gives 1.
    int toValue = 0;
    if (!TextUtils.isEmpty(str)) {
      toValue = (str).length() % 10;
    }
    return toValue;
  }

  private static String getAndroidId(Context context) {
    String androidId = null;
    try {
      androidId = Settings.Secure
          .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      // empty
    }
    L.d("device", "==========androidId:" + androidId);
    return androidId;
  }

  private static String getBluetoothAddress(Context context) {
    String bluetoothAddress = null;
    try {
      // When the device has no Bluetooth, getDefaultAdapter returns null. The resulting exception
      // is caught and the method returns null.
      bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
      // An empty address, or the placeholder, falls back to the "bluetooth_address" secure
      // setting, which may itself be null.
      if (TextUtils.isEmpty(bluetoothAddress) || "02:00:00:00:00:00".equals(bluetoothAddress)) {
        bluetoothAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
      }
      L.d("device", "==========bluetoothAddress:" + bluetoothAddress);
    } catch (Exception e) {
      // empty
    }

    return bluetoothAddress;
  }

  private static String getUUid() {
    String uuid = null;
    try {
      uuid = String.valueOf(UUID.randomUUID());
    } catch (Exception e) {
      // empty
    }
    L.d("device", "==========uuid:" + uuid);
    return uuid;
  }

  /**
   * 获取设备ID IMEI +设备信息+android系统+硬件ID(MAC地址)+蓝牙地址
   *
   * @return String
   */
  public static String getDeviceId(Context context) {
    // Parts are appended in a fixed order with no separators. The same device must feed the same
    // values, or the hash changes.
    String m_szLongID = "";
    String imei = getImei(context);
    String buildInfo = getPhoneBuildInfo();
    String androidId = getAndroidId(context);
    String macAddress = getMacAddress(context);
    String bluetoothAddress = getBluetoothAddress(context);
    if (!TextUtils.isEmpty(imei)) {
      m_szLongID += imei;
    }
    if (!TextUtils.isEmpty(buildInfo)) {
      m_szLongID += buildInfo;
    }
    if (!TextUtils.isEmpty(androidId)) {
      m_szLongID += androidId;
    }
    if (!TextUtils.isEmpty(macAddress)) {
      m_szLongID += macAddress;
    }
    if (!TextUtils.isEmpty(bluetoothAddress)) {
      m_szLongID += bluetoothAddress;
    }
    // Build info is always present, so the MD5 input is never empty. The hex digest is uppercased.
    String deviceId = MD5.convert(m_szLongID).toUpperCase();
    L.d("device", "==========deviceId:" + deviceId);
    return deviceId;  // NOTICE: 注意，这里不能用uuid，要保证每次启动的deviceId都一样
  }

  /**
   * 优化后的MAC地址获取
   */
  private static String getMacAddress(Context context) {
    // 先用wifiinfo获取
    String macAddress = getMacAddressByWifiInfo(context);
    // A null returned from WifiInfo does not equal the placeholder, so it is returned as it is
    // without trying the network interface.
    if (!"02:00:00:00:00:00".equals(macAddress)) {
      L.d("device", "======getMacAddressByWifiInfo====macAddress:" + macAddress);
    } else {
      // 如果未获得再从 NetworkInterface 中获取
      macAddress = getMacAddressByNetworkInterface();
      if (!"02:00:00:00:00:00".equals(macAddress)) {
        L.d("device", "======getMacAddressByNetworkInterface====macAddress:" + macAddress);
      } else {
        L.d("device", "==========macAddress:" + macAddress);
        // Both sources gave only the placeholder, so null is returned and getDeviceId leaves the
        // MAC out.
        macAddress = null;
      }
    }
    return macAddress;
  }

  /**
   * 从wifiinfo获取地址
   */
  @SuppressLint("HardwareIds")
  private static String getMacAddressByWifiInfo(Context context) {
    try {
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      // A missing WifiManager or connection info falls through to the placeholder, as an exception
      // does.
      if (wifi != null) {
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
          return info.getMacAddress();
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "02:00:00:00:00:00";
  }

  /**
   * 遍历循环所有的网络接口，找到接口是 wlan0 从NetworkInterface中获取Mac地址
   */
  private static String getMacAddressByNetworkInterface() {
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        // Only the interface named wlan0, in any case, is read. A null or empty hardware address
        // moves on to the next interface.
        if (nif.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = nif.getHardwareAddress();
          if (macBytes != null && macBytes.length > 0) {
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
              // Each byte becomes two lowercase hex digits and a colon. Example: bytes 0x1a and
              // 0xff give "1a:ff:".
              res1.append(String.format("%02x:", b));
            }
            // Drops the trailing colon, so "1a:ff:" becomes "1a:ff".
            return res1.deleteCharAt(res1.length() - 1).toString();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "02:00:00:00:00:00";
  }
}
