package app;

import io.reactivex.functions.Consumer;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Logs a failure to open the textbook's base in the reader.
 */
public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable throwable) {
        Tags.e("Ошибка при открытии базы", throwable, "CONTENT_ACTIVITY");
    }
}
