package app.lesson.modal;

import android.content.Context;

/**
 * Builds a new NotificationInfoMapper on every get(), fetching Context each time.
 */
public final class ResourceProvider implements w2.a.a<NotificationInfoMapper> {
    public final w2.a.a<Context> contextFactory;

    public ResourceProvider(w2.a.a<Context> contextFactory) {
        this.contextFactory = contextFactory;
    }

    @Override
    public NotificationInfoMapper get() {
        return new NotificationInfoMapper(contextFactory.get());
    }
}
