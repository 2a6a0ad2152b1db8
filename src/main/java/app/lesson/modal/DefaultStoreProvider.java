package app.lesson.modal;

/**
 * Each get() returns a fresh NotificationStub; INSTANCE is only the provider itself.
 */
public final class DefaultStoreProvider implements w2.a.a<NotificationStub> {

	public static final class SingletonHolder {
		public static final DefaultStoreProvider INSTANCE = new DefaultStoreProvider();
	}

	@Override
	public NotificationStub get() {
		return new NotificationStub();
	}

}
