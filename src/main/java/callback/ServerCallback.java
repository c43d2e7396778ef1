/*
 * Empty defaults let a listener handle just the loaded ServerBean or the failure.
 */
package callback;

import com.easy.vpn.vpn.data.ServerBean;

public interface ServerCallback {
    default void onServerBeanLoaded(ServerBean serverBean) {
    }

    default void onFailure() {
    }
}
