/*
 * Rebuilds the saved lesson conductions for the current profile from the local database and
 * returns them, or an empty list once the session is destroyed. call reads every row of the
 * "lesson_conduction_manager" table for the profile and turns its JSON state into a
 * RestoredConduction. For conductions with an invite, it then fills in missing template ids from
 * calendar lessons. It also loads any lesson templates or groups that the owner's user profile
 * lacks, blocking on each network call. Teachers get full templates added to the profile, while
 * other users only get template names set on the conductions.
 */
package app.lesson.lifecycle

import android.database.Cursor
import android.database.sqlite.SQLiteException

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException

import app.auth.session.isTeacher
import app.session.UserSessionData

import java.io.IOException
import java.util.concurrent.Callable

import app.contacts.load.GroupIdsContacts
import app.lesson.repository.TemplateLoader
import app.lesson.state.DataSource
import app.pupil.lesson.event.LessonState
import io.reactivex.Observable
import ru.talrilix.school.library.api2.jabber.JabberMessageParser
import ru.talrilix.school.library.api2.model.Group
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.RestoredConduction

/**
 * Does all of its database reads and network loads on the thread that invokes call, and reads
 * shared state from owner: the data source, session data, user profile and repositories.
 */
class LessonStateRestorer(private val owner: LessonConductionManager) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        // Once the session is destroyed, nothing is read or loaded.
        if (this.owner.sessionDestroyedState.getCurrentValue()) {
            return emptyList<RestoredConduction>()
        }
        Tags.d(
            "Восстанавливаем состояние экземпляров ведения урока после логина.",
            "LESSON_LIFECYCLE"
        )
        val dataSource = owner.dataSource
        val profileId = owner.userSessionData.profileId
        val restoredConductions = ArrayList<RestoredConduction>()
        var cursor: Cursor? = null
        try {
            // Selects all columns of the rows whose profile_id equals the current profile id.
            cursor = dataSource.database.query(
                "lesson_conduction_manager", null, "profile_id=" + profileId, null, null, null, null
            )
            val roomNameIndex = cursor.getColumnIndex("room_name")
            val stateIndex = cursor.getColumnIndex("state")
            val brokenDueToNoTeacherIndex = cursor.getColumnIndex("is_wreckly_broken_due_to_no_teacher")
            val startLessonReceivedIndex = cursor.getColumnIndex("start_lesson_received")
            val receivedInviteIndex = cursor.getColumnIndex("received_invite")
            val lessonTemplateIdIndex = cursor.getColumnIndex("lesson_template_id")
            val conductionUuidIndex = cursor.getColumnIndex("lesson_conduction_uuid")
            while (cursor.moveToNext()) {
                val roomName = cursor.getString(roomNameIndex)
                val state = cursor.getString(stateIndex)
                val brokenDueToNoTeacher = cursor.getInt(brokenDueToNoTeacherIndex) != 0
                val startLessonReceived = cursor.getInt(startLessonReceivedIndex) != 0
                val receivedInvite = cursor.getInt(receivedInviteIndex) != 0
                val lessonTemplateId = cursor.getInt(lessonTemplateIdIndex)
                val becameBrokenDueToNoTeacher =
                    cursor.getLong(cursor.getColumnIndex("became_wreckly_broken_due_to_no_teacher"))
                val conductionUuid = cursor.getString(conductionUuidIndex)
                try {
                    // A row whose state text can't be parsed into LessonState is logged and
                    // skipped, so the list only holds rows that parsed.
                    val lessonState = DataSource.mapper.readValue(
                        cursor.getString(stateIndex), LessonState::class.java
                    )
                    restoredConductions.add(
                        RestoredConduction(
                            roomName, lessonTemplateId, lessonState,
                            brokenDueToNoTeacher, startLessonReceived, receivedInvite,
                            becameBrokenDueToNoTeacher, conductionUuid
                        )
                    )
                } catch (e: JsonParseException) {
                    Tags.e("Не удалось вычитать запись о комнате из базы (не удалось распарсить статус " + state + ")", e, "LESSON_LIFECYCLE")
                } catch (e: JsonMappingException) {
                    Tags.e("Не удалось вычитать запись о комнате из базы (не удалось распарсить статус " + state + ")", e, "LESSON_LIFECYCLE")
                } catch (e: IOException) {
                    Tags.e("Не удалось вычитать запись о комнате из базы (не удалось распарсить статус " + state + ")", e, "LESSON_LIFECYCLE")
                } catch (e: IllegalArgumentException) {
                    Tags.e("Не удалось вычитать запись о комнате из базы (не удалось распарсить статус " + state + ")", e, "LESSON_LIFECYCLE")
                }
            }
        } catch (e: SQLiteException) {
            // a database error keeps whatever rows were read so far
        } finally {
            cursor?.close()
        }
        // The resolution steps below change the same RestoredConduction objects that are returned,
        // so their results show up in the returned list.
        if (restoredConductions.isNotEmpty()) {
            // Maps a calendar lesson id to the conduction with no stored template; when two
            // conductions share a calendar lesson id, the later one replaces the earlier in this
            // map.
            val conductionsWithoutTemplate = HashMap<Int, RestoredConduction>()
            val missingTemplateIds = HashSet<Int>()
            val missingCalendarLessonIds = HashSet<Int>()
            val calendarLessonIds = HashSet<Int>()
            for (restoredConduction in restoredConductions) {
                // A conduction whose invite flag is false is left out of every resolution step.
                if (restoredConduction.isReceivedInvite != false) {
                    // Rooms whose name yields no calendar lesson id are skipped here entirely.
                    val calendarLessonId = JabberMessageParser.parseCalendarLessonIdFromRoom(
                        restoredConduction.room
                    )
                    if (calendarLessonId != null) {
                        val lessonTemplateId = restoredConduction.lessonTemplateId
                        // A template id of 0 means the conduction has no stored template; its id
                        // is taken from the calendar lesson in the next loop.
                        if (lessonTemplateId == 0) {
                            Tags.d(
                                "У " + restoredConduction + " отсутствует сохраненный шаблон урока, получим ид шаблона позже, после загрузки календарного урока",
                                "LESSON_LIFECYCLE"
                            )
                            conductionsWithoutTemplate.put(calendarLessonId, restoredConduction)
                        }
                        if (owner.userProfile?.getCalendarLessonByCalendarLessonId(calendarLessonId) == null) {
                            missingCalendarLessonIds.add(calendarLessonId)
                        }
                        calendarLessonIds.add(calendarLessonId)
                        // The profile lookup only runs for a stored template id.
                        if (lessonTemplateId != 0) {
                            val lessonTemplateById = owner.userProfile?.getLessonTemplateById(lessonTemplateId)
                            if (lessonTemplateById == null) {
                                missingTemplateIds.add(lessonTemplateId)
                            }
                        }
                    }
                }
            }
            if (conductionsWithoutTemplate.isNotEmpty()) {
                for ((key, value) in conductionsWithoutTemplate) {
                    val calendarLessonByCalendarLessonId = owner.userProfile?.getCalendarLessonByCalendarLessonId(key)
                    // Falls back to -1 when the profile has no such calendar lesson, and that -1
                    // is stored on the conduction.
                    val templateId = calendarLessonByCalendarLessonId?.lessonTemplateId ?: -1
                    value.setLessonTemplateId(templateId)
                    // Only teachers queue the resolved id for loading, so for other users a
                    // template resolved here gets a name only if another conduction's stored id
                    // matches it.
                    if (needsFullTemplates(owner.userSessionData)) {
                        val lessonTemplateById = owner.userProfile?.getLessonTemplateById(templateId)
                        if (lessonTemplateById == null) {
                            missingTemplateIds.add(templateId)
                        }
                    }
                }
            }
            if (missingTemplateIds.isEmpty()) {
                Tags.d(
                    "Для восстановления состояния все необходимые шаблоны уроков загружены, дозагружать ничего не надо.",
                    "LESSON_LIFECYCLE"
                )
            } else {
                Tags.d("Для восстановления состояния дозагружаем шаблоны уроков с ид: " + missingTemplateIds, "LESSON_LIFECYCLE")
                if (needsFullTemplates(owner.userSessionData)) {
                    val lmsRepository = owner.lmsRepository
                    // Loads each missing template through TemplateLoader and waits for all of
                    // them. If any load fails, blockingGet throws and call ends with that error.
                    val loadedTemplates = Observable.fromIterable(missingTemplateIds)
                        .flatMap(TemplateLoader(lmsRepository, true))
                        .toList()
                        .blockingGet()
                    owner.userProfile?.addLessonTemplates(loadedTemplates, true)
                } else {
                    // Fetches the names of all missing templates in one blocking call.
                    val templateNames = owner.lmsRepository.getTemplateNames(missingTemplateIds).blockingGet()
                    for (restoredConduction in restoredConductions) {
                        // Matches a name to a conduction by template id, so a conduction with no
                        // match gets a null name.
                        val lessonTemplateNameDTO = templateNames.firstOrNull {
                            it.id == restoredConduction.lessonTemplateId.toLong()
                        }
                        restoredConduction.setConductionName(lessonTemplateNameDTO?.name)
                    }
                }
            }
            val missingGroupIds = HashSet<Int>()
            for (restoredConduction in restoredConductions) {
                if (restoredConduction.isReceivedInvite != false) {
                    // A room without a calendar lesson id becomes -1, and that lookup then falls
                    // into the warning branch below.
                    val calendarLessonId = JabberMessageParser.parseCalendarLessonIdFromRoom(
                        restoredConduction.room
                    ) ?: -1
                    val calendarLesson =
                        owner.userProfile?.getCalendarLessonByCalendarLessonId(calendarLessonId)
                    if (calendarLesson == null) {
                        // Creates a Throwable only so the warning carries the current stack trace;
                        // nothing is thrown.
                        val throwable = Throwable()
                        Tags.w(
                            "При восстановлении сущностей для сохраненных состояний уроков не удалось найти календарный урок " + calendarLessonId,
                            throwable,
                            "LESSON_LIFECYCLE"
                        )
                    } else {
                        if (owner.userProfile?.getGroupById(calendarLesson.groupId) == null) {
                            missingGroupIds.add(calendarLesson.groupId)
                        }
                    }
                }
            }
            // A single 0 among the missing group ids skips the whole load. For example, {5, 0}
            // loads nothing, while {5, 7} loads both.
            if (missingGroupIds.isNotEmpty() && !missingGroupIds.contains(0)) {
                Tags.d("Для восстановления состояния дозагружаем группы с ид: " + missingGroupIds, "LESSON_LIFECYCLE")
                val conductionRepository = owner.conductionRepository
                // the repository step stores the loaded groups before passing them on
                val groups = conductionRepository.etBookService.getGroups(missingGroupIds.joinToString(","), true)
                    .singleOrError()
                    .flatMap(GroupIdsContacts(conductionRepository))
                    .blockingGet()
                // Each loaded group is converted with Group.createForLessonConduction before it is
                // added to the profile.
                owner.userProfile?.addGroups(groups.map { Group.createForLessonConduction(it) })
                Tags.d(
                    "Загрузили группы и добавили в user.",
                    "LESSON_LIFECYCLE"
                )
            } else {
                Tags.d(
                    "Для восстановления состояния все необходимые группы загружены, дозагружать ничего не надо.",
                    "LESSON_LIFECYCLE"
                )
            }
        }
        // Rows come back in the cursor's order, and a database error returns only the rows read
        // before it.
        return restoredConductions
    }
}

/**
 * Teachers conduct lessons from the full templates; pupils only need the templates' names.
 */
private fun needsFullTemplates(userSessionData: UserSessionData): Boolean = userSessionData.isTeacher()
