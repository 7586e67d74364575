/*
 * Collects app and device details and serializes them into a client-info message. buildInfoBytes
 * combines them: the device id from getDeviceId, the packed version from getVersionCode, plus
 * package name, channel and language, all written into a byte array. formatVersion unpacks a
 * version back into dotted text, getNetworkType gives a short network label, and getInfoDir makes
 * sure an "inf" folder exists under the app's files directory.
 */
package com.zenralix.security.service.report;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenralix.security.LBEApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public final class DeviceUtils {
  // "x.y.z" -> x * 1000000 + y * 10000 + z, or 0 if the name has another form.
  public static int getVersionCode()
  {
    String str = LBEApplication.versionName;
    int i = 0;
    if (!"unknown".equals(str)) {
      String[] arrayOfString = str.split("\\.");
      // The length limits keep each part inside its slot: a minor of at most 99 stays under
      // 1000000 and a patch of at most 9999 stays under 10000, so "2.5.13" packs to 2000000 +
      // 50000 + 13 = 2050013.
      if ((arrayOfString.length == 3) && (arrayOfString[0].length() < 4) && (arrayOfString[1].length() < 3) && (arrayOfString[2].length() < 5)) {
        int j = 1000000 * Integer.parseInt(arrayOfString[0]);
        int k = 10000 * Integer.parseInt(arrayOfString[1]);
        int m = Integer.parseInt(arrayOfString[2]);
        i = j + k + m;
      }
    }
    return i;
  }

  // Device id, falling back to the Android id and then to the build serial.
  public static String getDeviceId(Context paramContext)
  {
    String str = null;
    try
    {
      // Any exception from the telephony service is swallowed so the fallbacks below still run.
      str = ((TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
    catch (Exception localException1)
    {
    }
    if ((str == null) || (str.length() == 0))
      str = Settings.System.getString(paramContext.getContentResolver(), Settings.System.ANDROID_ID);
    if (((str == null) || (str.length() == 0)) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO))
    {
      try
      {
        // SERIAL is a static field, so it is read with a null target; this path is tried only
        // above API level FROYO.
        Field localField = Build.class.getDeclaredField("SERIAL");
        localField.setAccessible(true);
        str = (String)localField.get(null);
      }
      catch (Exception localException2)
      {
      }
    }
    // A null or empty result from every source becomes "UNKNOWN", so callers never get null.
    return ((str == null) || (str.length() == 0)) ? "UNKNOWN" : str;
  }

  public static String getNetworkType(Context paramContext, TelephonyManager paramTelephonyManager)
  {
    WifiManager localWifiManager = (WifiManager)paramContext.getSystemService(Context.WIFI_SERVICE);
    String str;
    try
    {
      // An enabled Wi-Fi radio wins over any mobile type; if this check throws, the mobile type is
      // used instead.
      if (localWifiManager.isWifiEnabled())
        return "wifi";
    }
    catch (Exception localException)
    {
    }
    
    // Only GPRS, EDGE and UMTS get names and NETWORK_TYPE_UNKNOWN gives "unknown"; every other
    // type falls to the default, "none".
    switch (paramTelephonyManager.getNetworkType())
    {
    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
      str = "unknown";
      break;
    default:
      str = "none";
      break;
    case TelephonyManager.NETWORK_TYPE_GPRS:
      str = "GPRS";
      break;
    case TelephonyManager.NETWORK_TYPE_EDGE:
      str = "edge";
      break;
    case TelephonyManager.NETWORK_TYPE_UMTS:
      str = "UMTS";
    }
    return str;
  }

  public static String formatVersion(String paramString)
  {
    String str = "";
    try
    {
      int i = Integer.parseInt(paramString);
      int j = i / 1000000;
      // Reverses the packing: 2050013 gives j = 2, k = 50013 / 10000 = 5 and m = 2050013 % 10000 =
      // 13, so "2.5.13"; text that is not an int returns an empty string.
      int k = (i - 1000000 * j) / 10000;
      int m = i % 10000;
      str = String.format("%1$s.%2$s.%3$s", new Object[] { Integer.valueOf(j), Integer.valueOf(k), Integer.valueOf(m) });
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static String getInfoDir(Context paramContext)
  {
    File localFile = new File(String.format("%s/inf", new Object[] { paramContext.getFilesDir().getAbsolutePath() }));
    // The result of mkdir is not checked; the path is returned either way.
    if (!localFile.exists())
      localFile.mkdir();
    return localFile.getAbsolutePath();
  }

  public static byte[] buildInfoBytes(Context paramContext)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      ClientInfoBuilder localClientInfoBuilder = ClientInfo.newBuilder();
      localClientInfoBuilder.setDeviceId(getDeviceId(paramContext));
      localClientInfoBuilder.setPackageName(paramContext.getPackageName());
      localClientInfoBuilder.setVersionCode(getVersionCode());
      localClientInfoBuilder.setChannel(LBEApplication.channel);
      localClientInfoBuilder.setLanguage(Locale.getDefault().getLanguage());
      localClientInfoBuilder.setClientType(3);
      // A failure anywhere in the builder is swallowed and whatever was written so far is
      // returned, an empty array if writeTo never ran.
      localClientInfoBuilder.build().writeTo(localByteArrayOutputStream);
    }
    catch (Exception localException)
    {
    }
    return localByteArrayOutputStream.toByteArray();
  }
}
