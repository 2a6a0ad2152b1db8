/*
 * Builds a new LessonConductionHandler on each get(), taking a TextBookProvider from the wrapped
 * provider at that moment and passing it to the handler.
 */
package app.lesson.modal;

import javax.inject.Provider;

import app.session2.TextBookProvider;

public final class StoreWrappingProvider implements Provider<LessonConductionHandler> {

	public final Provider<TextBookProvider> provider;

	public StoreWrappingProvider(Provider<TextBookProvider> provider) {
		this.provider = provider;
	}

	@Override
	public LessonConductionHandler get() {
		TextBookProvider textBookProvider = provider.get();
		return new LessonConductionHandler(textBookProvider);
	}

}
