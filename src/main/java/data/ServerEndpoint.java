package data;

import java.util.Objects;

public class ServerEndpoint {
    private String first;
    private String second;
    private int index;

    public ServerEndpoint(String first, String second){
        this.first = first;
        this.second = second;
        // Stays -1 until setPing is called.
        this.index = -1;
    }

    public String getIpAddress() {
        return second;
    }

    public String getName(){
        return first;
    }

    public int getPing() {
        return index;
    }

    public void setPing(int index) {
        this.index = index;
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

        // equals includes index but hashCode does not, so equal objects still hash alike. Changing
        // index changes equality for a stored key. A null first or second throws
        // NullPointerException.
        return (this.index == serverEndpoint.index) && (this.first.equals(serverEndpoint.first)) &&
                this.second.equals(serverEndpoint.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.first, this.second);
    }

}
