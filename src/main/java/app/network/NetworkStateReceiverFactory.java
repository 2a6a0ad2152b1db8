/*
 * Provider that builds a new NetworkStateReceiver on each get(), taking preferences, the API
 * client and schedulers from their own providers at the moment of the call.
 */
package app.network;

import javax.inject.Provider;

import api.client.SchoolApi;

import app.di.context.UserPreferences;
import app.scheduler.SchedulerProvider;

public final class NetworkStateReceiverFactory implements Provider {

    public final Provider<UserPreferences> userPreferencesProvider;
    public final Provider<SchoolApi> schoolApiProvider;
    public final Provider<SchedulerProvider> schedulerProvider;

    public NetworkStateReceiverFactory(Provider<UserPreferences> userPreferencesProvider, Provider<SchoolApi> schoolApiProvider, Provider<SchedulerProvider> schedulerProvider){
        this.userPreferencesProvider = userPreferencesProvider;
        this.schoolApiProvider = schoolApiProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        UserPreferences storage = this.userPreferencesProvider.get();
        SchoolApi api = this.schoolApiProvider.get();
        SchedulerProvider schedulers = this.schedulerProvider.get();
        // No receiver is cached, so two get() calls give two receivers, each with its own
        // pending-ping disposable.
        return new NetworkStateReceiver(storage, api, schedulers);
    }
}
