package app.network;

import javax.inject.Provider;

import api.client.SchoolApi;

import app.di.context.UserPreferences;
import app.scheduler.SchedulerProvider;

/**
 * Each get() makes a new receiver from the current storage, client and schedulers.
 */
public final class NetworkStateReceiverFactory implements Provider {

    public final Provider<UserPreferences> storageProvider;
    public final Provider<SchoolApi> clientProvider;
    public final Provider<SchedulerProvider> schedulerProvider;

    public NetworkStateReceiverFactory(Provider<UserPreferences> storageProvider, Provider<SchoolApi> clientProvider, Provider<SchedulerProvider> schedulerProvider){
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
