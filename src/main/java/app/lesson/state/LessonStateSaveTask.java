/*
 * Resets a lesson's saved state and rewrites its stage rows from the current profile's lesson
 * template. It first updates the source's preferences: stage id zero, the end time and the
 * synchronized flag. Then, in one transaction, it deletes the lesson's stage and child rows and
 * inserts one row per template stage. Deletes and inserts commit together or not at all, because
 * setTransactionSuccessful is reached only after the loop.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.session2.TextBookProvider;

import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.LessonTemplate;

public final class LessonStateSaveTask implements Runnable {
		public final LessonSavedStateDb source;
		public final long timestamp;
		public final boolean stateFlag;

		public LessonStateSaveTask(LessonSavedStateDb source, long timestamp, boolean stateFlag) {
			this.source = source;
			this.timestamp = timestamp;
			this.stateFlag = stateFlag;
		}

		@Override
		public final void run() {
			// These preference updates happen before and outside the transaction, so they stay
			// applied even when the rows roll back or no profile exists.
			source.preferences.setCurrentStageId(0);
			source.preferences.setEndTime(timestamp);
			source.preferences.setSynchronized(stateFlag);
			SQLiteDatabase db = source.getDatabase();
			db.beginTransaction();
			try {
				if (TextBookProvider.getCurrentProfile() == null) {
					Log.w("LESSON_SAVED_STATE", "No current profile; lesson stages are left as they are.");
					// Returning here skips setTransactionSuccessful, and finally still ends the
					// transaction; no delete has run yet.
					return;
				}
				String whereClause = "lesson_id=" + source.lessonId;
				db.delete("lesson_saved_state_lesson_stages", whereClause, null);
				db.delete("lesson_saved_state_children", whereClause, null);

				// Assumes a known template; a null here throws outside the
				// caught SQLite exceptions, though the transaction still ends in finally.
				LessonTemplate lesson = TextBookProvider.getCurrentProfile()
														.getLessonTemplateById(source.lessonId);
				for (LessonStage stage : lesson.getLessonStages().getStages()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("stage_id", stage.getId());
					contentValues.put("lesson_id", lesson.getId());
					contentValues.put("stage_state", stage.getState().toString());
					contentValues.put("selected_stat_type", stage.getStatType().toString());
					contentValues.put("broadcast_info",
									  source.serializeBroadcastInfo(stage.getBroadcastInfo()));
					contentValues.put("homework_due_to", 0);
					// CONFLICT_REPLACE overwrites any row that clashes on a unique key instead of
					// failing.
					db.insertWithOnConflict("lesson_saved_state_lesson_stages", null,
											contentValues, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			} catch (SQLiteConstraintException e) {
				Log.d("LESSON_SAVED_STATE",
					  "При попытке создать в SQLite пустые LessonStage обнаружили, что они уже " +
							  "есть. Видимо, мы перезаходим в этот урок.", e);
			} catch (SQLiteException e) {
				Log.w("LESSON_SAVED_STATE", "Ошибка при создании пустых LessonStages в SQLite.", e);
			} finally {
				db.endTransaction();
			}
		}
	}
