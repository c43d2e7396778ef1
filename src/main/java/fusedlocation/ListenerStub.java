package fusedlocation;

import locationapi.UpdateListenerStub;

/**
 * Update listener with no added behaviour. Its binder keys removal requests.
 */
final class ListenerStub extends UpdateListenerStub {
    ListenerStub() {
    }
}
