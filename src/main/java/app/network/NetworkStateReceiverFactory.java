package app.network;

import api.client.SchoolApi;

import app.di.context.UserPreferences;
import app.scheduler.SchedulerProvider;

/**
 * Each get() makes a new receiver from the current storage, client and schedulers.
 */
public final class NetworkStateReceiverFactory implements w2.a.a {

    public final w2.a.a<UserPreferences> storageProvider;
    public final w2.a.a<SchoolApi> clientProvider;
    public final w2.a.a<SchedulerProvider> schedulerProvider;

    public NetworkStateReceiverFactory(w2.a.a<UserPreferences> storageProvider, w2.a.a<SchoolApi> clientProvider, w2.a.a<SchedulerProvider> schedulerProvider){
        this.storageProvider = storageProvider;
        this.clientProvider = clientProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        UserPreferences storage = this.storageProvider.get();
        SchoolApi api = this.clientProvider.get();
        SchedulerProvider schedulers = this.schedulerProvider.get();
        return new NetworkStateReceiver(storage, api, schedulers);
    }
}
