package app.lesson.modal;

import app.session2.TextBookProvider;

public final class ContentHandlerProvider implements w2.a.a {
    public final w2.a.a<TextBookProvider> bookProvider;

    public ContentHandlerProvider(
        w2.a.a<TextBookProvider> bookProvider
    ) {
        this.bookProvider = bookProvider;
    }

    @Override
    public Object get() {
        // A new checker is built on each call from the current book provider.
        TextBookProvider textBookProvider = bookProvider.get();
        return new LessonTemplateChecker(textBookProvider);
    }
}
