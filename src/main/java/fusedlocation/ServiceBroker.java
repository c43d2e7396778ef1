package fusedlocation;

import android.os.IInterface;

/**
 * Gives access to the remote service. connect() checks the client connection before getService()
 * is used.
 */
public interface ServiceBroker<T extends IInterface> {
    void connect();

    T getService();
}
