package app.lesson.modal;

import app.session2.TextBookProvider;

/**
 * Хранит единственный экземпляр TextBookProvider, полученный при загрузке класса
 */
public class TextBookProviderHolder {
	/**
	 * Taken once when this class is first loaded and kept for the life of the process.
	 */
	public static final TextBookProvider textBookProvider = TextBookProvider.getInstance();
}
