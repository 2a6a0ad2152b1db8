/*
 * Injection provider that returns a new NotificationStub on each get(); SingletonHolder keeps one
 * shared provider instance.
 */
package app.lesson.modal;

import javax.inject.Provider;

public final class DefaultStoreProvider implements Provider<NotificationStub> {

	public static final class SingletonHolder {
		public static final DefaultStoreProvider INSTANCE = new DefaultStoreProvider();
	}

	@Override
	public NotificationStub get() {
		return new NotificationStub();
	}

}
