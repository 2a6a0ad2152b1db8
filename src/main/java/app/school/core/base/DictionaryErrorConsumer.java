/*
 * Hands any Throwable it receives to Tags.e with a fixed message and the tag CONTENT_ACTIVITY; the
 * one shared INSTANCE serves wherever an RxJava error consumer is needed.
 */
package app.school.core.base;

import io.reactivex.functions.Consumer;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Logs a failure to open the dictionary's base.
 */
public final class DictionaryErrorConsumer implements Consumer<Throwable> {
    public static final DictionaryErrorConsumer INSTANCE = new DictionaryErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        Tags.e("Ошибка при открытии словаря", throwable, "CONTENT_ACTIVITY");
    }
}
