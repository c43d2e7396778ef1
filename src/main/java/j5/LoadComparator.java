/*
 * Orders servers by ascending load; a null load counts as Long.MAX_VALUE, so such servers sort
 * last, e.g. load 10 before null.
 */
package j5;

import com.easy.vpn.vpn.data.Server;

import java.util.Comparator;

public class LoadComparator implements Comparator<Server> {

    @Override
    public int compare(Server o1, Server o2) {
        long load1 = o1.getLoad() != null ? o1.getLoad() : Long.MAX_VALUE;
        long load2 = o2.getLoad() != null ? o2.getLoad() : Long.MAX_VALUE;
        return Long.compare(load1, load2);
    }
}
