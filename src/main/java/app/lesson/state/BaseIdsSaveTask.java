/*
 * Runnable that turns a list of base ids into JSON with the shared DataSource mapper and stores
 * that text in the required_base_ids column through the repository.
 */
package app.lesson.state;

import java.io.IOException;
import java.util.List;

import ru.talrilix.school.library.api2.util.Tags;

public final class BaseIdsSaveTask implements Runnable {
		public final LessonSavedStateRepository store;
		public final List baseIds;

		public BaseIdsSaveTask(LessonSavedStateRepository store, List baseIds) {
			this.store = store;
			this.baseIds = baseIds;
		}

		@Override
		public final void run() {
			try {
				store.updateColumnValue("required_base_ids",
										DataSource.mapper.writeValueAsString(baseIds));
			} catch (IOException e) {
				// A failure here is caught, so run never throws it to the executor.
				Tags.e("не удалось записать baseInfo",
					   e, "LESSON_SAVED_STATE", "IN_LESSON");
			}
		}
	}
