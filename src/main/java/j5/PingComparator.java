/*
 * Orders servers by ascending ping, so the lowest-latency server comes first.
 */
package j5;

import com.easy.vpn.vpn.data.Server;

import java.util.Comparator;

public class PingComparator implements Comparator<Server> {

    @Override
    public int compare(Server o1, Server o2) {
        return Integer.compare(o1.getPing(), o2.getPing());
    }
}
