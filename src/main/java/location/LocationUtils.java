/*
 * Decides whether device location is on, choosing the check by API level: the LocationManager
 * method on API 28 and up, secure settings read through the manager's own context on API 19 and
 * below, and the network or GPS provider state otherwise or when reflection fails. The reflected
 * mContext field is cached in a static so later calls skip the lookup.
 */
package location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 定位状态判断工具。
 */
public final class LocationUtils {
    /**
     * 判断定位是否开启。
     * @param lm 定位管理器
     * @return 如果启用了定位，则返回true，否则返回false
     */
    public static boolean isLocationEnabled(LocationManager lm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// api28及以上
            return LocationEnabledApi28.isLocationEnabled(lm);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {// api19及以下
            try {
                if (contextField == null) {
                    contextField = LocationManager.class.getDeclaredField("mContext");
                }
                // Needed because mContext is private; reading it without this throws
                // IllegalAccessException, which falls through to the provider check.
                contextField.setAccessible(true);
                // 获取定位管理器的上下文
                Context context = (Context) contextField.get(lm);
                /**
                 * KITKAT(api19)通过定位模式判断
                 */
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                            Settings.Secure.LOCATION_MODE,
                            Settings.Secure.LOCATION_MODE_OFF);
                    // Any mode other than off, such as sensors only, counts as enabled.
                    return locationMode != Settings.Secure.LOCATION_MODE_OFF;
                }
                /**
                 * api19以下获取Settings.Secure.LOCATION_PROVIDERS_ALLOWED，如果等于null或空字符串视为关闭定位
                 */
                return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
            } catch (ClassCastException | SecurityException | NoSuchFieldException | IllegalAccessException e) {
                // 反射失败时改用定位提供者判断
            }
        }
        /**
         * 通过network和GPS定位提供者判断
         */
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * 定位管理器的mContext字段，反射获取后缓存
     */
    private static Field contextField;

    /**
     * api28及以上的判断
     */
    private static class LocationEnabledApi28 {
        public static boolean isLocationEnabled(LocationManager lm) {
            return lm.isLocationEnabled();
        }
    }
}
