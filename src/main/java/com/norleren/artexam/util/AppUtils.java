/*
 * Static helpers: network and storage checks, resource and package lookups, a device description,
 * DES encryption and decryption of byte arrays, and regex checks for phone numbers, codes,
 * passwords and ID card numbers. It also provides a GMT timestamp, ARGB color blending, dialing,
 * money formatting, and debug and login status. The methods share no state. Only the login check
 * reads stored user preferences, through the application instance.
 */
package com.norleren.artexam.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norleren.artexam.ArtexamApplication;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AppUtils {

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, no active network and an unavailable network all give false.
        if (null != context) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, for example with
            // all radios off.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断是否有存储卡
     *
     * @return 有true, 无false
     */
    public static boolean isSdCardMounted() {
        // Compares the storage state with MEDIA_MOUNTED. A read-only mount reports a different
        // state, so it gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取字符串资源
     *
     * @param context 上下文环境
     * @param resid   资源ID
     */
    public static String getStringRes(Context context, int resid) {
        // Throws Resources.NotFoundException for an id that has no string resource.
        return context.getResources().getString(resid);
    }

    /**
     * 获取栈顶Activity的类名
     *
     * @return 栈顶Activity的类名
     */
    public static String getTopActivityName(Context context) {
        String topActivityName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//活动管理器
        // Asks for at most one task, the foreground one. On newer platform levels this call may
        // return only the caller's own tasks.
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        // The name returned is fully qualified. When the list is null, the empty string set above
        // is returned.
        if (null != taskList) {//获取栈顶的Activity
            RunningTaskInfo runningTaskInfo = taskList.get(0);
            topActivityName = runningTaskInfo.topActivity.getClassName();
        }
        return topActivityName;
    }


    /**
     * 获取软件版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            // Flags 0 requests only basic package info, which is enough for versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure a fixed message string is returned in place of a version, so the
            // method does not throw.
            versionName = "\u7248\u672c\u53f7\u9519\u8bef";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前设备信息
     */
    public static String getDeviceInfo(Context context) {
        // Joins the model, SDK level and release behind fixed labels, with no separator between
        // the parts.
        StringBuffer deviceInfo = new StringBuffer();
        deviceInfo.append("\u624b\u673a\u578b\u53f7\uff1a").append(android.os.Build.MODEL);
        deviceInfo.append("SDK\u7248\u672c\uff1a").append(android.os.Build.VERSION.SDK_INT);
        deviceInfo.append("\u624b\u673a\u7cfb\u7edf\u7248\u672c\uff1a").append(android.os.Build.VERSION.RELEASE);
        return deviceInfo.toString();
    }

    /**
     * 使用DES加密一般数据
     *
     * @param data 需要加密的数据
     * @param key  加密密钥
     */
    public static byte[] desEncrypt(byte[] data, String key) {
        // Returns null when any step fails, because every Throwable is caught and only printed;
        // callers must check for null.
        byte[] encryptedData = null;
        // DESKeySpec uses the first 8 bytes of key.getBytes() in the platform charset. A key
        // shorter than 8 bytes throws InvalidKeyException, which ends here as a null result.
        try {
            // 生成一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            // 正式执行加密操作
            encryptedData = cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 使用DES解密一般数据
     *
     * @param src 需要解密的数据
     * @param key 解密密钥
     */
    public static byte[] desDecrypt(byte[] src, String key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Unlike desEncrypt, failures here propagate as exceptions instead of becoming null, for
        // example for a short key or data that does not decrypt. The bare DES transformation
        // leaves mode and padding to the provider default, so encryption and decryption must use
        // providers with the same defaults.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    /**
     * 检查电话号码
     *
     * @param phone 电话号码
     * @return 合法true, 非法false
     */
    public static boolean isValidPhone(String phone) {
        // A null phone is rejected before matching. matches() requires the whole string to be a 1
        // followed by ten digits: 12345678901 passes, while 1234567890 (ten digits) fails.
        if (phone == null) {
            return false;
        } else {
            Pattern p = Pattern.compile("[1]\\d{10}");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    /**
     * 检查校验码
     *
     * @param checkcode 校验码
     * @return 合法true, 非法false
     */
    public static boolean isValidCode(String checkcode) {
        // The whole string must be 4 to 6 ASCII digits: 1234 passes, while 123 and 1234567 fail.
        if (checkcode == null) {
            return false;
        } else {
            Pattern p = Pattern.compile("[0-9]{4,6}");
            Matcher m = p.matcher(checkcode);
            return m.matches();
        }
    }

    /**
     * 判断用户输入的密码是否符合要求
     */
    public static boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        } else {
            // The whole string must be 6 to 20 ASCII letters or digits. Any other character,
            // including a space, makes it fail.
            Pattern p = Pattern.compile("[a-zA-Z0-9]{6,20}");
            Matcher m = p.matcher(password);
            return m.matches();
        }
    }


    /**
     * 检查用户输入的身份证号是否合法
     *
     * @param idNum  身份证号
     * @param gender 顺序码为奇数（男）时传true，偶数（女）时传false
     */
    public static boolean isValidIdCard(String idNum, boolean gender) {
        boolean isIdCard = false;
        if (idNum != null) {
            idNum = idNum.trim();//去除首尾空格等空白字符。
            idNum = idNum.toUpperCase(Locale.getDefault());//将所有英文字符都转为大写。
            //身份证号码共18位，其中前17位（前6位地址码，8位出生日期码，3位顺序码）为数字，最后一位校验码可能为数字或字符X。
            String regex = "^[1-9][0-7]\\d{4}(((19|20)\\d{2}(0[13-9]|1[012])(0[1-9]|[12]\\d|30))|((19|20)\\d{2}(0[13578]|1[02])31)|((19|20)\\d{2}02(0[1-9]|1\\d|2[0-8]))|(19([13579][26]|[2468][048]|0[48])0229)|(20([02468][048]|[13579][26])0229))\\d{3}(\\d|X|x)?$";
            // The regex accepts 17 or 18 characters: a six-digit prefix whose first digit is 1-9
            // and second is 0-7, then a 19xx or 20xx date with day limits per month and February
            // 29 only in leap years, then three digits and an optional digit or X.
            int cardIdLength = 15;
            // length is taken before the 15-digit expansion, so it still tells the two formats
            // apart after idNum grows to 17 characters.
            int length = idNum.length();
            if (length == cardIdLength) {//15位身份证，前6位地址码不变，插入固定字符19，其余不变。
                // A 15-character number becomes 17 characters, with 19 inserted after the
                // six-digit prefix. The regex accepts this because the trailing check character is
                // optional.
                idNum = idNum.substring(0, 6) + "19" + idNum.substring(6);
            }
            //判断身份证性别是否正确：顺序码奇数为男，偶数为女。
            if (idNum.matches(regex) && Integer.parseInt(idNum.substring(14, 17)) % 2 == (gender ? 1 : 0)) {
                // Reached only when the regex holds and the three-digit sequence at indexes 14 to
                // 16 has the parity gender asks for: odd for true, even for false. A 15-digit
                // number passes here with no check digit.
                if (length == cardIdLength) {
                    isIdCard = true;
                } else {
                    //核对身份证前17位与第18位校验码之间的正确性。
                    int[] wi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};//加权因子
                    String[] vi = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};//校验码
                    char[] ch = idNum.toCharArray();
                    int sum = 0;
                    for (int i = 0; i < wi.length; i++) {
                        // Subtracting 48 turns an ASCII digit into its value. The regex has
                        // already ensured the first 17 characters are digits.
                        sum = sum + (ch[i] - 48) * wi[i];//ch[i] - 48 为数字字符对应的数值。
                    }
                    // Worked check: a weighted sum of 100 gives remain 1, so the 18th character
                    // must be vi[1], which is 0.
                    int remain = sum % 11;
                    // Upper-casing earlier makes a trailing x compare equal to X here.
                    isIdCard = idNum.substring(17).equals(vi[remain]);
                }
            }
        }
        return isIdCard;
    }

    /**
     * 获取GMT时间
     */
    public static String getGmtTime() {
        // Formats the current instant in GMT with English day and month names: three-letter
        // weekday, day, month, year, 24-hour time and the zone name.
        String gmtStr = "";
        Locale locale = Locale.ENGLISH;
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);
        sdf.setTimeZone(timeZone);
        Date dt = new Date();
        gmtStr = sdf.format(dt);
        return gmtStr;
    }

    /**
     * 颜色渐变
     *
     * @param ratio      颜色渐变的比例
     * @param fromColor  开始的颜色
     * @param toColor    结束的颜色
     * @return           渐变过程中的某个填充颜色
     */
    public static Object blendColor(float ratio, Object fromColor, Object toColor) {
        // Colors arrive as boxed ints in ARGB order, and each channel is shifted out and masked to
        // 0-255. A non-Integer argument throws ClassCastException on unboxing.
        int prevA = ((int) fromColor) >> 24 & 0xff;
        int prevR = ((int) fromColor) >> 16 & 0xff;
        int prevG = ((int) fromColor) >> 8 & 0xff;
        int prevB = ((int) fromColor) & 0xff;

        int targetA = ((int) toColor) >> 24 & 0xff;
        int targetR = ((int) toColor) >> 16 & 0xff;
        int targetG = ((int) toColor) >> 8 & 0xff;
        int targetB = ((int) toColor) & 0xff;
        // Each channel moves linearly by ratio and is truncated toward zero. For example, ratio
        // 0.5 from red 0 to 255 gives 0 + (int) 127.5 = 127. Ratio 0 yields fromColor, and ratio 1
        // yields toColor.
        int alpha = prevA + (int) (ratio * (targetA - prevA));
        int red = prevR + (int) (ratio * (targetR - prevR));
        int green = prevG + (int) (ratio * (targetG - prevG));
        int blue = prevB + (int) (ratio * (targetB - prevB));
        // Repacks the four channels into one ARGB int and returns it boxed as an Object.
        return (alpha << 24 | (red << 16) | green << 8) | blue;
    }

    /**
     * 拨打电话
     *
     * @param context 上下文
     * @param phone   要拨打的号码Uri
     */
    public static void callPhone(Context context, String phone) {
        // phone is parsed as a URI exactly as given, so it must already carry a scheme such as
        // tel:. ACTION_DIAL opens the dialer with the number without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        // NEW_TASK lets this start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 价格（单位分）转为元，保留两位小数
     */
    public static String formatMoney(double money) {
        // Divides cents by 100 and rounds to two decimals with DecimalFormat's default HALF_EVEN
        // mode: 1234 gives 12.34 and 5 gives 0.05. The decimal separator follows the default
        // locale.
        DecimalFormat format = new DecimalFormat("0.00");

        return format.format(money / 100);
    }

    public static boolean isDebuggable(Context context) {
        // True when the installed app is marked debuggable; the mask isolates the FLAG_DEBUGGABLE
        // bit.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isLoggedIn() {
        // Logged in means a non-empty stored user id; null and empty both count as logged out.
        return !TextUtils.isEmpty(UserPrefs.getInstance(ArtexamApplication.getInstance()).getUserId());
    }
}
