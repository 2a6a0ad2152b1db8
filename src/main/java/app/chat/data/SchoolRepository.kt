/*
 * Wraps the Retrofit calls of SchoolApi in blocking methods that attach the auth cookie and the
 * profile, student, teacher and academic-year ids from UserPreferences, read at the moment of each
 * call. refreshCookies writes the cookie, academic year and tokens into those preferences, so it
 * has to succeed before the other requests carry a session. Reads return the body or null, and any
 * exception is logged with Timber instead of being thrown. Writes and deletes return a success
 * flag plus the message field of the error body, which Moshi parses as BasicResponse. A few
 * readers follow the "pages" response header across pages, and the single-lesson lookups at the
 * end turn one schedule item into a LessonUiModel for a details screen.
 */
package app.chat.data

import app.auth3.UserPreferences
import app.stand.StandUrlProvider
import com.squareup.moshi.Moshi
import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import ru.talrilix.school.data.model.CookieData
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.UserData
import ru.talrilix.school.data.model.ProfileData
import ru.talrilix.school.data.model.network.info.messages.AclInfoMessage
import ru.talrilix.school.data.model.network.lk.AnalyticBody
import ru.talrilix.school.data.model.network.teacher.TeacherSession
import ru.talrilix.school.data.model.ui.tech_support.FormModel
import ru.talrilix.school.utils.RequestResult
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.notifications.News
import ru.talrilix.school.data.model.network.Subject
import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.network.attendance.CreateAeAttendance
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.network.attendance.SchoolEvent
import ru.talrilix.school.data.model.network.captcha.Captcha
import ru.talrilix.school.data.model.network.chat.ChatMessage
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.network.diary.AeLessonScheduleItem
import ru.talrilix.school.data.model.network.diary.AwareJournalModel
import ru.talrilix.school.data.model.network.diary.EcLessonScheduleItem
import ru.talrilix.school.data.model.network.diary.EcActivityModel
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.network.diary.ScheduleModel
import ru.talrilix.school.data.model.network.diary.SportScheduleModel
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.AeStudentHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.EcStudentHomework
import ru.talrilix.school.data.model.network.homework.HomeWorkItem
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.network.journal.AddAeMarkItem
import ru.talrilix.school.data.model.network.journal.AddEcMarkItem
import ru.talrilix.school.data.model.network.journal.AddMarkItem
import ru.talrilix.school.data.model.network.journal.AeCalendarPlan
import ru.talrilix.school.data.model.network.journal.AeCourseCalendarPlan
import ru.talrilix.school.data.model.network.journal.AeGroup
import ru.talrilix.school.data.model.network.journal.AeProgram
import ru.talrilix.school.data.model.network.journal.CalendarPlan
import ru.talrilix.school.data.model.network.journal.EcCalendarPlan
import ru.talrilix.school.data.model.network.journal.EcGroup
import ru.talrilix.school.data.model.network.journal.Groups
import ru.talrilix.school.data.model.network.journal.LessonComment
import ru.talrilix.school.data.model.network.journal.LevelControlForm
import ru.talrilix.school.data.model.network.lesson.Building
import ru.talrilix.school.data.model.network.lesson.Room
import ru.talrilix.school.data.model.network.marks.PeriodSchedule
import ru.talrilix.school.data.model.network.marks.Progress
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.push.notifications.TokenBody
import ru.talrilix.school.data.model.network.teacher.TeacherDataInSchool
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import app.resources.BaseViewModel
import app.ui.util.UriRequestBody
import retrofit2.Call
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import app.ui.util.GradeFormatter
import app.lesson.types.LessonType
import java.text.SimpleDateFormat
import java.util.Locale
import app.auth.session.toDateString
import app.auth.session.toDateTimeString

/**
 * Holds one SchoolApi and the shared UserPreferences, and keeps no state besides lastStatusCode.
 * Every request runs through execute(), which blocks the calling thread until the response
 * arrives. Callers therefore have to run these methods off the Android main thread, where network
 * calls throw. A value stored in the preferences, such as a new cookie, applies to the next
 * request of any method.
 */
@Suppress("unused")
class SchoolRepository(
    val serverApi: SchoolApi,
    val userPreferences: UserPreferences
) : KoinComponent {

    /**
     * Status code of the latest token authentication in refreshCookies; no other request writes
     * it. reset sets it back to 200. When execute() throws, the assignment is never reached, so
     * the code from the previous authentication stays.
     */
    var lastStatusCode: Int = 200

    /**
     * Authenticates with roleToken and stores the resulting session in the preferences that every
     * other method reads. isLongToken says whether roleToken itself should be kept as the stored
     * token.
     */
    fun refreshCookies(roleToken: String?, isLongToken: Boolean): CookieData? {
        return try {
            val response = serverApi.authenticateByToken(roleToken).execute()
            // Recorded before the body is looked at, so a rejected sign-in, for example a 401,
            // still leaves its code here for the caller.
            lastStatusCode = response.code()
            val cookies = response.body()?.cookies
            // Written even when the body or its cookies are missing. In that case authCookie
            // becomes null and later requests go out without a session cookie until the next
            // successful refresh.
            userPreferences.authCookie = cookies?.cookieString()
            val responseCookies = response.body()?.cookies
            // Only a response that carries cookies updates the academic year and the token;
            // otherwise their earlier values stay as they were.
            if (responseCookies != null) {
                userPreferences.academicYearId = responseCookies.aid
                // With a long token the caller's token is stored unchanged; otherwise the long
                // token from the cookies replaces it. For example, isLongToken false and a cookie
                // long token "L" leave token equal to "L".
                userPreferences.token = if (isLongToken) roleToken else responseCookies.longToken
                // A mobile token in the body overrides both choices above, because it is written
                // last.
                response.body()?.mobileToken?.let {
                    userPreferences.token = it
                }
                if (Timber.treeCount() > 0) Timber.d("Refresh RSAA Token - ${userPreferences}.token")
            }
            // Returns the same cookies that were stored, or null when the body had none. Any
            // exception, including a network failure, is logged and also yields null.
            response.body()?.cookies
        } catch (throwable: Throwable) {
            Timber.e(throwable)
            null
        }
    }

    /**
     * Schedule items of the stored student in the date range for the given groups, with lesson,
     * course-calendar, class and room info attached. This is one request of at most 100 items, so
     * any items past the first hundred are not fetched. groupIds [3, 8] goes out as "3,8".
     */
    fun getSchedule(
        dateStart: Date,
        dateEnd: Date,
        groupIds: List<Int>
    ): List<ScheduleModel>? {
        return try {
            // filterNotNull drops null entries inside the body. A null body stays null, so the
            // caller cannot tell it apart from a failure.
            val response = serverApi.getScheduleItems( cookie = userPreferences.authCookie, perPage = 100, dateFrom = dateStart.toDateTimeString(), dateTo = dateEnd.toDateTimeString(), studentProfileId = userPreferences.studentProfileId, ids = emptyList(), groupIds = groupIds.joinToString(","), withLessonInfo = 1, withCourseCalendarInfo = true, withGroupClassInfo = true, withRoomsInfo = true ).execute().body()?.filterNotNull()
            return response
        } catch (t : Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The stored teacher's own schedule items for the range, filtered by the stored teacher id and
     * academic year. Like getSchedule, it is a single page of at most 100 items.
     */
    fun getScheduleModels(
        dateStart: Date, dateEnd: Date
    ): List<ScheduleModel>? {
        return try {
            serverApi.getScheduleItemsByTeacher( cookie = userPreferences.authCookie, perPage = 100, dateFrom = dateStart.toDateTimeString(), dateTo = dateEnd.toDateTimeString(), teacherId = userPreferences.schoolTeacherId, academicYearId = userPreferences.academicYearId, withLessonInfo = true, withCourseCalendarInfo = true, withGroupClassInfo = true, withRoomsInfo = true ).execute().body()?.filterNotNull()
        } catch (t : Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Groups for the comma-joined groupIds in the stored academic year, with their period schedule
     * id. The year is stored as a string, so toIntOrNull sends null when it is missing or not
     * numeric.
     */
    fun getGroups(groupIds: String): List<Groups>? {
        return try {
            val response =
                serverApi.getGroupsWithPeriodsSchedule( cookie = userPreferences.authCookie, academicYearId = userPreferences.academicYearId?.toIntOrNull(), groupIds = groupIds, withPeriodsScheduleId = 1).execute().body()?.filterNotNull()
            return response
        } catch (t : Throwable) {
            Timber.e(t)
            null
        }
    }

    fun getTeachers(school_id: Int): List<TeacherDataInSchool>? {
        return try {
            serverApi.getTeacherProfiles( cookie = userPreferences.authCookie?.replace( "profile_id = ", "$school_id;" ), ids = school_id ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * One school by id; null both on failure and when the body is empty.
     */
    fun getSchool(schoolId: Int): SchoolData? {
        return try {
            serverApi.getSchool( cookie = userPreferences.authCookie, id = schoolId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Several schools in a single request; idList [1, 2] is sent as "1,2".
     */
    fun getSchools(idList: List<Int>): List<SchoolData>? {
        return try {
            serverApi.getSchools(
                userPreferences.authCookie,
                idList.joinToString(",")
            ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Buildings for the comma-joined ids. includeRooms is handed on unchanged as the allSchool
     * argument, null included.
     */
    fun getBuildings(buildingIds: List<Int>, includeRooms: Boolean?): List<Building>? {
        return try {
            serverApi.getBuildings( cookie = userPreferences.authCookie, buildingIds = buildingIds.joinToString(separator = ","), allSchool = includeRooms, ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Rooms for the given ids. Unlike most list readers here, the body is returned without
     * removing null entries. The order of the joined ids follows the iteration order of the set.
     */
    fun getRooms(roomIds: Set<Int>, includeRooms: Boolean? = null): List<Room>? {
        return try {
            serverApi.getRooms( cookie = userPreferences.authCookie, roomIds = roomIds.joinToString(separator = ","), allSchools = includeRooms, ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Same lookup as getRooms with includeRooms left null.
     */
    fun getRoomsByIds(roomIds: Set<Int>): List<Room>? = getRooms(roomIds)

    /**
     * EC marks (getEcMarksByStudent) of the stored student created in the range. It is one request
     * without any paging arguments.
     */
    fun getMarks(dateStart: Date, dateEnd: Date): List<MarkModel>? {
        return try {
            // Dates here are formatted with toDateString, while the schedule calls use toDateTimeString, so the two
            // groups of endpoints may expect different date formats.
            serverApi.getEcMarksByStudent( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), studentProfileId = userPreferences.studentProfileId, ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * School marks of the stored student created in the range, fetched as one page of up to 1000.
     * getSingleLessonInfo uses it to collect the marks of a single lesson.
     */
    fun getMarksByPeriod(dateStart: Date, dateEnd: Date): List<MarkModel>? {
        return try {
            serverApi.getMarksByStudent( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), studentProfileId = userPreferences.studentProfileId, page = 1, perPage = 1000, ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Marks of any student given by studentId, collected 50 at a time across every page the server
     * reports.
     */
    fun getMarksPaged(dateStart: Date, dateEnd: Date, studentId: Int): List<MarkModel>? {
        return try {
            val response = serverApi.getMarksByStudent( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), studentProfileId = studentId, page = 1, perPage = 50 ).execute()
            // A failed first page makes the whole call return null, while a later page that fails
            // only leaves its own marks out.
            if (!response.isSuccessful) return null

            val result = ArrayList<MarkModel>()
            response.body()?.let { result.addAll(it) }
            // The page count comes from the "pages" response header; when the header is absent it
            // counts as 1. A non-numeric value makes toInt throw, and the catch then turns the
            // whole call into null.
            val pages = response.headers()["pages"].let { it?.toInt() ?: 1 }

            // The first page is already loaded, fetch the rest one by one
            if (pages > 1) {
                // Example: pages 3 means pages 2 and 3 are requested after the first, giving up to
                // 150 marks in page order. A page whose body is null is skipped through continue.
                // The pages are fetched one after another on the calling thread.
                for (i in 2..pages) {
                    result.addAll(
                        serverApi.getMarksByStudent( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), studentProfileId = studentId, page = i, perPage = 50 ).execute().body() ?: continue
                    )
                }
            }
            return result
        } catch (t : Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Aware journals of the stored student for the week range, with the dates in date-time form.
     */
    fun getAwareJournal(weekFrom: Date, weekTo: Date): List<AwareJournalModel>? {
        return try {
            serverApi.getAwareJournals( cookie = userPreferences.authCookie, weekFrom = weekFrom.toDateTimeString(), weekTo = weekTo.toDateTimeString(), studentProfileIds = userPreferences.studentProfileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Posts a school mark. first is true only on status 201, and third then holds the created
     * mark. Any other status gives false, the server's message in second and a null third.
     */
    fun addMark(markItem: AddMarkItem): Triple<Boolean, String?, MarkModel?> {
        return try {
            val result = serverApi.postMark( cookie = userPreferences.authCookie, markItem = markItem ).execute()
            if (result.code() == 201) {
                Triple(true, null, result.body())
            } else {
                // A new Moshi instance is built for each error. An empty or non-JSON error body
                // makes fromJson throw, which falls to the catch and returns (false, null, null),
                // the same result as a network failure.
                Triple(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message, null
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Triple(false, null, null)
        }
    }

    /**
     * Deletes an AE mark for the stored profile. Only status 200 counts as success; any other code
     * carries the server's message, parsed as in addMark.
     */
    fun cancelMark(markId: Int?): Pair<Boolean, String?> {
        return try {
            val response =
                serverApi.deleteAeMark( cookie = userPreferences.authCookie, markId = markId, pid = userPreferences.profileId, ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * AE counterpart of addMark that also sends the stored profile id as pid. It uses the same 201
     * rule and the same result shape.
     */
    fun addAeMark(markItem: AddAeMarkItem): Triple<Boolean, String?, MarkModel?> {
        return try {
            val result =
                serverApi.postAeMark( cookie = userPreferences.authCookie, markItem = markItem, pid = userPreferences.profileId ).execute()
            if (result.code() == 201) {
                Triple(true, null, result.body())
            } else {
                Triple(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message, null
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Triple(false, null, null)
        }
    }

    /**
     * EC course plans for the given activity ids. The body is returned as is, null entries kept.
     */
    fun getEcCalendarPlans(ecActivityIds: List<Int>): List<EcCalendarPlan>? {
        return try {
            serverApi.getEcCoursePlans( cookie = userPreferences.authCookie, ecActivityIds = ecActivityIds ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Calendar plans of one school group, with homework and schedule item info included.
     */
    fun getCalendarPlans(groupId: Int): List<CalendarPlan>? {
        return try {
            serverApi.getCalendarPlans( cookie = userPreferences.authCookie, groupId = groupId, withHomeworksInfo = 1, withScheduleItemsInfo = 1 ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * EC schedule items of the given EC groups in the range, with every other filter null. Only
     * the first page of 100 is read.
     */
    fun getEcLessons(
        dateStart: Date,
        dateEnd: Date,
        groupIds: List<Int>,
    ): List<EcLessonScheduleItem>? {
        return try {
            serverApi.getEcScheduleItems( cookie = userPreferences.authCookie, ids = null, studentProfileIds = null, ecGroupIds = groupIds, academicYearId = null, beginDate = dateStart.toDateTimeString(), endDate = dateEnd.toDateTimeString(), weekNumber = null, ecScheduleId = null, classUnitIds = null, classLevelId = null, page = 1, perPage = 100 ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Same request as getEcLessons, but filtered by student profiles instead of groups.
     */
    fun getEcLessonSchedule(
        dateStart: Date,
        dateEnd: Date,
        studentProfileIds: List<Int>,
    ): List<EcLessonScheduleItem>? {
        return try {
            serverApi.getEcScheduleItems( cookie = userPreferences.authCookie, ids = null, studentProfileIds = studentProfileIds, ecGroupIds = null, academicYearId = null, beginDate = dateStart.toDateTimeString(), endDate = dateEnd.toDateTimeString(), weekNumber = null, ecScheduleId = null, classUnitIds = null, classLevelId = null, page = 1, perPage = 100 ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Posts an EC attendance notification. Success only on status 201; otherwise second holds the
     * server's message.
     */
    fun updateSubjectNotification(body: NotificationBySubjectPostModel): Pair<Boolean, String?> {
        return try {
            val response =
                serverApi.postEcAttendanceNotification( cookie = userPreferences.authCookie, body = body ).execute()
            if (response.code() == 201) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Posts a school attendance notification. The request and the result handling are the same as
     * in sendSubjectNotification.
     */
    fun createNotification(body: NotificationBySubjectPostModel): Pair<Boolean, String?> {
        return try {
            val response =
                serverApi.postAttendanceNotification( userPreferences.authCookie, body ).execute()
            if (response.code() == 201) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Sends body as an update of the homework whose id is passed in groupId, and returns the
     * homework the server sends back. Null on failure or on an empty body.
     */
    fun getHomework(body: HomeworkRequestBody, groupId: Int): Homework? {
        return try {
            serverApi.updateHomework( cookie = userPreferences.authCookie, homeworkId = groupId, body = body ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The same update through the EC homework endpoint.
     */
    fun getEcHomework(body: HomeworkRequestBody, groupId: Int): EcHomework? {
        return try {
            serverApi.updateEcHomework( cookie = userPreferences.authCookie, homeworkId = groupId, body = body ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Homework items of the stored student for the range, optionally limited to one subject. The
     * two dates are sent both as the homework dates and as the prepared dates. It is one page of
     * up to 200.
     */
    fun getHomeWorkItems(dateStart: Date, dateEnd: Date, subjectId: Int?): List<HomeWorkItem>? {
        return try {
            serverApi.getStudentHomeworks( cookie = userPreferences.authCookie, studentProfileId = userPreferences.studentProfileId, subjectId = subjectId, page = 1, pageSize = 200, dateBegin = dateStart.toDateString(), dateEnd = dateEnd.toDateString(), beginPreparedDate = dateStart.toDateString(), endPreparedDate = dateEnd.toDateString() ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * An AE program by id; a null id is passed on as null.
     */
    fun getAeProgram(aeProgramId: Int?): AeProgram? {
        return try {
            serverApi.getAeProgram( cookie = userPreferences.authCookie, id = aeProgramId, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    fun getAeLessonScheduleFiltered(
        dateStart: Date,
        dateEnd: Date,
        studentProfileIds: List<Int>,
        aeGroupId: Int?,
        aeTeacherId: Int?,
    ): List<AeLessonScheduleItem>? {
        return try {
            // The teacher id argument is sent in the plan parameter and the group id as groupId.
            // Only the first 100 lessons are returned.
            // Both callers pass the group's school id, then the group's id (StudentScheduleLoader.kt:364,
            // AttendanceSubjectNotificationLoader.kt:171): sent as school_id and ae_group_id.
            serverApi.getAeScheduleItems( cookie = userPreferences.authCookie, aeFieldId = null, aeGroupId = aeTeacherId, schoolId = aeGroupId, aeProgramId = null, aeScheduleId = null, buildingId = null, classUnitIds = emptyList(), dateFrom = dateStart.toDateString(), dateTo = dateEnd.toDateString(), ids = emptyList(), onlyForEcActivity = null, page = 1, perPage = 100, studentProfileIds = studentProfileIds, teacherId = null, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE schedule items of the stored teacher in the range, filtered only by the teacher id. Only
     * the first 100 are read.
     */
    fun getAeLessonSchedule(
        dateStart: Date,
        dateEnd: Date,
    ): List<AeLessonScheduleItem>? {
        return try {
            serverApi.getAeScheduleItems( cookie = userPreferences.authCookie, aeFieldId = null, aeGroupId = null, schoolId = null, aeProgramId = null, aeScheduleId = null, buildingId = null, classUnitIds = emptyList(), dateFrom = dateStart.toDateString(), dateTo = dateEnd.toDateString(), ids = emptyList(), onlyForEcActivity = null, page = 1, perPage = 100, studentProfileIds = emptyList(), teacherId = userPreferences.schoolTeacherId, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE groups of the stored teacher, narrowed to ids when the list is given. It is one page of
     * up to 1000.
     */
    fun getAeGroups(ids: List<Int>?): List<AeGroup>? {
        return try {
            serverApi.getAeGroupsByTeacher( cookie = userPreferences.authCookie, teacherId = userPreferences.schoolTeacherId, ids = ids, page = 1, perPage = 1000, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE groups that the given students belong to. It is one page of 50, so groups past the
     * fiftieth are not fetched.
     */
    fun getAeGroupsByStudents(studentIds: List<Int>): List<AeGroup>? {
        return try {
            serverApi.getAeGroups( cookie = userPreferences.authCookie, aeEducationDurationIds = emptyList(), aeEducationLevelIds = emptyList(), aeFieldId = null, aeSubjectId = null, ageFrom = null, ageTo = null, buildingId = null, groupsHasSchedule = null, ids = "", isFinalByAttestationPeriods = null, isFinalByModules = null, isFinalByPeriods = null, isPaid = null, name = null, page = 1, perPage = 50, schoolId = null, studentIds = studentIds, teacherProfileId = null, withScheduleInfo = false, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Profiles matching a name and a role. A null role is sent as "all", so every type is asked
     * for.
     */
    fun getUsers(
        name: String? = null,
        role: String? = null,
        page: Int? = null,
        rows: Int? = null
    ): List<UserData>? {
        return try {
            // The stored profile id goes along as pid here, unlike in getUsersByIds.
            serverApi.getProfiles( cookie = userPreferences.authCookie, types = role ?: "all", ids = null, userName = name, classUnitId = null, classLevel = null, pid = userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Profiles by id, with no role, name, class or pid filter.
     */
    fun getUsersByIds(ids: List<Int>): List<UserData>? {
        return try {
            serverApi.getProfiles( cookie = userPreferences.authCookie, types = null, ids = ids, userName = null, classUnitId = null, classLevel = null, pid = null ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * School attendance notifications of the stored student. The two date strings are passed on as
     * given, so they must already be in the server's format.
     */
    fun getNotificationsByDate(dateFrom: String, dateTo: String): List<NotificationBySubjectPostModel>? {
        return try {
            serverApi.getAttendanceNotifications( cookie = userPreferences.authCookie, dateFrom = dateFrom, dateTo = dateTo, studentProfileId = userPreferences.studentProfileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * School events between the dates for the given class units. A null cookie goes out as an
     * empty string instead of null.
     */
    fun getSchoolEvents(dateFrom: String, dateTo: String, classUnitIds: String?): List<SchoolEvent>? {
        return try {
            serverApi.getSchoolEvents( cookie = userPreferences.authCookie ?: "", beginDate = dateFrom, endDate = dateTo, eventType = 1, schoolId = null, classUnitId = classUnitIds ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * EC attendance notifications of the stored student between the two date strings.
     */
    fun getSubjectNotifications(dateFrom: String, dateTo: String): List<NotificationBySubjectPostModel>? {
        return try {
            serverApi.getEcAttendanceNotifications( cookie = userPreferences.authCookie, dateFrom = dateFrom, dateTo = dateTo, studentProfileId = userPreferences.studentProfileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Fetches a captcha without any cookie, so it works before sign-in.
     */
    fun getCaptcha(): Captcha? {
        return try {
            serverApi.getCaptcha().execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Progress of the stored student in the stored academic year; a missing or non-numeric year
     * goes out as null.
     */
    fun getProgress(): List<Progress>? {
        return try {
            serverApi.getProgress( cookie = userPreferences.authCookie, studentProfileId = userPreferences.studentProfileId, academicYearId = userPreferences.academicYearId?.toIntOrNull() ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * EC counterpart of addMark: a 201 gives the created mark, any other code gives the server's
     * message.
     */
    fun addEcMark(markItem: AddEcMarkItem): Triple<Boolean, String?, MarkModel?> {
        return try {
            val result = serverApi.postEcMark( cookie = userPreferences.authCookie, markItem = markItem ).execute()
            if (result.code() == 201) {
                Triple(true, null, result.body())
            } else {
                Triple(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message, null
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Triple(false, null, null)
        }
    }

    /**
     * Marks of one group in the range, 50 per page across all pages. Only the first id in groupIds
     * is used. An empty list makes first() throw, and the catch returns null.
     */
    fun getMarksByGroups(dateStart: Date, dateEnd: Date, groupIds: List<Int>): List<MarkModel>? {
        return try {
            val response =
                serverApi.getMarksByGroups( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), groupId = groupIds.first(), page = 1, perPage = 50 ).execute()

            val result = ArrayList<MarkModel>()
            response.body()?.let { result.addAll(it.filterNotNull()) }
            // The page count is read from the "pages" header as in getMarksPaged. Unlike there, an
            // error status on the first page is not rejected: a null body adds nothing, and the
            // result holds whatever later pages could be read, possibly an empty list.
            val pages = response.headers()["pages"].let { it?.toInt() ?: 1 }

            if (pages > 1) {
                for (i in 2..pages) {
                    serverApi.getMarksByGroups( cookie = userPreferences.authCookie, createdAtFrom = dateStart.toDateString(), createdAtTo = dateEnd.toDateString(), groupId = groupIds.first(), page = i, perPage = 50 ).execute().body()?.let {
                        result.addAll(it.filterNotNull())
                    }
                }
            }
            return result
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE marks of the stored student for lessons dated in the range. No paging arguments are sent.
     */
    fun getAllMarks(dateStart: Date, dateEnd: Date): List<MarkModel>? {
        return try {
            serverApi.getAeMarks( cookie = userPreferences.authCookie, aeControlFormIds = emptyList(), aeGroupIds = emptyList(), classLevelId = null, classUnitId = null, forDeletedLesson = null, lessonDateFrom = dateStart.toDateString(), lessonDateTo = dateEnd.toDateString(), onlyDeleted = null, page = null, perPage = null, scheduleLessonId = null, studentProfileId = userPreferences.studentProfileId, subjectId = null, teacherId = null, withDeleted = null, pid = userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Student profiles for the given ids in one request; null entries kept.
     */
    fun getStudentProfiles(studentsId: List<Int>): List<StudentData>? {
        return try {
            serverApi.getStudentProfiles( cookie = userPreferences.authCookie, studentsId = studentsId, ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Deletes a school attendance notification. Status 200 is success; any other code carries the
     * server's message.
     */
    fun deleteEntryById(id: Int?): Pair<Boolean, String?> {
        return try {
            val response = serverApi.deleteAttendanceNotification( cookie = userPreferences.authCookie, id = id ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Sport lessons between the dates; sportGroupId is sent as the user id. A null cookie or id
     * goes out as an empty string.
     */
    fun getSportSchedule(
        dateFrom: String,
        dateTo: String,
        sportGroupId: String?
    ): List<SportScheduleModel>? {
        return try {
            serverApi.getSportLessons( cookie = userPreferences.authCookie ?: "", dateFrom = dateFrom, dateTo = dateTo, userId = sportGroupId ?: "" ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE attendance notifications of the stored student between the two date strings, sent with
     * the stored profile id.
     */
    fun getNotifications(dateFrom: String, dateTo: String): List<NotificationBySubjectPostModel>? {
        return try {
            serverApi.getAeAttendanceNotifications( userPreferences.authCookie, null, dateFrom, dateTo, null, 1, 1000, userPreferences.studentProfileId, null, userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Attestation period schedules for the ids; [4, 9] goes out as "4,9".
     */
    fun getPeriodSchedulesById(periodIdList: List<Int>): List<PeriodSchedule>? {
        return try {
            serverApi.getAttestationPeriodsSchedules( cookie = userPreferences.authCookie, ids = periodIdList.joinToString(",") ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Period schedules from the non-attestation endpoint, with ids joined the same way.
     */
    fun getPeriodSchedules(periodIdList: List<Int>): List<PeriodSchedule>? {
        return try {
            serverApi.getPeriodsSchedules( cookie = userPreferences.authCookie, ids = periodIdList.joinToString(",") ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * subjectId is sent as the student profile filter, and types, comma-joined, as the ids filter.
     * A null types list sends no ids.
     */
    fun getSubjects(subjectId: Int?, types: List<Int>?): List<Subject>? {
        return try {
            serverApi.getSubjects( cookie = userPreferences.authCookie, studentProfileId = subjectId, ids = types?.joinToString(separator = ",") ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Level control forms, read through the class levels endpoint.
     */
    fun getLevelControlForms(): List<LevelControlForm>? {
        return try {
            serverApi.getClassLevels( cookie = userPreferences.authCookie ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * One chat by id; null on failure.
     */
    fun getChat(chatId: Int): Chat? {
        return try {
            serverApi.getChat( cookie = userPreferences.authCookie, chatId = chatId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Members of one chat, with null entries removed.
     */
    fun getChatMembers(chatId: Int): List<ChatMember>? {
        return try {
            serverApi.getChatMembers( cookie = userPreferences.authCookie, chatId = chatId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Deletes a chat with no try and no status check. Network exceptions reach the caller, and
     * error statuses pass without notice.
     */
    fun deleteChat(chatId: Int) {
        serverApi.deleteChat( cookie = userPreferences.authCookie, chatId = chatId ).execute()
    }

    /**
     * Every chat of the user, read page after page until the count in the "pages" header. No page
     * size is sent, so each page has the server's default length.
     */
    fun getAllChats(): List<Chat>? {
        return try {
            val response =
                serverApi.getChats(cookie = userPreferences.authCookie, page = 1).execute()

            val result = ArrayList<Chat>()
            response.body()?.let { result.addAll(it.filterNotNull()) }
            val pages = response.headers()["pages"].let { it?.toInt() ?: 1 }

            if (pages > 1) {
                for (i in 2..pages) {
                    // A later page with a null body is skipped, and the chats gathered so far are
                    // still returned.
                    serverApi.getChats( cookie = userPreferences.authCookie, page = i ).execute().body()?.let { result.addAll(it.filterNotNull()) }
                }
            }
            return result
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Saves chatInfo as the chat with its own id and returns the server's copy.
     */
    fun updateChat(chatInfo: Chat): Chat? {
        return try {
            serverApi.updateChat( cookie = userPreferences.authCookie, chatId = chatInfo.id, body = chatInfo ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Sends the request body as an edit of message id, and returns the message the server stores.
     */
    fun sendChatMessage(chatMessageRequestBody: ChatMessageRequestBody, id: Int): ChatMessage? {
        return try {
            val response = serverApi.updateChatMessage( cookie = userPreferences.authCookie, body = chatMessageRequestBody, messageId = id ).execute()
            response.body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Registers this device's push token for the stored profile; a missing token is sent as "". It
     * returns true once the request completes, whatever its status, and false only when the call
     * throws.
     */
    fun registerPushToken(): Any {
        return try {
            serverApi.postPushToken( TokenBody( profileId = userPreferences.profileId, mobileToken = userPreferences.firebaseMessagingId ?: "" ) ).execute()
            true
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Removes the same token body. It uses the same rule: true unless the call throws.
     */
    fun unregisterPushToken(): Boolean {
        return try {
            serverApi.deletePushToken( TokenBody( profileId = userPreferences.profileId, mobileToken = userPreferences.firebaseMessagingId ?: "" ) ).execute()
            true
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Uploads one multipart file. Status 200 gives the stored attachment, whose id submitHomework
     * collects. Any other status gives the server's message in second. An exception gives its own
     * message there, unlike the other writers, which return null on throw.
     */
    fun uploadAttachment(parts: MultipartBody.Part): Pair<AttachmentResponseModel?, String?> {
        return try {
            val response = serverApi.uploadAttachments( cookie = userPreferences.authCookie, files = parts ).execute()
            if (response.code() == 200) {
                return Pair(response.body(), null)
            } else {
                val adapter =
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                return Pair(null, adapter.fromJson(response.errorBody()?.string() ?: "")?.message)
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(null, t.message)
        }
    }

    /**
     * Reasons a pupil can give for an absence, with null entries removed.
     */
    fun getAttendanceReasons(): List<AttendanceReasonModel>? {
        return try {
            serverApi.getNonattendanceReasons( cookie = userPreferences.authCookie ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Posts an AE attendance notification with the stored profile as pid. Success only on 201.
     */
    fun sendNotification(body: NotificationBySubjectPostModel): Pair<Boolean, String?> {
        return try {
            val response = serverApi.postAeAttendanceNotification( cookie = userPreferences.authCookie, body = body, pid = userPreferences.profileId ).execute()
            if (response.code() == 201) {
                return Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * EC homeworks of the given student for the range, read from the EC homework endpoint.
     */
    fun getAeHomeworkList(dateStart: Date, dateEnd: Date, studentId: Int): List<EcHomework>? {
        return try {
            serverApi.getEcHomeworks( userPreferences.authCookie, dateStart.toDateString(), dateEnd.toDateString(), studentId, null, true ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE homeworks of the given student between the two dates, sent with the stored profile id.
     */
    fun getAeHomeworkBetween(dateStart: Date, dateEnd: Date, studentId: Int): List<AeHomework>? {
        return try {
            serverApi.getAeHomeworks( userPreferences.authCookie, studentId, emptyList(), null, dateStart.toDateString(), dateEnd.toDateString(), emptyList(), null, 1, 1000, null, false, true, userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Updates the AE homework whose id is passed in aeLessonId, and returns the server's copy.
     */
    fun getAeHomework(body: HomeworkRequestBody, aeLessonId: Int): AeHomework? {
        return try {
            serverApi.updateAeHomework( cookie = userPreferences.authCookie, homeworkId = aeLessonId, body = body, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Deletes an AE attendance record. Status 200 is success.
     */
    fun deleteAeAttendance(itemId: Int): Pair<Boolean, String?> {
        return try {
            val response = serverApi.deleteAeAttendance( cookie = userPreferences.authCookie, attendanceId = itemId, pid = userPreferences.profileId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Deletes the AE attendance notification with this id. Status 200 is success; any other status
     * carries the server's message.
     */
    fun markAttendance(itemId: Int): Pair<Boolean, String?> {
        return try {
            val response = serverApi.deleteAeAttendanceNotification( cookie = userPreferences.authCookie, id = itemId, pid = userPreferences.profileId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Group comments that the stored teacher wrote for one lesson.
     */
    fun getLessonComments(itemId: Int): List<LessonComment>? {
        return try {
            serverApi.getLessonComments( cookie = userPreferences.authCookie, onlyGroupComment = true, scheduleLessonId = itemId, teacherId = userPreferences.schoolTeacherId, ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE course calendar plans for the given groups, with the stored profile id.
     */
    fun getAeCourseCalendarPlans(group_ids: List<Int>): List<AeCourseCalendarPlan>? {
        return try {
            serverApi.getAeCourseCalendarPlans(
                userPreferences.authCookie,
                group_ids,
                null,
                userPreferences.profileId,
            ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE lesson plans for the given programs.
     */
    fun getAeCalendarPlans(idsAeProgram: List<Int>): List<AeCalendarPlan>? {
        return try {
            serverApi.getAeCourseLessonPlan( cookie = userPreferences.authCookie, idsAeProgram = idsAeProgram, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Alias of getStudent.
     */
    fun getStudentData(sid: Int): StudentData? = getStudent(sid)

    /**
     * One student profile by id in the stored academic year; null on failure.
     */
    fun getStudent(sid: Int): StudentData? {
        return try {
            serverApi.getStudentProfile( userPreferences.authCookie, sid, userPreferences.academicYearId?.toIntOrNull(), true, true, true, false, true, true, true, true, true ).execute().body()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * Downloads a file by its server path: filePath is appended to a fixed host, and the full
     * address passes through StandUrlProvider.resolve before the request. The returned body holds
     * an open stream, so the caller must read it and close it.
     */
    fun downloadFile(filePath: String): ResponseBody? {
        return try {
            serverApi.downloadFile( cookie = userPreferences.authCookie, url = StandUrlProvider.resolve("https://edu-epos.talrilix.ru$filePath") ).execute().body()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * Groups taught by the stored teacher. The one-element list joins to just that teacher's id.
     */
    fun getAllGroups(): List<Groups>? {
        return try {
            serverApi.getGroupsByTeachers( cookie = userPreferences.authCookie, teacherIds = listOf(userPreferences.schoolTeacherId).joinToString(",") ).execute().body()?.filterNotNull()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * EC groups of the stored teacher, using the same one-id filter.
     */
    fun getEcGroups(): List<EcGroup>? {
        return try {
            serverApi.getEcGroupsByTeacher( userPreferences.authCookie, listOf(userPreferences.schoolTeacherId).joinToString(",") ).execute().body()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * AE programs of a school, the stored school when schoolId is null. It is one page of 50.
     */
    fun getAeProgramList(schoolId: Int? = null): List<AeProgram>?{
        return try {
            serverApi.getAePrograms( cookie = userPreferences.authCookie, aeEducationDurationIds = emptyList(), aeEducationLevelIds = emptyList(), aeFieldId = null, ageFrom = null, ageTo = null, buildingId = null, groupsHasBuilding = null, groupsHasRoom = null, groupsHasSchedule = null, groupsHasTeacher = null, hasControlForms = null, hasParallelCurricula = null, isPaid = null, name = null, onlyHasAeCourseLessonPlan = null, page = 1, perPage = 50, schoolId = schoolId ?: userPreferences.schoolId, teacherProfileId = null, withControlForms = false, pid = userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * Creates an AE attendance record. Here success is status 200, where most other creating
     * methods wait for 201.
     */
    fun createAttendance(
        body: CreateAeAttendance
    ) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.postAeAttendance( cookie = userPreferences.authCookie, body, pid = userPreferences.profileId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Creates an AE homework and returns it; null on failure.
     */
    fun createAeHomework(
        body: HomeworkRequestBody
    ) : AeHomework?{
        return try {
            serverApi.createAeHomework( cookie = userPreferences.authCookie, body = body, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable){
            Timber.e(t)
            null
        }
    }

    /**
     * Deletes a school homework. Status 200 is success.
     */
    fun deleteHomework(homeworkId: Int) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.deleteHomework( cookie = userPreferences.authCookie, homeworkId = homeworkId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Deletes an AE homework for the stored profile. Status 200 is success.
     */
    fun deleteAeHomework(homeworkId: Int) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.deleteAeHomework( cookie = userPreferences.authCookie, homeworkId = homeworkId, pid = userPreferences.profileId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Deletes the EC attendance notification with itemId. Status 200 is success.
     */
    fun deleteGroup(itemId: Int?) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.deleteEcAttendanceNotification( cookie = userPreferences.authCookie, id = itemId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Deletes the message with itemId. Status 200 is success.
     */
    fun deleteItem(itemId: Int) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.deleteMessage( cookie = userPreferences.authCookie, messageId = itemId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Deletes an attendance record by id. Status 200 is success.
     */
    fun removeItem(itemId: Int) : Pair<Boolean, String?>{
        return try {
            val response = serverApi.deleteAttendance( userPreferences.authCookie, itemId ).execute()
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable){
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * AE homeworks of the stored student in the given AE groups for the range, one page of up to
     * 1000.
     */
    fun getAeStudentHomework(dateStart: Date, dateEnd: Date, aeGroupIds: List<Int>): List<AeStudentHomework>? {
        return try {
            serverApi.getAeStudentHomeworks( userPreferences.authCookie, null, dateStart.toDateString(), dateStart.toDateString(), dateEnd.toDateString(), dateEnd.toDateString(), null, null, null, null, 1, 1000, null, null, userPreferences.studentProfileId, aeGroupIds, userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * EC homeworks of the stored student for the range, optionally for one subject, one page of up
     * to 1000.
     */
    fun getEcStudentHomework(dateStart: Date, dateEnd: Date, subjectId: Int? = null): List<EcStudentHomework>? {
        return try {
            serverApi.getEcStudentHomeworks( userPreferences.authCookie, dateStart.toDateString(), dateEnd.toDateString(), null, userPreferences.studentProfileId, 1, 1000, dateStart.toDateString(), subjectId, dateEnd.toDateString(), "homework_entry.id", "desc" ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Class units filtered by number, which is sent as the class level id. The body is returned as
     * is.
     */
    fun getClassUnits(ids: List<Int>? = null, filterIds: List<Int>? = null, number: Int? = null): List<Any>? {
        return try {
            serverApi.getClassUnits( cookie = userPreferences.authCookie, classLevelId = number ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Groups for the comma-joined ids in the stored year. Null ids send "", and a null number
     * sends 0 as the period-schedule argument.
     */
    fun getSubjectGroups(ids: List<Int>? = null, filterIds: List<Int>? = null, number: Int? = null): List<Any>? {
        return try {
            serverApi.getGroupsWithPeriodsSchedule( cookie = userPreferences.authCookie, academicYearId = userPreferences.academicYearId?.toIntOrNull(), groupIds = ids?.joinToString(",") ?: "", withPeriodsScheduleId = number ?: 0 ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Student profiles for ids; null ids go out as null.
     */
    fun getStudentProfilesByIds(
        ids: List<Int>? = null,
        filterIds: List<Int>? = null,
        otherIds: List<Int>? = null,
        moreIds: List<Int>? = null
    ): List<Any>? {
        return try {
            serverApi.getStudentProfiles( cookie = userPreferences.authCookie, studentsId = ids ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The same request and result as getStudentProfilesByIds.
     */
    fun getStudents(ids: List<Int>? = null, filterIds: List<Int>? = null, number: Int? = null): List<Any>? {
        return try {
            serverApi.getStudentProfiles( cookie = userPreferences.authCookie, studentsId = ids ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Teacher profiles by name and type. The ids that are not null form the teacher filter; for
     * example, firstId 5 and thirdId 9 give [5, 9].
     */
    fun getTeachersList(
        firstId: Int? = null,
        secondId: Int? = null,
        thirdId: Int? = null,
        query: String? = null,
        type: String? = null,
        withDetails: Boolean = false,
        active: Boolean = true
    ): List<Any>? {
        return try {
            serverApi.getTeacherProfilesByName( cookie = userPreferences.authCookie, userName = query, types = type, teacherIds = listOfNotNull(firstId, secondId, thirdId), subjectId = null ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Profiles by name, type and ids; number is sent as the class unit id.
     */
    fun getPersons(
        query: String? = null,
        type: String? = null,
        ids: List<Int>? = null,
        number: Int? = null
    ): List<Any>? {
        return try {
            serverApi.getProfiles( cookie = userPreferences.authCookie, types = type, ids = ids, userName = query, classUnitId = number, classLevel = null, pid = userPreferences.profileId ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Marks system messages as read. Only the AclInfoMessage entries of items are sent, and a null
     * list sends an empty one. Success on 200, with the response body in third.
     */
    fun sendItems(items: List<Any>?, comment: String? = null): Triple<Boolean, String?, Any?> {
        return try {
            val result = serverApi.markSystemMessagesRead( cookie = userPreferences.authCookie, body = items.orEmpty().filterIsInstance<AclInfoMessage>() ).execute()
            if (result.code() == 200) {
                Triple(true, null, result.body())
            } else {
                Triple(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message, null
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Triple(false, null, null)
        }
    }

    /**
     * Profiles of the given users from the access-control service (/acl/api/users): names, guid
     * and the user's profiles with their roles and children. first tells success, second is the
     * server's message on failure, third the profiles.
     */
    fun sendBatchResult(userIds: List<Int>): Triple<Boolean, String?, List<ProfileData>?> {
        return try {
            // pid goes out as null when the stored profile id is 0, so no profile is named. An id
            // of 42 goes out as "42".
            val result = serverApi.getAclUsers(
                cookie = userPreferences.authCookie,
                ids = userIds,
                pid = userPreferences.profileId.takeIf { it != 0 }?.toString()
            ).execute()
            if (result.code() == 200) {
                // Null profiles in the body are dropped; a null body leaves third null even though
                // the call succeeded.
                Triple(true, null, result.body()?.filterNotNull())
            } else {
                Triple(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message, null
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Triple(false, null, null)
        }
    }

    /**
     * The same profiles as sendBatchResult, as a request result: Success with the profiles, or
     * Failure with the server's message.
     */
    fun getProfiles(userIds: List<Int>): RequestResult<List<ProfileData>> {
        val result = sendBatchResult(userIds)
        // A successful call without a body becomes Success with an empty list.
        return if (result.first) RequestResult.Success(result.third.orEmpty())
        else RequestResult.Failure(result.second)
    }

    /**
     * Opens the teacher's session on the lesson-management service with the token from the
     * teacher sign-in; returns the teacher's profile data, or null when the call fails.
     */
    fun getTeacherProfile(session: TeacherSession): ProfileData? {
        return try {
            // No cookie is attached to this request.
            serverApi.postTeacherSession(session).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Drops this device's push registration for the account signed in before, so its pushes stop
     * arriving; a new token is registered once the sign-in has finished.
     */
    fun logout(): Boolean = unregisterPushToken()

    /**
     * Forgets the status of the last token authentication.
     */
    fun reset() {
        // The next authentication overwrites it again.
        lastStatusCode = 200
    }

    /**
     * Reports a visit of a student to the diary.
     */
    fun analyticVisit(studentProfileId: Int): Boolean {
        return try {
            // Any 2xx status counts as success. The stored token goes in the body, and the student
            // is sent as both profile ids.
            serverApi.authenticateStudentProfile(
                AnalyticBody(authToken = userPreferences.token, profileId = studentProfileId, studentProfileId = studentProfileId)
            ).execute().isSuccessful
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Reports a visit of a parent, looking at the given child's diary.
     */
    fun analyticParentVisit(parentProfileId: Int, studentProfileId: Int): Boolean {
        return try {
            // The parent is sent as the profile and the child as the student; success is any 2xx.
            serverApi.authenticateParentProfile(
                AnalyticBody(authToken = userPreferences.token, profileId = parentProfileId, studentProfileId = studentProfileId)
            ).execute().isSuccessful
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Reports a visit of a teacher (a staff profile).
     */
    fun analyticTeacherVisit(teacherProfileId: Int): Boolean {
        return try {
            // No student profile is sent for staff; success is any 2xx.
            serverApi.authenticateStaffProfile(
                AnalyticBody(authToken = userPreferences.token, profileId = teacherProfileId)
            ).execute().isSuccessful
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Sends a request to technical support. first tells success; second is the server's message,
     * on success as well as on failure.
     */
    fun sendTechSupportMessage(form: FormModel): Pair<Boolean, String?> {
        return try {
            // A null cookie goes out as "". Any 2xx counts as success, and second is then taken
            // from the success body.
            val result = serverApi.postSupportRequest(userPreferences.authCookie ?: "", form).execute()
            if (result.isSuccessful) {
                Pair(true, result.body()?.message)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(result.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * The school's news published between the two dates (server format).
     */
    fun getNews(dateFrom: String, dateTo: String): List<News>? {
        return try {
            serverApi.getNews(cookie = userPreferences.authCookie, dateFrom = dateFrom, dateTo = dateTo).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * AE control forms by id (/core/api/ae_control_forms). educationLevelIds narrows them to the
     * given levels; programId is sent as the AE subject. Null on any failure.
     */
    fun getGroupsByIds(ids: List<Int>?, educationLevelIds: List<Int>? = null, programId: Int? = null): List<ControlForm>? {
        return try {
            // academicYearId is passed as the stored string, without conversion. Null or empty ids
            // send ""; for example [3, 7] becomes "3,7".
            serverApi.getAeControlForms( cookie = userPreferences.authCookie, academicYearId = userPreferences.academicYearId, aeSubjectId = programId, educationLevelIds = educationLevelIds.orEmpty(), controlFormIds = ids.orEmpty().joinToString(","), page = 1, perPage = 1000, schoolId = null, withGradeSystem = true, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * EC control forms by id (/ec/api/ec_control_forms); ecTypeId is sent as the subject filter.
     * Null on any failure.
     */
    fun getStudentsByIds(ids: List<Int>?, educationLevelIds: List<Int>? = null, ecTypeId: Int? = null): List<ControlForm>? {
        return try {
            // Ids are joined the same way, and the stored academic year goes along as a string.
            serverApi.getEcControlForms( cookie = userPreferences.authCookie, controlFormIds = ids.orEmpty().joinToString(","), academicYearId = userPreferences.academicYearId, educationLevelIds = educationLevelIds.orEmpty(), subjectId = ecTypeId, withGradeSystem = true ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The pupil's EC homeworks prepared between the two dates (/ec/api/ec_student_homeworks); a
     * null end leaves the range open.
     */
    fun getCalendarPlansByDate(dateStart: Date, dateEnd: Date?): List<EcStudentHomework>? {
        return try {
            // Same arguments as getEcStudentHomework with no subject. A null dateEnd sends null
            // for both end-date arguments.
            serverApi.getEcStudentHomeworks( userPreferences.authCookie, dateStart.toDateString(), dateEnd?.toDateString(), null, userPreferences.studentProfileId, 1, 1000, dateStart.toDateString(), null, dateEnd?.toDateString(), "homework_entry.id", "desc" ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * Final marks of one pupil (/core/api/final_marks).
     */
    fun getMelbeVo(cookie: String?, studentProfileId: Int, academicYearId: Int?, page: Int, limit: Int): Call<List<FinalMark?>?> =
        serverApi.getMelbeVoByStudent(cookie, studentProfileId, academicYearId, page, limit)

    /**
     * AE final marks of the given pupils in the given AE groups (/core/api/ae_final_marks), ids
     * comma-joined.
     */
    fun getMelbeVo(cookie: String?, studentProfileIds: String?, aeGroupIds: String?, page: Int, perPage: Int): Call<List<FinalMark?>?> =
        serverApi.getAeMelbeVo(cookie, studentProfileIds, aeGroupIds, page, perPage)

    /**
     * AE attestation period schedules by comma-joined ids
     * (/core/api/ae_attestation_periods_schedules).
     */
    fun getAttestationPeriodSchedules(cookie: String?, ids: String?): Call<List<PeriodSchedule?>?> =
        serverApi.getAeAttestationPeriodsSchedules(cookie, ids)

    /**
     * Deletes a school final mark (DELETE /core/api/final_marks/{id}); the caller executes it.
     */
    fun deleteSkillMark(finalMarkId: Int): Call<Void?> =
        serverApi.deleteFinalMark(userPreferences.authCookie, finalMarkId)

    /**
     * Deletes a final mark of a non-school journal (DELETE /core/api/ae_final_marks/{id}).
     */
    fun deleteFinalMarkUsingObjectId(finalMarkId: Int): Call<Void?> =
        serverApi.deleteAeFinalMark(userPreferences.authCookie, finalMarkId)

    /**
     * A school lesson absence notice (POST /core/api/attendance_notifications); success only on 201.
     */
    fun sendSubjectNotification(body: NotificationBySubjectPostModel): Pair<Boolean, String?> {
        return try {
            // Same request as createNotification. Only 201 is success; any other status carries
            // the server's message.
            val response = serverApi.postAttendanceNotification( userPreferences.authCookie, body ).execute()
            if (response.code() == 201) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * Hands in a pupil's homework: the files picked on the device are uploaded first
     * (/core/api/attachments), files already on the server keep their ids, then the student
     * homework entryId is updated with the comment and these attachment ids, on the AE, EC or
     * school endpoint. False when an upload or the update fails.
     */
    fun submitHomework(
        entryId: Int,
        attachList: List<Any>,
        studentHomeworks: List<AeStudentHomework>,
        previousHomework: HomeworkFormModel?,
        previousAeHomework: AeStudentHomework?,
        educationType: EducationType?,
        lessonId: Int,
        viewModel: BaseViewModel<*>,
        orgType: String?
    ): Boolean {
        // Collects ids in the order of attachList, with reused and newly uploaded files mixed.
        val attachmentIds = mutableListOf<Int>()
        // Entries of attachList that are not HomeworkAttachUIModel are passed over.
        for (file in attachList.filterIsInstance<HomeworkAttachUIModel>()) {
            val uri = file.localUri
            // A file already on the server has no local uri, so its fileId is reused. It is
            // dropped when that id is null too.
            if (uri == null) {
                file.fileId?.let { attachmentIds.add(it) }
                continue
            }
            // Built outside the try, so an exception while creating the request body reaches the
            // caller instead of returning false.
            val part = MultipartBody.Part.createFormData(
                "file",
                file.name,
                UriRequestBody(extension = file.type ?: "", context = viewModel.contextHolder.context, uri = uri)
            )
            // The first failed upload ends the call with false. Files uploaded earlier in this
            // loop stay uploaded, and their ids are not sent anywhere.
            val uploaded = uploadAttachment(part).first ?: return false
            attachmentIds.add(uploaded.id)
        }
        return try {
            // AE homework takes priority: previousAeHomework is changed in place and sent under
            // its own id, or under entryId when its id is null.
            val response = if (previousAeHomework != null) {
                previousAeHomework.attachmentIds = attachmentIds
                serverApi.updateAeStudentHomework( userPreferences.authCookie, previousAeHomework.id ?: entryId, previousAeHomework, userPreferences.profileId ).execute()
            } else {
                // Without either previous model there is nothing to send, so the call returns
                // false after any uploads have already run.
                val form = previousHomework ?: return false
                form.attachmentIds = attachmentIds
                // Only EXTRACURRICULAR goes to the EC endpoint. Every other type, null included,
                // goes to the school endpoint.
                if (educationType == EducationType.EXTRACURRICULAR) {
                    serverApi.updateEcStudentHomework( userPreferences.authCookie, entryId, form ).execute()
                } else {
                    serverApi.updateStudentHomework( userPreferences.authCookie, entryId, form ).execute()
                }
            }
            // Any 2xx status counts as handed in.
            response.isSuccessful
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }

    /**
     * Student profiles (/core/api/student_profiles) by user profile (all profiles of that
     * person), class unit, class level, comma-joined group ids or name; with AE attendance and
     * lesson info. Null on any failure.
     */
    fun searchStudents(
        userProfileId: Int? = null,
        classUnitId: Int? = null,
        classLevelId: Int? = null,
        groupIds: String? = null,
        userName: String? = null,
        withParents: Boolean = false,
        withArchivedGroups: Boolean = false
    ): List<StudentData>? {
        return try {
            // byUser is true only when userProfileId is given, so the server searches by that
            // person's profiles only in that case.
            serverApi.getStudentProfilesByUser( cookie = userPreferences.authCookie, userProfileId = userProfileId, classUnitIds = classUnitId, classLevelId = classLevelId, academicYearId = userPreferences.academicYearId?.toIntOrNull(), groupId = groupIds, userName = userName, withParents = withParents, withArchivedGroups = withArchivedGroups, withGroups = true, byUser = userProfileId != null, pid = userPreferences.profileId, withAeAttendance = true, withAeLessonInfo = true ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The AE schedule item with this id (/core/api/ae_schedule_items), as a list.
     */
    fun getScheduleItemsByLesson(lessonId: Int): List<AeLessonScheduleItem>? {
        return try {
            // ids holds only lessonId and no dates are sent, so at most one item is expected back.
            serverApi.getAeScheduleItems( cookie = userPreferences.authCookie, aeFieldId = null, aeGroupId = null, schoolId = null, aeProgramId = null, aeScheduleId = null, buildingId = null, classUnitIds = emptyList(), dateFrom = null, dateTo = null, ids = listOf(lessonId), onlyForEcActivity = null, page = 1, perPage = 100, studentProfileIds = emptyList(), teacherId = null, pid = userPreferences.profileId ).execute().body()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * One page of up to 1000 EC activities (/ec/api/ec_activity) by activity ids (activityIds or
     * ids), EC form ids, class levels, education levels or EC field (educationTypeId). Null on any
     * failure.
     */
    fun getPagedItems(
        activityIds: List<Int>? = null,
        ecFormIds: List<Int>? = null,
        classLevelIds: List<Int>? = null,
        educationLevelIds: List<Int>? = null,
        ids: List<Int>? = null,
        educationTypeId: List<Int>? = null
    ): List<EcActivityModel>? {
        return try {
            // activityIds takes precedence over ids. When both are null, no ids filter is sent.
            serverApi.getEcActivities( cookie = userPreferences.authCookie, academicYearId = userPreferences.academicYearId?.toIntOrNull(), activityName = null, authorProfileIds = null, classLevelIds = classLevelIds, classUnitIds = null, ecFieldIds = educationTypeId, ecFormIds = ecFormIds, educationLevelIds = educationLevelIds, groupIds = null, ids = (activityIds ?: ids)?.joinToString(","), page = 1, perPage = 1000, schoolId = null, teacherIds = null, teacherName = null ).execute().body()?.filterNotNull()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    /**
     * The school lesson a mark push names (/jersey/api/schedule_items by id), as the diary's lesson
     * model for its details screen. first is false when the request fails; second is null when no
     * such lesson came back.
     */
    fun getSingleLessonInfo(scheduleId: Int): Pair<Boolean, LessonUiModel?> {
        return try {
            // Asks for one item by id with no date range; firstOrNull gives null when none came
            // back.
            val model = serverApi.getScheduleItems( cookie = userPreferences.authCookie, perPage = 1, dateFrom = null, dateTo = null, studentProfileId = userPreferences.studentProfileId, ids = listOf(scheduleId), groupIds = null, withLessonInfo = 1, withCourseCalendarInfo = true, withGroupClassInfo = true, withRoomsInfo = true ).execute().body()?.filterNotNull()?.firstOrNull()
            Pair(true, model?.let {
                // The lesson's marks, as the diary's week gives them: the pupil's marks from the lesson's day on, by lesson id.
                val start = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(it.isoDateTime ?: "") ?: Date()
                // Example: for a lesson two days ago, the marks created from its start until now
                // are fetched and kept only where scheduleLessonId equals the lesson id. maxOf
                // keeps the range from running backwards: for a future lesson it starts and ends
                // at the lesson time. Each mark becomes a GradeUiModel, with its value formatted
                // for the stored grade type.
                val grades = getMarksByPeriod(start, maxOf(start, Date())).orEmpty().filter { mark -> mark.scheduleLessonId == it.id }.map { mark ->
                    GradeUiModel(grade = GradeFormatter.formatMarkValue(userPreferences.gradeType, mark), weight = mark.weight, controlFormId = mark.controlFormId,
                        isExam = mark.isExam ?: false, isPoint = mark.isPoint ?: false, pointDate = mark.pointDate, comment = mark.comment)
                }
                // endTime adds the duration in minutes: 45 gives 2,700,000 ms after the start. A
                // lessonType name unknown to LessonType makes valueOf throw, which gives (false,
                // null).
                LessonUiModel(
                    grades = grades,
                    id = it.id,
                    name = it.subjectName ?: "",
                    roomId = it.roomId ?: -1,
                    roomName = it.roomName ?: "",
                    startTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(it.isoDateTime ?: "") ?: Date(),
                    endTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(it.isoDateTime ?: "")?.let { d -> Date(d.time + (it.duration ?: 0) * 60_000L) },
                    duration = it.duration ?: 0,
                    lessonType = it.lessonType?.let { type -> LessonType.valueOf(type) } ?: LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    teacherId = it.teacherId ?: -1,
                    groupId = it.groupId,
                    classUnitId = it.classUnitId,
                    lessonName = it.lessonName,
                    replaced = it.replaced ?: false
                )
            })
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * The additional-education lesson a mark push names (/core/api/ae_schedule_items by id), as
     * the diary's lesson model. first is false when the request fails.
     */
    fun getSingleLesson(scheduleId: Int): Pair<Boolean, LessonUiModel?> {
        // A failed request returns here, before the try.
        val items = getScheduleItemsByLesson(scheduleId) ?: return Pair(false, null)
        return try {
            // id!! throws when the item has no id, which gives (false, null). Times are built from
            // the date and an "HH:mm" time with ":00" appended; for example, beginTime "09:30" is
            // parsed as 09:30:00.
            Pair(true, items.firstOrNull()?.let {
                LessonUiModel(
                    id = it.id!!,
                    name = it.aeLessonName ?: "",
                    roomId = it.roomId ?: -1,
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${it.date} ${it.beginTime}:00") ?: Date(),
                    endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${it.date} ${it.endTime}:00") ?: Date(),
                    lessonType = LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    teacherId = it.teacherId ?: -1,
                    educationType = EducationType.ADDITIONAL,
                    aeGroupId = it.aeGroupId
                )
            })
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }

    /**
     * The extracurricular lesson a mark push names (/ec/api/ec_schedule_items by id), as the
     * diary's lesson model. first is false when the request fails.
     */
    fun getSingleExtraEvent(scheduleId: Int): Pair<Boolean, LessonUiModel?> {
        return try {
            // The arguments are positional: ids is the one-element list, every other filter is
            // null, and page 1 holds a single item.
            val item = serverApi.getEcScheduleItems( userPreferences.authCookie, listOf(scheduleId), null, null, null, null, null, null, null, null, null, 1, 1 ).execute().body()?.firstOrNull()
            Pair(true, item?.let {
                // The date and time are put together as in getSingleLesson, and the EC activity id
                // becomes subjectId.
                LessonUiModel(
                    id = it.id!!,
                    name = it.ecCourseCalendarLessonName ?: "",
                    roomId = it.roomId ?: -1,
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${it.date} ${it.beginTime}:00") ?: Date(),
                    endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${it.date} ${it.endTime}:00") ?: Date(),
                    lessonType = LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    teacherId = it.teacherId ?: -1,
                    subjectId = it.ecActivityId,
                    lessonName = it.ecCourseCalendarLessonName,
                    educationType = EducationType.EXTRACURRICULAR
                )
            })
        } catch (t: Throwable) {
            Timber.e(t)
            Pair(false, null)
        }
    }
}
