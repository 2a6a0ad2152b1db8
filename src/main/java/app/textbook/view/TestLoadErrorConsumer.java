package app.textbook.view;

import io.reactivex.functions.Consumer;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Logs a failure to open one component's base while the book's tests are collected.
 */
public final class TestLoadErrorConsumer implements Consumer<Throwable> {
	public static final TestLoadErrorConsumer INSTANCE = new TestLoadErrorConsumer();

	@Override
	public void accept(Throwable throwable) {
		Tags.e("Ошибка при открытии базы с тестами", throwable, "CONTENT_ACTIVITY");
	}
}
