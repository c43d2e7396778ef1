package fusedlocation;

import android.content.Context;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import locationapi.LocationChangeListener;
import locationapi.LocationUpdateCallback;

/**
 * Client-side registry of location listeners and callbacks, keyed by listener key, working through
 * the service broker.
 */
public final class LocationClientImpl {
    private final Context context;
    /**
     * Each map is guarded by its own monitor, never by this object.
     */
    private final Map<com.google.android.gms.common.api.internal.k_2.a_2<Object>, ListenerStub> locationListeners = new HashMap();
    private final Map<com.google.android.gms.common.api.internal.k_2.a_2<LocationChangeListener>, LocationListenerTransport> locationListeners1 = new HashMap();
    private final Map<com.google.android.gms.common.api.internal.k_2.a_2<LocationUpdateCallback>, LocationCallbackTransport> locationListeners2 = new HashMap();
    private boolean mockMode = false;
    private final ServiceBroker<GoogleLocationManagerService> serviceBroker;

    public LocationClientImpl(Context context, ServiceBroker<GoogleLocationManagerService> serviceBroker) {
        this.context = context;
        this.serviceBroker = serviceBroker;
    }

    /**
     * Returns the transport already tracked for this holder's key, or else a new one. The same
     * listener therefore always sends the same binder, and later removal can find it.
     */
    private final LocationCallbackTransport getOrCreateLocationCallback(com.google.android.gms.common.api.internal.k_2<LocationUpdateCallback> listenerHolder) {
        LocationCallbackTransport locationCallbackTransport;
        synchronized (this.locationListeners2) {
            locationCallbackTransport = this.locationListeners2.get(listenerHolder.b());
            if (locationCallbackTransport == null) {
                locationCallbackTransport = new LocationCallbackTransport(listenerHolder);
            }
            // When the entry already exists, this put just stores the same transport again.
            this.locationListeners2.put(listenerHolder.b(), locationCallbackTransport);
        }
        return locationCallbackTransport;
    }

    public final Location getLastLocation() {
        this.serviceBroker.connect();
        return this.serviceBroker.getService().getLastLocation(this.context.getPackageName());
    }

    // Unregisters every tracked listener and callback from the service and forgets them.
    public final void removeAllLocationUpdates() throws RemoteException {
        // Unlike the other methods, this one does not call connect() first. Each map's lock is
        // held across its remote calls, so other threads using that map wait until removal
        // finishes.
        synchronized (this.locationListeners1) {
            // A RemoteException inside any loop skips that map's clear(), so the remaining entries
            // stay tracked.
            for (LocationListenerTransport listenerTransport : this.locationListeners1.values()) {
                if (listenerTransport != null) {
                    this.serviceBroker.getService().updateLocationRequest(LocationRequestUpdate.ofListener(listenerTransport, null));
                }
            }
            this.locationListeners1.clear();
        }
        synchronized (this.locationListeners2) {
            for (LocationCallbackTransport callbackTransport : this.locationListeners2.values()) {
                if (callbackTransport != null) {
                    this.serviceBroker.getService().updateLocationRequest(LocationRequestUpdate.ofCallback(callbackTransport, null));
                }
            }
            this.locationListeners2.clear();
        }
        synchronized (this.locationListeners) {
            for (ListenerStub listenerStub : this.locationListeners.values()) {
                if (listenerStub != null) {
                    this.serviceBroker.getService().sendLocationUpdatesRequest(new LocationUpdatesRequest(2, null, listenerStub.asBinder(), null));
                }
            }
            this.locationListeners.clear();
        }
    }

    /**
     * Reuses the transport for the same listener key, so repeated requests send the same binder.
     */
    public final void requestLocationUpdates(InternalLocationRequest request, com.google.android.gms.common.api.internal.k_2<LocationUpdateCallback> listenerHolder, FusedLocationProviderCallback callback) throws RemoteException {
        this.serviceBroker.connect();
        IInterface callbackTransport = getOrCreateLocationCallback(listenerHolder);
        GoogleLocationManagerService service = this.serviceBroker.getService();
        // The optional FusedLocationProviderCallback is sent as its binder, or as null.
        LocationRequestUpdate update = new LocationRequestUpdate(1, request, null, null, callbackTransport.asBinder(), callback != null ? callback.asBinder() : null);
        service.updateLocationRequest(update);
    }

    /**
     * mockMode is recorded only after the remote call returns, so a failed call leaves it
     * unchanged.
     */
    public final void setMockMode(boolean enabled) throws RemoteException {
        this.serviceBroker.connect();
        this.serviceBroker.getService().setMockMode(enabled);
        this.mockMode = enabled;
    }

    /**
     * Turns mock mode off only if this client turned it on.
     */
    public final void restoreMockMode() throws RemoteException {
        if (this.mockMode) {
            setMockMode(false);
        }
    }

    public final void removeLocationUpdates(com.google.android.gms.common.api.internal.k_2.a_2<LocationUpdateCallback> listenerKey, FusedLocationProviderCallback callback) throws RemoteException {
        this.serviceBroker.connect();
        com.google.android.gms.common.internal.k_2.k(listenerKey, "Invalid null listener key");
        synchronized (this.locationListeners2) {
            // The transport leaves the map before the remote call, so a failed call still forgets
            // it.
            LocationCallbackTransport transport = this.locationListeners2.remove(listenerKey);
            if (transport != null) {
                transport.unregister();
                this.serviceBroker.getService().updateLocationRequest(LocationRequestUpdate.ofCallback(transport, callback));
            }
        }
    }
}
