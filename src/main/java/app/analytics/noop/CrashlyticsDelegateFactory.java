/*
 * Stateless provider of NoOpAnalytics whose get() builds a new instance on every call.
 */
package app.analytics.noop;

import javax.inject.Provider;

public final class CrashlyticsDelegateFactory implements Provider<NoOpAnalytics> {
  public static final class SingletonHolder {
    /**
     * Created when SingletonHolder is first initialized, so every caller that reads it gets one
     * shared factory.
     */
    public static final CrashlyticsDelegateFactory INSTANCE = new CrashlyticsDelegateFactory();
  }

  @Override
  public NoOpAnalytics get() {
    return new NoOpAnalytics();
  }
}
