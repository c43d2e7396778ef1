/*
 * Persists app state such as the connected server, IP lookup results, timestamps and policy
 * acceptance in the private "main_pref" SharedPreferences file. Every accessor reads or writes the
 * static preferences and editor, which getInstance fills on its first call, so getInstance must
 * run before any getter or setter. Each setter writes through the one shared editor and then calls
 * apply, which updates memory at once and writes to disk in the background.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import limits.AdLimiter;

public class PrefsStore {

    private static PrefsStore instance = new PrefsStore();
    private static SharedPreferences preferences = null;
    private static SharedPreferences.Editor editor = null;

    public static PrefsStore getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance and ignore
        // their context.
        if (preferences == null){
            preferences = context.getSharedPreferences(
                    "main_pref", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return instance;
    }

    public String getConnectedServerInfo(){
        return preferences.getString("connected_server_info", "");
    }

    public String getCurrentCountryCode(){
        return preferences.getString("current_country_code", "");
    }

    public String getCurrentIpApi(){
        return preferences.getString("current_ip_api","");
    }

    public String getCurrentIpInfo(){
        return preferences.getString("current_ip_info","");
    }

    public String getLastGetIpInfoUrl(){
        return preferences.getString("last_get_ip_info_url","");
    }

    public Long getLastServerConnectedTime(){
        // Returns -1 when no time has been saved yet.
        return preferences.getLong("last_server_connected_time",-1);
    }

    public Long getLastServerRequestTime(){
        return preferences.getLong("last_server_request_time",-1);
    }

    public String getServerBean(){
        return preferences.getString("server_bean", "");
    }

    /**
     * Reads false until setPolicyAccepted(true) has been called.
     */
    public boolean isPolicyAccepted(){
        return preferences.getBoolean("policy_accepted",false);
    }

    public void setConnectedServerInfo(String serverInfo){
        editor.putString("connected_server_info", serverInfo);
        editor.apply();
    }

    public void setCurrentCountryCode(String countryCode){
        // The country code also goes to AdLimiter, ahead of being saved here.
        AdLimiter.setCountryCode(countryCode);

        editor.putString("current_country_code", countryCode);
        editor.apply();
    }

    public void setCurrentIpApi(String ipApi){
        editor.putString("current_ip_api", ipApi);
        editor.apply();
    }

    public void setCurrentIpInfo(String ipInfo){
        editor.putString("current_ip_info", ipInfo);
        editor.apply();
    }

    public void setLastGetIpInfoUrl(String ipInfoUrl){
        editor.putString("last_get_ip_info_url", ipInfoUrl);
        editor.apply();
    }

    public void setLastServerConnectedTime(Long connectedTime){
        // Requires a non-null value, since putLong takes a primitive long.
        editor.putLong("last_server_connected_time", connectedTime);
        editor.apply();
    }

    public void setLastServerRequestTime(Long requestTime){
        editor.putLong("last_server_request_time", requestTime);
        editor.apply();
    }

    public void setPolicyAccepted(boolean policyAccepted){
        editor.putBoolean("policy_accepted", policyAccepted);
        editor.apply();
    }

    public void setServerBean(String serverBean){
        editor.putString("server_bean", serverBean);
        editor.apply();
    }
}
