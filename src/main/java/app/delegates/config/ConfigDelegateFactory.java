/*
 * Creates a new VersionInfoProvider on each get() call by wrapping the TextBookProvider from the
 * injected provider; CompositeDelegateFactory consumes this type.
 */
package app.delegates.config;

import app.session2.TextBookProvider;

import javax.inject.Provider;

public final class ConfigDelegateFactory implements Provider<VersionInfoProvider> {
  public final Provider<TextBookProvider> textBookProvider;

  public ConfigDelegateFactory(Provider<TextBookProvider> textBookProvider) {
    this.textBookProvider = textBookProvider;
  }

  @Override
  public VersionInfoProvider get() {
    return new VersionInfoProvider(textBookProvider.get());
  }
}
