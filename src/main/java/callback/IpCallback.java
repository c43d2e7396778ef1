/*
 * Empty defaults let a listener take only the IP lookup results it needs: the country, either
 * bean, or the failure.
 */
package callback;

import com.easy.vpn.data.IpApiBean;
import com.easy.vpn.data.IpInfo;

public interface IpCallback {
    default void onCountryResolved(String country) {
    }

    default void onIpApiResult(IpApiBean ipApiBean) {
    }

    default void onIpInfoResult(IpInfo ipInfo) {
    }

    default void onFailure() {
    }
}
