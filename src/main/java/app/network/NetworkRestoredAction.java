/*
 * Stateless Rx action run once a ping confirms connectivity: it tells the RequestQueue the network
 * is back, then dispatches NETWORK_CONNECTED. Because it holds no state, one shared instance
 * serves every subscription.
 */
package app.network;

import app.lesson.modal.EventDispatcher;

import ru.talrilix.school.library.api2.queue.RequestQueue;

public final class NetworkRestoredAction implements io.reactivex.functions.Action {
   public static final NetworkRestoredAction INSTANCE = new NetworkRestoredAction();

   @Override
   public final void run() {
      int unset = NetworkStateReceiver.UNSET;
      RequestQueue.getInstance().onNetworkRestored();
      EventDispatcher.dispatch(EventDispatcher.EventType.NETWORK_CONNECTED);
   }
}
