package fusedlocation;

import android.os.IInterface;

/**
 * Adapts a LocationClientBase to ServiceBroker. getService casts, so the client's service must be
 * a GoogleLocationManagerService.
 */
final class ServiceBrokerAdapter implements ServiceBroker {
    private final LocationClientBase service;

    ServiceBrokerAdapter(LocationClientBase client) {
        this.service = client;
    }

    @Override
    public final void connect() {
        this.service.checkConnected();
    }

    @Override
    public final IInterface getService() {
        return (GoogleLocationManagerService) this.service.getService();
    }
}
