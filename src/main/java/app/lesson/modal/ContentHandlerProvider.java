/*
 * Provider that builds a new LessonTemplateChecker on every get().
 */
package app.lesson.modal;

import javax.inject.Provider;

import app.session2.TextBookProvider;

public final class ContentHandlerProvider implements Provider {
    public final Provider<TextBookProvider> bookProvider;

    public ContentHandlerProvider(
        Provider<TextBookProvider> bookProvider
    ) {
        this.bookProvider = bookProvider;
    }

    @Override
    public Object get() {
        // The TextBookProvider is resolved again on each call rather than captured once in the
        // constructor.
        TextBookProvider textBookProvider = bookProvider.get();
        return new LessonTemplateChecker(textBookProvider);
    }
}
