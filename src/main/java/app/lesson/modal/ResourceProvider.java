/*
 * Provider that builds a new NotificationInfoMapper around the Context its wrapped provider
 * supplies, once per get call.
 */
package app.lesson.modal;

import javax.inject.Provider;

import android.content.Context;

public final class ResourceProvider implements Provider<NotificationInfoMapper> {
    public final Provider<Context> contextFactory;

    public ResourceProvider(Provider<Context> contextFactory) {
        this.contextFactory = contextFactory;
    }

    @Override
    public NotificationInfoMapper get() {
        return new NotificationInfoMapper(contextFactory.get());
    }
}
