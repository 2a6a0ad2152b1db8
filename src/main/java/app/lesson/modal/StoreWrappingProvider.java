package app.lesson.modal;

import app.session2.TextBookProvider;

public final class StoreWrappingProvider implements w2.a.a<LessonConductionHandler> {

	public final w2.a.a<TextBookProvider> provider;

	public StoreWrappingProvider(w2.a.a<TextBookProvider> provider) {
		this.provider = provider;
	}

	/**
	 * A new handler is built on each call from whatever the wrapped provider returns at that
	 * moment.
	 */
	@Override
	public LessonConductionHandler get() {
		TextBookProvider textBookProvider = provider.get();
		return new LessonConductionHandler(textBookProvider);
	}

}
