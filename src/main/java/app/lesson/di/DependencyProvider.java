/*
 * Reads the UserSessionData currently held by the UserSessionHolder on every get call, through a
 * static method that can also be called without an instance.
 */
package app.lesson.di;

import app.session.UserSessionData;
import javax.inject.Provider;

import java.util.Objects;

public final class DependencyProvider implements Provider {
    public final UserSessionHolder userSessionHolder;

    public DependencyProvider(UserSessionHolder userSessionHolder) {
        this.userSessionHolder = userSessionHolder;
    }

    public static UserSessionData provideDependency(UserSessionHolder holder) {
        UserSessionData userSessionData = holder.getUserSessionData();
        // A null session stops here with a NullPointerException rather than reaching the code that
        // asked for it.
        Objects.requireNonNull(userSessionData, "Cannot return null from a non-@Nullable @Provides method");
        return userSessionData;
    }

    @Override
    public Object get() {
        return provideDependency(userSessionHolder);
    }
}
