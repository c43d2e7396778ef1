package data;

import java.util.Objects;

public class ServerEndpoint {
    private String name;
    private String host;
    private int ping;

    public ServerEndpoint(String name, String host){
        this.name = name;
        this.host = host;
        // Stays -1 until setPing is called.
        this.ping = -1;
    }

    public String getHost() {
        return host;
    }

    public String getName(){
        return name;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null || obj.getClass() != ServerEndpoint.class){
            return false;
        }

        ServerEndpoint serverEndpoint = (ServerEndpoint) obj;

        // equals includes ping but hashCode does not, so equal objects still hash alike. Changing
        // ping changes equality for a stored key. A null name or host throws
        // NullPointerException.
        return (this.ping == serverEndpoint.ping) && (this.name.equals(serverEndpoint.name)) &&
                this.host.equals(serverEndpoint.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.host);
    }

}
