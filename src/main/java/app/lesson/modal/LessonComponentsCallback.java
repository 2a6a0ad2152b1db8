/*
 * Finds which textbook components a lesson needs that are missing or hold a base version other
 * than the one the lesson scenario was built for, and passes them on grouped by book. onSuccess
 * filters each book's components by componentIds. For every component it queues, it closes the
 * cached content. It then refreshes the queued components through TextbookComponent, attaches
 * download links from bookPaths, and hands a DefaultLoadingComponentsData to the wrapped callback.
 * Failures are logged and forwarded unchanged.
 */
package app.lesson.modal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.book.BookContentCache;
import f.a.a.a.n2.logging.CrashReporter;
import ru.talrilix.school.library.api2.core.AsyncCallback;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;

/** Колбэк проверки загруженности баз, нужных для урока */
public class LessonComponentsCallback implements AsyncCallback {

	/**
	 * Receives the outcome: the same Throwable on failure, a DefaultLoadingComponentsData on
	 * success.
	 */
	public final AsyncCallback callback;
	/**
	 * Ids of the components the lesson needs; components of the loaded books whose ids are absent
	 * here are skipped.
	 */
	public final Set<Long>		componentIds;
	/**
	 * Download locations, matched to queued components by base id; may be null, which is reported
	 * but does not stop the result.
	 */
	public final List<CheckBaseLoaded.BookPath> bookPaths;

	public LessonComponentsCallback(Set<Long> componentIds, List<CheckBaseLoaded.BookPath> bookPaths, AsyncCallback callback) {
		this.componentIds = componentIds;
		this.bookPaths = bookPaths;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable cause) {
		// Logs under the lesson lifecycle tag and passes the same cause on, so the caller sees the
		// original error.
		Tags.w("Не удалось проверить загруженность баз для урока", cause, "LESSON_LIFECYCLE");
		callback.onFailure(cause);
	}

	@Override
	public void onSuccess(Object result) {
		// The result is assumed to be a collection of TextBook (a list from the template, a set
		// rebuilt from used material paths); any other type fails with ClassCastException here.
		Collection<TextBook> books = (Collection<TextBook>) result;
		// Maps each book to the components that must be loaded or reloaded; books with nothing to
		// load get no entry, so the map is empty when every needed base is current.
		Map<TextBook, List<TextbookComponent>> teachBooks = new HashMap<>();
		Set<TextbookComponent> needReloadComponents = new HashSet<>();// тут устаревшие на пробу
		for (TextBook book : books) {
			// Normally null because the map starts empty; if the collection holds two equal books,
			// the second one's components are appended to the first one's list.
			List<TextbookComponent> list = teachBooks.get(book);
			for (TextbookComponent component : book.getComponents()) {
				if(!componentIds.contains(component.get_id())){
					continue;
				}
				if (component.getStatus() == TextbookComponent.ComponentStatus.LOADED) {
					String versionFromCorrespondingDatf = component.getVersionFromCorrespondingDatf(false);
					String baseVersion = component.getBaseVersion();
					// A loaded base counts as current only when the version recorded for its file
					// equals the scenario's base version, e.g. "12" against "13" queues a reload.
					if (!versionFromCorrespondingDatf.equals(baseVersion)) {
						// A component already refreshed from the server this session is not queued
						// again, which stops repeated reload attempts for a base that keeps
						// arriving with the wrong version.
						if(!component.isUpdatedFromServerInCurrentSession()) {
							Tags.d(new StringBuilder().append("Будем перезагружать компонент ").append(component.getId()).append(" (просто база), т.к. версия базы на устройстве (").append(versionFromCorrespondingDatf).append(") не соответствует версии базы, для которой составлялся сценарий (").append(baseVersion).append(").")
							.toString(), "LESSON_LIFECYCLE");

							if (list == null) {
								list = new ArrayList<>();
								teachBooks.put(book, list);
							}
							list.add(component);
							BookContentCache.closeProvider(component.get_id());// удалим из кеша база с неправильной версией
						}else{
							Tags.w(new StringBuilder()
									.append("Базу ")
									.append(component.getId())
									.append(" уже пробовали обновить до ")
									.append(baseVersion)
									.append(", а она все равно неправильной версии (")
									.append(versionFromCorrespondingDatf)
									.append("). Не можем войти в урок (нет базы нужной версии).")
									.toString(), "LESSON_LIFECYCLE");

							// These components are only logged below; they stay out of teachBooks
							// and therefore out of the result.
							needReloadComponents.add(component);
						}
					} else {
						Tags.d(new StringBuilder().append("Компонент ").append(component.getId()).append(" (просто база) загружен, версия актуальна (").append(versionFromCorrespondingDatf).append(").").toString(), "LESSON_LIFECYCLE");
					}
				} else {
					// Any status other than LOADED is treated as missing and queued the same way
					// as a stale base.
					Tags.d(new StringBuilder().append("Компонент ").append(component.getId()).append(" (просто база) необходим для урока и не загружен, будем загружать.").toString(), "LESSON_LIFECYCLE");
					if (list == null) {
						list = new ArrayList<>();
						teachBooks.put(book, list);
					}
					list.add(component);
					BookContentCache.closeProvider(component.get_id());
				}
			}
		}

		if(!needReloadComponents.isEmpty()){
			Tags.e("Не удалось обновить базы до правильной версии"+ needReloadComponents, "LESSON_LIFECYCLE");
		}
		Tags.d("Выяснили, какие компоненты не загружены (либо надо перезагрузить): " + teachBooks, "LESSON_LIFECYCLE");
		// Runs before links are assigned, so the links below land on whatever components the map
		// holds after this call.
		TextbookComponent.replaceWithComponentsFromProvider(teachBooks);

		if (bookPaths == null) {
			// Without paths, queued components keep their current links and the result is still
			// delivered.
			CrashReporter.reportMessage("datfs cannot be null", "LESSON_LIFECYCLE");
		} else {
			for (List<TextbookComponent> textbookComponents : teachBooks.values()) {
				for (TextbookComponent textbookComponent : textbookComponents) {
					for (CheckBaseLoaded.BookPath bookPath : bookPaths) {
						// Every BookPath is checked, so when several share a base id the last
						// matching one sets the link.
						if (bookPath.getLongBaseId() == textbookComponent.get_id()) {
							textbookComponent.setLink(bookPath.getUrlAbsolute());
						}
					}
				}
			}
		}


		// Built even from an empty map, so on success the wrapped callback always receives a
		// result.
		DefaultLoadingComponentsData loadingComponentsData = new DefaultLoadingComponentsData(teachBooks);
		callback.onSuccess(loadingComponentsData);
	}
}
