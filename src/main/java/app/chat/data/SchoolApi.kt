/*
 * Declares the Retrofit service contract for a school backend: each abstract method maps to
 * exactly one HTTP request, whose verb and path come from its annotation and whose query string is
 * built from its @Query parameters. Nothing is sent when a method is called; the returned Call
 * must be executed or enqueued, and the interface keeps no state between calls. Many methods carry
 * the session as a cookie header, and authenticateByToken sends a token header instead; a handful
 * send neither. Endpoints come in parallel families: plain ones under /core/api, Ec-prefixed ones
 * under /ec/api, and Ae-prefixed ones that often add a required pid. Each family has matching
 * read, create, update and delete calls for homework, marks, attendance, comments and
 * notifications.
 */
package app.chat.data

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import ru.talrilix.school.data.model.Attendance
import ru.talrilix.school.data.model.AuthResponse
import ru.talrilix.school.data.model.ClassUnit
import ru.talrilix.school.data.model.ProfileData
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.UserData
import ru.talrilix.school.data.model.network.Attachment
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.Subject
import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.network.attendance.CalendarTransposition
import ru.talrilix.school.data.model.network.attendance.CreateAeAttendance
import ru.talrilix.school.data.model.network.attendance.CreateAttendance
import ru.talrilix.school.data.model.network.attendance.CreateEcAttendance
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.network.attendance.SchoolEvent
import ru.talrilix.school.data.model.network.captcha.Captcha
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.chat.ChatMessage
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.network.chat.ChatRequestBody
import ru.talrilix.school.data.model.network.diary.AeLessonScheduleItem
import ru.talrilix.school.data.model.network.diary.AwareJournalModel
import ru.talrilix.school.data.model.network.diary.EcActivityModel
import ru.talrilix.school.data.model.network.diary.EcLessonScheduleItem
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.network.diary.ScheduleModel
import ru.talrilix.school.data.model.network.diary.SportScheduleModel
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.AeStudentHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.EcStudentHomework
import ru.talrilix.school.data.model.network.homework.HomeWorkItem
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.homework.HomeworkEntryComment
import ru.talrilix.school.data.model.network.homework.HomeworkEntryCommentRequest
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.network.info.messages.AclInfoMessage
import ru.talrilix.school.data.model.network.journal.AddAeMarkItem
import ru.talrilix.school.data.model.network.journal.AddEcMarkItem
import ru.talrilix.school.data.model.network.journal.AddFinalMarkItem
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
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.network.lesson.Room
import ru.talrilix.school.data.model.network.lesson.TeacherProfile
import ru.talrilix.school.data.model.network.lk.AnalyticBody
import ru.talrilix.school.data.model.network.marks.AttestationPeriod
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.marks.Period
import ru.talrilix.school.data.model.network.marks.PeriodSchedule
import ru.talrilix.school.data.model.network.marks.Progress
import ru.talrilix.school.data.model.network.marks.average.AverageMarkSubject
import ru.talrilix.school.data.model.network.marusia.MarusiaCodeWordResponse
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.network.notifications.News
import ru.talrilix.school.data.model.network.push.notifications.TokenBody
import ru.talrilix.school.data.model.network.qr_scanner.QRBody
import ru.talrilix.school.data.model.network.teacher.TeacherDataInSchool
import ru.talrilix.school.data.model.network.teacher.TeacherSession
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import ru.talrilix.school.data.model.ui.tech_support.FormModel

/**
 * Retrofit builds each method's request only from its annotations, so renaming a Kotlin parameter
 * changes nothing on the wire, while editing an annotation key or path does. Each returned Call
 * runs once through execute() or enqueue(), and a retry needs clone().
 */
interface SchoolApi {

    /**
     * Sends the credential in a header named token rather than the cookie header used elsewhere.
     * Retrofit skips a header whose value is null, so a null token produces a request without the
     * header instead of failing locally.
     */
    @GET("/authenticate")
    fun authenticateByToken(@Header("token") token: String?): Call<AuthResponse>

    /**
     * Non-null List parameters are sent as repeated keys, one per element. For example,
     * classUnitIds [3, 5] becomes class_unit_ids=3&class_unit_ids=5, and an empty list adds no key
     * at all. Nullable scalars such as dateFrom are dropped from the query when null, and pid is
     * the only scalar that is always present.
     */
    @GET("/core/api/ae_schedule_items")
    fun getAeScheduleItems(
        @Header("cookie") cookie: String?,
        @Query("ae_field_id") aeFieldId: Int?,
        @Query("ae_group_id") aeGroupId: Int?,
        @Query("school_id") schoolId: Int?,
        @Query("ae_program_id") aeProgramId: Int?,
        @Query("ae_schedule_id") aeScheduleId: Int?,
        @Query("building_id") buildingId: Int?,
        @Query("class_unit_ids") classUnitIds: List<Int>,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("ids") ids: List<Int>,
        @Query("only_for_ec_activity") onlyForEcActivity: Boolean?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("student_profile_ids") studentProfileIds: List<Int>,
        @Query("teacher_id") teacherId: Int?,
        @Query("pid") pid: Int
    ): Call<List<AeLessonScheduleItem>?>

    /**
     * Every filter except pid is nullable and omitted when null. Passing only pid therefore
     * produces a query holding just pid, while page and per_page add paging only when set.
     */
    @GET("/core/api/ae_attendance_notifications")
    fun getAeAttendanceNotifications(
        @Header("cookie") cookie: String?,
        @Query("class_unit_id") classUnitId: Int?,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("parent_profile_id") parentProfileId: Int?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("teacher_profile_id") teacherProfileId: Int?,
        @Query("pid") pid: Int
    ): Call<List<NotificationBySubjectPostModel?>?>

    /**
     * The body is serialized by whichever converter the Retrofit instance has. A null body makes
     * Retrofit throw IllegalArgumentException while the request is built, before anything goes
     * out. The Any? result leaves the response shape untyped.
     */
    @POST("/core/api/ae_attendance_notifications")
    fun postAeAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Body body: NotificationBySubjectPostModel?,
        @Query("pid") pid: Int
    ): Call<Any?>

    /**
     * The id fills the {id} path segment. Although it is declared Int?, a null id makes Retrofit
     * throw IllegalArgumentException, because path values must not be null.
     */
    @DELETE("/core/api/ae_attendance_notifications/{id}")
    fun deleteAeAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int?,
        @Query("pid") pid: Int
    ): Call<Void?>

    /**
     * Reads the same NotificationBySubjectPostModel shape as the core and Ae notification reads,
     * but from /ec/api and keyed by a required studentProfileId. Both date bounds are optional.
     */
    @GET("/ec/api/ec_attendance_notifications")
    fun getEcAttendanceNotifications(
        @Header("cookie") cookie: String?,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("student_profile_id") studentProfileId: Int
    ): Call<List<NotificationBySubjectPostModel?>?>

    /**
     * Ec counterpart of postAttendanceNotification, with the same body type and an untyped reply.
     * There is no pid, unlike the Ae variant.
     */
    @POST("/ec/api/ec_attendance_notifications")
    fun postEcAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Body body: NotificationBySubjectPostModel?
    ): Call<Any?>

    /**
     * Call<Void?> makes Retrofit close and discard the response body, so success can only be read
     * from the status code.
     */
    @DELETE("/ec/api/ec_attendance_notifications/{id}")
    fun deleteEcAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int?
    ): Call<Void?>

    /**
     * Same parameter layout as getEcAttendanceNotifications, but served from /core/api instead of
     * /ec/api.
     */
    @GET("/core/api/attendance_notifications")
    fun getAttendanceNotifications(
        @Header("cookie") cookie: String?,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("student_profile_id") studentProfileId: Int
    ): Call<List<NotificationBySubjectPostModel?>?>

    @POST("/core/api/attendance_notifications")
    fun postAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Body body: NotificationBySubjectPostModel?
    ): Call<Any?>

    /**
     * Unlike the Ae and Ec notification deletes, which return Void, this one decodes the reply as
     * Any?, so callers receive whatever the converter yields for the response.
     */
    @DELETE("/core/api/attendance_notifications/{id}")
    fun deleteAttendanceNotification(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int?
    ): Call<Any?>

    /**
     * Sends no cookie or token header, so it can be issued without any session value.
     */
    @GET("/core/api/captcha")
    fun getCaptcha(): Call<Captcha?>

    /**
     * The profile id is a String here, while most ids elsewhere are Int. Retrofit URL-encodes the
     * value into the path segment.
     */
    @GET("/core/api/profiles/{id}")
    fun getProfile(@Header("cookie") cookie: String?, @Path("id") id: String?): Call<UserData?>

    /**
     * types and userName are single strings, and ids is a list sent as repeated ids keys. A null
     * list, like any null scalar here, leaves its key out, and pid is nullable in this call.
     */
    @GET("/core/api/profiles")
    fun getProfiles(
        @Header("cookie") cookie: String?,
        @Query("types") types: String?,
        @Query("ids") ids: List<Int>?,
        @Query("user_name") userName: String?,
        @Query("class_unit_id") classUnitId: Int?,
        @Query("class_level_id") classLevel: Int?,
        @Query("pid") pid: Int?
    ): Call<List<UserData?>?>

    /**
     * The body type is a nullable list, and Retrofit's body() is null on a non-2xx response.
     * Callers should check isSuccessful before treating a null body as "no students".
     */
    @GET("/core/api/student_profiles")
    fun getStudentProfiles(
        @Header("cookie") cookie: String?,
        @Query("ids") studentsId: List<Int>?
    ): Call<List<StudentData>?>

    /**
     * The parameter named buildingIds fills the ids query key as one pre-joined string. It is sent
     * as a single value, unlike List parameters, which repeat the key for each element.
     */
    @GET("/core/api/schools")
    fun getSchools(
        @Header("cookie") cookie: String?,
        @Query("ids") buildingIds: String?
    ): Call<List<SchoolData?>?>

    /**
     * id is a non-null Int, so this path segment can never trigger Retrofit's null-path error.
     */
    @GET("/core/api/schools/{id}")
    fun getSchool(@Header("cookie") cookie: String?, @Path("id") id: Int): Call<SchoolData?>

    /**
     * Served under /reports/api rather than /core/api. Several students travel in one pre-joined
     * studentProfileIds string, and the academic year is passed as text. A null value drops its
     * key.
     */
    @GET("/reports/api/avg_marks_by_periods/json")
    fun getAverageMarksByPeriods(
        @Header("cookie") cookie: String?,
        @Query("class_unit_id") classUnitId: Int?,
        @Query("student_profile_ids") studentProfileIds: String?,
        @Query("subject_id") subjectId: Int?,
        @Query("academic_year_id") academicYearId: String?
    ): Call<List<AverageMarkSubject?>?>

    /**
     * studentProfileId is required and always sent. A null academicYearId leaves the year filter
     * out.
     */
    @GET("/reports/api/progress/json")
    fun getProgress(
        @Header("cookie") cookie: String?,
        @Query("student_profile_id") studentProfileId: Int,
        @Query("academic_year_id") academicYearId: Int?
    ): Call<List<Progress?>?>

    /**
     * page and perPage are required Ints, so every request carries explicit paging.
     * academicYearIds is a single nullable Int sent under the academic_year_ids key.
     */
    @GET("/core/api/final_marks")
    fun getMelbeVoByStudent(
        @Header("cookie") cookie: String?,
        @Query("student_profile_id") studentProfileId: Int,
        @Query("academic_year_ids") academicYearIds: Int?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<FinalMark?>?>

    /**
     * This hits the same endpoint as getMelbeVoByStudent but filters by subject and a
     * pre-joined student id string.
     */
    @GET("/core/api/final_marks")
    fun getMelbeVoBySubject(
        @Header("cookie") cookie: String?,
        @Query("student_profile_ids") studentProfileIds: String?,
        @Query("subject_id") subjectId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<FinalMark?>?>

    /**
     * Carries no pid, and both id filters are pre-joined strings. Its replies decode to the same
     * FinalMark type as the core final-mark reads.
     */
    @GET("/core/api/ae_final_marks")
    fun getAeMelbeVo(
        @Header("cookie") cookie: String?,
        @Query("student_profile_ids") studentProfileIds: String?,
        @Query("ae_group_ids") aeGroupIds: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<FinalMark?>?>

    /**
     * Create and update share AddFinalMarkItem. POST creates a mark under /core/api/final_marks,
     * while updateFinalMark PUTs the same body to /final_marks/{mark_id}. Both decode the reply as
     * FinalMark.
     */
    @POST("/core/api/final_marks")
    fun postFinalMark(
        @Header("cookie") cookie: String?,
        @Body body: AddFinalMarkItem?
    ): Call<FinalMark?>

    @PUT("/core/api/final_marks/{mark_id}")
    fun updateFinalMark(
        @Header("cookie") cookie: String?,
        @Path("mark_id") markId: Int,
        @Body body: AddFinalMarkItem?
    ): Call<FinalMark?>

    /**
     * Ae counterpart of postFinalMark, with the same body and result types, sent to
     * ae_final_marks. Unlike many Ae writes, it has no pid query.
     */
    @POST("/core/api/ae_final_marks")
    fun postAeFinalMark(
        @Header("cookie") cookie: String?,
        @Body body: AddFinalMarkItem?
    ): Call<FinalMark?>

    @PUT("/core/api/ae_final_marks/{mark_id}")
    fun updateAeFinalMark(
        @Header("cookie") cookie: String?,
        @Path("mark_id") markId: Int,
        @Body body: AddFinalMarkItem?
    ): Call<FinalMark?>

    /**
     * The Kotlin name markId fills the {id} path key. The annotation value, not the parameter
     * name, decides the substitution.
     */
    @DELETE("/core/api/final_marks/{id}")
    fun deleteFinalMark(@Header("cookie") cookie: String?, @Path("id") markId: Int): Call<Void?>

    /**
     * Same shape as deleteFinalMark against ae_final_marks. It carries no pid, unlike deleteAeMark
     * and deleteAeHomework.
     */
    @DELETE("/core/api/ae_final_marks/{id}")
    fun deleteAeFinalMark(@Header("cookie") cookie: String?, @Path("id") markId: Int): Call<Void?>

    /**
     * Offers two independent date ranges: begin_date/end_date and
     * begin_prepared_date/end_prepared_date. Each bound is nullable and omitted when null, so a
     * request can filter on either range, both or neither. Paging stays mandatory.
     */
    @GET("/core/api/student_homeworks")
    fun getStudentHomeworks(
        @Header("cookie") cookie: String?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("subject_id") subjectId: Int?,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("begin_date") dateBegin: String?,
        @Query("end_date") dateEnd: String?,
        @Query("begin_prepared_date") beginPreparedDate: String?,
        @Query("end_prepared_date") endPreparedDate: String?
    ): Call<List<HomeWorkItem?>?>

    /**
     * sort_by and sort_type are passed through as free strings; when both are null, no sort keys
     * are sent. ecActivityId narrows the read to one activity only when set.
     */
    @GET("/ec/api/ec_student_homeworks")
    fun getEcStudentHomeworks(
        @Header("cookie") cookie: String?,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("begin_prepared_date") beginPreparedDate: String?,
        @Query("ec_activity_id") ecActivityId: Int?,
        @Query("end_prepared_date") endPreparedDate: String?,
        @Query("sort_by") sortBy: String?,
        @Query("sort_type") sortType: String?
    ): Call<List<EcStudentHomework?>?>

    /**
     * homeworkEntryIds and aeGroupIds are nullable lists: null and empty both send no key, while
     * [7, 9] becomes homework_entry_ids=7&homework_entry_ids=9. Boolean flags such as isReady are
     * rendered as true or false and omitted when null.
     */
    @GET("/core/api/ae_student_homeworks")
    fun getAeStudentHomeworks(
        @Header("cookie") cookie: String?,
        @Query("ae_subject_id") aeSubjectId: Int?,
        @Query("begin_date") beginDate: String?,
        @Query("begin_prepared_date") beginPreparedDate: String?,
        @Query("end_date") endDate: String?,
        @Query("end_prepared_date") endPreparedDate: String?,
        @Query("homework_entry_ids") homeworkEntryIds: List<Int>?,
        @Query("is_ready") isReady: Boolean?,
        @Query("is_required") isRequired: Boolean?,
        @Query("long_time") longTime: Boolean?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("sort_by") sortBy: String?,
        @Query("sort_type") sortType: String?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("ae_group_ids") aeGroupIds: List<Int>?,
        @Query("pid") pid: Int
    ): Call<List<AeStudentHomework?>?>

    /**
     * The core and Ec student-homework updates both send HomeworkFormModel and decode the reply as
     * HomeWorkItem. The Ae update below instead sends and returns AeStudentHomework.
     */
    @PUT("/core/api/student_homeworks/{id}")
    fun updateStudentHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int,
        @Body body: HomeworkFormModel?
    ): Call<HomeWorkItem?>

    @PUT("/ec/api/ec_student_homeworks/{id}")
    fun updateEcStudentHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int,
        @Body body: HomeworkFormModel?
    ): Call<HomeWorkItem?>

    /**
     * homeworkId is declared nullable, but a null value fails in Retrofit because it fills a path
     * segment. pid is always appended as a query key.
     */
    @PUT("/core/api/ae_student_homeworks/{id}")
    fun updateAeStudentHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int?,
        @Body body: AeStudentHomework?,
        @Query("pid") pid: Int
    ): Call<AeStudentHomework?>

    /**
     * withEntries is an Int here, while the Ec and Ae homework reads take a Boolean. This request
     * therefore sends the number exactly as given, for example with_entries=1.
     */
    @GET("/core/api/homeworks")
    fun getHomeworks(
        @Header("cookie") cookie: String?,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("group_id") groupId: Int,
        @Query("with_entries") withEntries: Int
    ): Call<List<Homework>>

    /**
     * The parameter named groupId fills the ec_group_id key. withEntries is a Boolean, sent as
     * true or false.
     */
    @GET("/ec/api/ec_homeworks")
    fun getEcHomeworks(
        @Header("cookie") cookie: String?,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("ec_group_id") groupId: Int,
        @Query("ec_activity_id") ecActivityId: Int?,
        @Query("with_entries") withEntries: Boolean
    ): Call<List<EcHomework>>

    /**
     * aeGroupId and aeGroupIds are separate keys, ae_group_id and ae_group_ids. The two list
     * parameters are non-null in the signature, but passing an empty list still sends no key for
     * them.
     */
    @GET("/core/api/ae_homeworks")
    fun getAeHomeworks(
        @Header("cookie") cookie: String?,
        @Query("ae_group_id") aeGroupId: Int?,
        @Query("ae_group_ids") aeGroupIds: List<Int>,
        @Query("ae_subject_id") aeSubjectId: Int?,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("ids") ids: List<Int>,
        @Query("only_deleted") onlyDeleted: Boolean?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("teacher_id") teacherId: Int?,
        @Query("with_deleted") withDeleted: Boolean?,
        @Query("with_entries") withEntries: Boolean?,
        @Query("pid") pid: Int
    ): Call<List<AeHomework?>?>

    /**
     * The path ends in a slash, so the POST targets /core/api/homeworks/ exactly, while update and
     * delete use /core/api/homeworks/{id}.
     */
    @POST("/core/api/homeworks/")
    fun createHomework(
        @Header("cookie") cookie: String?,
        @Body body: HomeworkRequestBody?
    ): Call<Homework?>

    @POST("/ec/api/ec_homeworks/")
    fun createEcHomework(
        @Header("cookie") cookie: String?,
        @Body body: HomeworkRequestBody?
    ): Call<EcHomework?>

    /**
     * The three create endpoints share HomeworkRequestBody. They differ only in path, returned
     * model and the pid query that this Ae variant appends.
     */
    @POST("/core/api/ae_homeworks/")
    fun createAeHomework(
        @Header("cookie") cookie: String?,
        @Body body: HomeworkRequestBody?,
        @Query("pid") pid: Int
    ): Call<AeHomework?>

    /**
     * roomIds is a non-null String, so the ids key is always sent. allSchools is dropped when
     * null.
     */
    @GET("/core/api/rooms")
    fun getRooms(
        @Header("cookie") cookie: String?,
        @Query("ids") roomIds: String,
        @Query("all_schools") allSchools: Boolean?
    ): Call<List<Room>>

    /**
     * Unlike getRooms, the ids string is nullable here, so the building read can go out with no id
     * filter. The parameter named allSchool fills the all_schools key.
     */
    @GET("/core/api/buildings")
    fun getBuildings(
        @Header("cookie") cookie: String?,
        @Query("ids") buildingIds: String?,
        @Query("all_schools") allSchool: Boolean?
    ): Call<List<Building?>?>

    /**
     * PUT replaces the homework at {id} with the given HomeworkRequestBody and decodes the stored
     * Homework from the reply.
     */
    @PUT("/core/api/homeworks/{id}")
    fun updateHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int,
        @Body body: HomeworkRequestBody?
    ): Call<Homework?>

    @PUT("/ec/api/ec_homeworks/{id}")
    fun updateEcHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int,
        @Body body: HomeworkRequestBody?
    ): Call<EcHomework?>

    /**
     * homeworkId is nullable in the signature, yet Retrofit rejects a null path value before
     * sending. The pid query rides alongside the body.
     */
    @PUT("/core/api/ae_homeworks/{id}")
    fun updateAeHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int?,
        @Body body: HomeworkRequestBody?,
        @Query("pid") pid: Int
    ): Call<AeHomework?>

    /**
     * The core and Ec homework deletes take a non-null Int id and discard the reply body.
     */
    @DELETE("/core/api/homeworks/{id}")
    fun deleteHomework(@Header("cookie") cookie: String?, @Path("id") homeworkId: Int): Call<Void?>

    @DELETE("/ec/api/ec_homeworks/{id}")
    fun deleteEcHomework(@Header("cookie") cookie: String?, @Path("id") homeworkId: Int): Call<Void?>

    /**
     * Only this Ae delete takes a nullable id and a pid. A null homeworkId throws in Retrofit
     * before any request leaves.
     */
    @DELETE("/core/api/ae_homeworks/{id}")
    fun deleteAeHomework(
        @Header("cookie") cookie: String?,
        @Path("id") homeworkId: Int?,
        @Query("pid") pid: Int
    ): Call<Void?>

    /**
     * getSubjects and getSubjectsByPid share /core/api/subjects. Each method builds only the query
     * keys it declares, so the two send disjoint filters.
     */
    @GET("/core/api/subjects")
    fun getSubjects(
        @Header("cookie") cookie: String?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("ids") ids: String?
    ): Call<List<Subject?>?>

    @GET("/core/api/subjects")
    fun getSubjectsByPid(
        @Header("cookie") cookie: String?,
        @Query("pid") pid: Int?
    ): Call<List<Subject?>?>

    /**
     * The core, Ec and Ae marks each have their own request model, but all three decode the
     * created mark as MarkModel.
     */
    @POST("/core/api/marks")
    fun postMark(@Header("cookie") cookie: String?, @Body markItem: AddMarkItem?): Call<MarkModel?>

    @POST("/ec/api/ec_marks")
    fun postEcMark(@Header("cookie") cookie: String?, @Body markItem: AddEcMarkItem?): Call<MarkModel?>

    /**
     * The Ae mark write appends pid to the query, while the body is the Ae-specific AddAeMarkItem.
     */
    @POST("/core/api/ae_marks")
    fun postAeMark(
        @Header("cookie") cookie: String?,
        @Body markItem: AddAeMarkItem?,
        @Query("pid") pid: Int
    ): Call<MarkModel?>

    /**
     * Filters on creation time, with both created_at bounds required. The bound strings are not
     * validated here and go out verbatim apart from URL encoding.
     */
    @GET("/core/api/marks")
    fun getMarksByStudent(
        @Header("cookie") cookie: String?,
        @Query("created_at_from") createdAtFrom: String,
        @Query("created_at_to") createdAtTo: String,
        @Query("student_profile_id") studentProfileId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<MarkModel>>

    /**
     * The Kotlin names createdAtFrom and createdAtTo actually fill lesson_date_from and
     * lesson_date_to, so this Ec read filters on lesson date, not creation time.
     */
    @GET("/ec/api/ec_marks")
    fun getEcMarksByStudent(
        @Header("cookie") cookie: String?,
        @Query("lesson_date_from") createdAtFrom: String,
        @Query("lesson_date_to") createdAtTo: String,
        @Query("student_profile_id") studentProfileId: Int?
    ): Call<List<MarkModel>>

    /**
     * A single Int goes under the plural group_ids key, so one call covers one group.
     */
    @GET("/core/api/marks")
    fun getMarksByGroups(
        @Header("cookie") cookie: String?,
        @Query("created_at_from") createdAtFrom: String,
        @Query("created_at_to") createdAtTo: String,
        @Query("group_ids") groupId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<MarkModel>>

    /**
     * The parameter named groupId is a nullable pre-joined string under ec_group_ids. When it is
     * null, the read is bounded only by the lesson dates and paging.
     */
    @GET("/ec/api/ec_marks")
    fun getEcMarks(
        @Header("cookie") cookie: String?,
        @Query("lesson_date_from") createdAtFrom: String,
        @Query("lesson_date_to") createdAtTo: String,
        @Query("ec_group_ids") groupId: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<MarkModel>>

    /**
     * The two required lists are sent as repeated keys. forDeletedLesson, onlyDeleted and
     * withDeleted are independent nullable flags, each omitted when null.
     */
    @GET("/core/api/ae_marks")
    fun getAeMarks(
        @Header("cookie") cookie: String?,
        @Query("ae_control_form_ids") aeControlFormIds: List<Int>,
        @Query("ae_group_ids") aeGroupIds: List<Int>,
        @Query("class_level_id") classLevelId: Int?,
        @Query("class_unit_id") classUnitId: Int?,
        @Query("for_deleted_lesson") forDeletedLesson: Boolean?,
        @Query("lesson_date_from") lessonDateFrom: String?,
        @Query("lesson_date_to") lessonDateTo: String?,
        @Query("only_deleted") onlyDeleted: Boolean?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("schedule_lesson_id") scheduleLessonId: Int?,
        @Query("student_profile_id") studentProfileId: Int?,
        @Query("subject_id") subjectId: Int?,
        @Query("teacher_id") teacherId: Int?,
        @Query("with_deleted") withDeleted: Boolean?,
        @Query("pid") pid: Int
    ): Call<List<MarkModel?>?>

    /**
     * The core and Ec mark deletes take a non-null id and discard the body.
     */
    @DELETE("/core/api/marks/{mark_id}")
    fun deleteMark(@Header("cookie") cookie: String?, @Path("mark_id") markId: Int): Call<Void?>

    @DELETE("/ec/api/ec_marks/{mark_id}")
    fun deleteEcMark(@Header("cookie") cookie: String?, @Path("mark_id") markId: Int): Call<Void?>

    /**
     * A nullable markId fills a path segment, so null fails in Retrofit. pid is appended to the
     * query.
     */
    @DELETE("/core/api/ae_marks/{mark_id}")
    fun deleteAeMark(
        @Header("cookie") cookie: String?,
        @Path("mark_id") markId: Int?,
        @Query("pid") pid: Int
    ): Call<Void?>

    /**
     * Served under /jersey/api, and it uses from and to instead of date_from and date_to. The four
     * with_* flags are required Booleans, so every request spells all of them out.
     */
    @GET("/jersey/api/schedule_items")
    fun getScheduleItemsByTeacher(
        @Header("cookie") cookie: String?,
        @Query("per_page") perPage: Int,
        @Query("from") dateFrom: String?,
        @Query("to") dateTo: String?,
        @Query("teacher_id") teacherId: Int,
        @Query("academic_year_id") academicYearId: String?,
        @Query("with_lesson_info") withLessonInfo: Boolean,
        @Query("with_course_calendar_info") withCourseCalendarInfo: Boolean,
        @Query("with_group_class_subject_info") withGroupClassInfo: Boolean,
        @Query("with_rooms_info") withRoomsInfo: Boolean
    ): Call<List<ScheduleModel?>?>

    /**
     * Every with_* flag is required and always sent, so each caller chooses explicitly which
     * nested data to request. The Kotlin name withMelbeVo fills with_final_marks.
     */
    @GET("/core/api/student_profiles/{id}")
    fun getStudentProfile(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("with_attendance") withAttendance: Boolean,
        @Query("with_ec_attendance") withEcAttendance: Boolean,
        @Query("with_ae_attendance") withAeAttendance: Boolean,
        @Query("with_parents") withParents: Boolean,
        @Query("with_subjects") withSubjects: Boolean,
        @Query("with_lesson_info") withLessonInfo: Boolean,
        @Query("with_ae_lesson_info") withAeLessonInfo: Boolean,
        @Query("with_final_marks") withMelbeVo: Boolean,
        @Query("with_archived_groups") withArchivedGroups: Boolean
    ): Call<StudentData?>

    /**
     * classUnitIds is one nullable Int under a plural key, and groupId is a pre-joined string. The
     * six Boolean flags are always sent, while nullable ids and userName drop out when null.
     */
    @GET("/core/api/student_profiles")
    fun getStudentProfilesByUser(
        @Header("cookie") cookie: String?,
        @Query("user_profile_id") userProfileId: Int?,
        @Query("class_unit_ids") classUnitIds: Int?,
        @Query("class_level_id") classLevelId: Int?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("group_ids") groupId: String?,
        @Query("user_name") userName: String?,
        @Query("with_parents") withParents: Boolean,
        @Query("with_archived_groups") withArchivedGroups: Boolean,
        @Query("with_groups") withGroups: Boolean,
        @Query("by_user") byUser: Boolean,
        @Query("pid") pid: Int?,
        @Query("with_ae_attendance") withAeAttendance: Boolean,
        @Query("with_ae_lesson_info") withAeLessonInfo: Boolean
    ): Call<List<StudentData?>?>

    @POST("/core/api/attachments")
    @Multipart
    fun uploadAttachments(
        @Header("cookie") cookie: String?,
        @Part files: MultipartBody.Part?
    ): Call<AttachmentResponseModel?>

    @GET
    fun downloadFile(
        @Header("cookie") cookie: String?,
        @Url url: String
    ): Call<ResponseBody>

    /**
     * Chat message paths here have no leading slash, so Retrofit resolves them relative to the
     * base URL's path, whereas /core/api/chats replaces that path. The two agree only when the
     * base URL has nothing after the host.
     */
    @GET("core/api/messages")
    fun getChatMessages(
        @Header("cookie") cookie: String?,
        @Query("chat_id") chatId: Int,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("with_deleted") withDeleted: Boolean
    ): Call<List<ChatMessage?>?>

    @POST("core/api/messages")
    fun postChatMessage(
        @Header("cookie") cookie: String?,
        @Body body: ChatMessageRequestBody?
    ): Call<ChatMessage?>

    /**
     * The body comes before the path parameter in the signature. Retrofit matches by annotation,
     * so the order has no effect on the request.
     */
    @PUT("core/api/messages/{id}")
    fun updateChatMessage(
        @Header("cookie") cookie: String?,
        @Body body: ChatMessageRequestBody?,
        @Path("id") messageId: Int
    ): Call<ChatMessage?>

    /**
     * Uses the same relative core/api/messages base as the other message calls, keyed by
     * messageId.
     */
    @DELETE("core/api/messages/{id}")
    fun deleteMessage(@Header("cookie") cookie: String?, @Path("id") messageId: Int): Call<Void?>

    /**
     * Takes only page, with no per_page, so the page size is not set by this request.
     */
    @GET("/core/api/chats")
    fun getChats(@Header("cookie") cookie: String?, @Query("page") page: Int): Call<List<Chat?>?>

    @GET("/core/api/chats/{id}")
    fun getChat(@Header("cookie") cookie: String?, @Path("id") chatId: Int): Call<Chat?>

    /**
     * Creation sends ChatRequestBody, while updateChat sends a full Chat object. The two writes
     * therefore serialize different shapes.
     */
    @POST("/core/api/chats/")
    fun createChat(@Header("cookie") cookie: String?, @Body body: ChatRequestBody?): Call<Chat?>

    @PUT("/core/api/chats/{id}")
    fun updateChat(
        @Header("cookie") cookie: String?,
        @Path("id") chatId: Int,
        @Body body: Chat?
    ): Call<Chat?>

    @DELETE("/core/api/chats/{id}")
    fun deleteChat(@Header("cookie") cookie: String?, @Path("id") chatId: Int): Call<Void?>

    /**
     * Relative path like the message calls, so it follows the base URL's path. The members come
     * back as nullable entries.
     */
    @GET("core/api/chats/{id}/chat_members")
    fun getChatMembers(@Header("cookie") cookie: String?, @Path("id") chatId: Int): Call<List<ChatMember?>?>

    /**
     * ids is a nullable list sent as repeated keys; null or empty sends no ids filter.
     */
    @GET("/core/api/attachments")
    fun getAttachments(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: List<Int>?
    ): Call<List<Attachment?>?>

    /**
     * Both group reads hit /jersey/api/groups. This one filters only by a pre-joined teacher_ids
     * string.
     */
    @GET("/jersey/api/groups")
    fun getGroupsByTeachers(
        @Header("cookie") cookie: String?,
        @Query("teacher_ids") teacherIds: String?
    ): Call<List<Groups?>?>

    /**
     * groupIds is a required pre-joined string, and withPeriodsScheduleId is an Int sent as a
     * number under with_periods_schedule_id.
     */
    @GET("/jersey/api/groups")
    fun getGroupsWithPeriodsSchedule(
        @Header("cookie") cookie: String?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("group_ids") groupIds: String,
        @Query("with_periods_schedule_id") withPeriodsScheduleId: Int
    ): Call<List<Groups?>?>

    /**
     * onlyHasAeCourseLessonPlan is an Int, not a Boolean, so it goes out as a number. The two
     * required lists add keys only when they have elements, and every nullable filter drops out
     * when null.
     */
    @GET("/core/api/ae_programs")
    fun getAePrograms(
        @Header("cookie") cookie: String?,
        @Query("ae_education_duration_ids") aeEducationDurationIds: List<Int>,
        @Query("ae_education_level_ids") aeEducationLevelIds: List<Int>,
        @Query("ae_field_id") aeFieldId: Int?,
        @Query("age_from") ageFrom: Int?,
        @Query("age_to") ageTo: Int?,
        @Query("building_id") buildingId: Int?,
        @Query("groups_has_building") groupsHasBuilding: Boolean?,
        @Query("groups_has_room") groupsHasRoom: Boolean?,
        @Query("groups_has_schedule") groupsHasSchedule: Boolean?,
        @Query("groups_has_teacher") groupsHasTeacher: Boolean?,
        @Query("has_control_forms") hasControlForms: Boolean?,
        @Query("has_parallel_curricula") hasParallelCurricula: Boolean?,
        @Query("is_paid") isPaid: Boolean?,
        @Query("name") name: String?,
        @Query("only_has_ae_course_lesson_plan") onlyHasAeCourseLessonPlan: Int?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("school_id") schoolId: Int?,
        @Query("teacher_profile_id") teacherProfileId: Int?,
        @Query("with_control_forms") withControlForms: Boolean?,
        @Query("pid") pid: Int
    ): Call<List<AeProgram?>?>

    /**
     * Reads one program by path id. A null id fails in Retrofit, and pid is always sent.
     */
    @GET("/core/api/ae_programs/{id}")
    fun getAeProgram(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int?,
        @Query("pid") pid: Int
    ): Call<AeProgram?>

    /**
     * The List<Int?> filters skip null elements one by one, so classLevelIds listOf(5, null, 6)
     * sends class_level_ids=5&class_level_ids=6. groupIds and ids, by contrast, are single
     * pre-joined strings.
     */
    @GET("/ec/api/ec_activity")
    fun getEcActivities(
        @Header("cookie") cookie: String?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("activity_name") activityName: String?,
        @Query("author_profile_ids") authorProfileIds: List<Int?>?,
        @Query("class_level_ids") classLevelIds: List<Int?>?,
        @Query("class_unit_ids") classUnitIds: List<Int?>?,
        @Query("ec_field_ids") ecFieldIds: List<Int?>?,
        @Query("ec_form_ids") ecFormIds: List<Int?>?,
        @Query("education_level_ids") educationLevelIds: List<Int?>?,
        @Query("group_ids") groupIds: String?,
        @Query("ids") ids: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("school_id") schoolId: Int?,
        @Query("teacher_ids") teacherIds: List<Int?>?,
        @Query("teacher_name") teacherName: String?
    ): Call<List<EcActivityModel?>?>

    /**
     * onlyHasScheduleItems is required and always sent. The parameter named classActivityIds fills
     * ec_activity_ids.
     */
    @GET("/ec/api/ec_groups")
    fun getEcGroups(
        @Header("cookie") cookie: String?,
        @Query("class_level_ids") classLevelIds: List<Int?>?,
        @Query("class_unit_ids") classUnitIds: List<Int?>?,
        @Query("ec_activity_ids") classActivityIds: List<Int?>?,
        @Query("ids") ids: List<Int?>?,
        @Query("only_has_schedule_items") onlyHasScheduleItems: Boolean,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("student_ids") studentIds: List<Int?>?,
        @Query("teacher_ids") teacherIds: List<Int?>?
    ): Call<List<EcGroup>>

    /**
     * Same endpoint as getEcGroups, reduced to one pre-joined teacher_ids string.
     */
    @GET("/ec/api/ec_groups")
    fun getEcGroupsByTeacher(
        @Header("cookie") cookie: String?,
        @Query("teacher_ids") teacherIds: String?
    ): Call<List<EcGroup>>

    /**
     * Accepts a begin/end date range, a week_number and an ec_schedule_id, each nullable and sent
     * only if set. page and per_page are always present.
     */
    @GET("/ec/api/ec_schedule_items")
    fun getEcScheduleItems(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: List<Int>?,
        @Query("student_profile_ids") studentProfileIds: List<Int>?,
        @Query("ec_group_ids") ecGroupIds: List<Int>?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("week_number") weekNumber: Int?,
        @Query("ec_schedule_id") ecScheduleId: Int?,
        @Query("class_unit_ids") classUnitIds: List<Int?>?,
        @Query("class_level_id") classLevelId: Int?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<EcLessonScheduleItem>>

    /**
     * All three attendance deletes substitute the attendances_id path key. Only this Ae one needs
     * pid.
     */
    @DELETE("/core/api/ae_attendances/{attendances_id}")
    fun deleteAeAttendance(
        @Header("cookie") cookie: String?,
        @Path("attendances_id") attendanceId: Int,
        @Query("pid") pid: Int
    ): Call<Void?>

    @DELETE("/core/api/attendances/{attendances_id}")
    fun deleteAttendance(
        @Header("cookie") cookie: String?,
        @Path("attendances_id") attendanceId: Int
    ): Call<Void?>

    @DELETE("/ec/api/ec_attendances/{attendances_id}")
    fun deleteEcAttendance(
        @Header("cookie") cookie: String?,
        @Path("attendances_id") attendanceId: Int
    ): Call<Void?>

    /**
     * Returns Call<Void?>, so the created record is not returned. Reading it back requires
     * getAttendances.
     */
    @POST("/core/api/attendances")
    fun postAttendance(
        @Header("cookie") cookie: String?,
        @Body body: CreateAttendance?
    ): Call<Void?>

    /**
     * group_ids carries a single Int, and the time range uses start_at/stop_at rather than
     * date_from/date_to.
     */
    @GET("/core/api/attendances")
    fun getAttendances(
        @Header("cookie") cookie: String?,
        @Query("start_at") startAt: String?,
        @Query("stop_at") stopAt: String?,
        @Query("group_ids") groupId: Int
    ): Call<List<Attendance?>?>

    /**
     * studentProfileId is a list under the singular student_profile_id key, repeated once per
     * element. Every filter except pid is optional.
     */
    @GET("/core/api/ae_attendances")
    fun getAeAttendances(
        @Header("cookie") cookie: String?,
        @Query("academic_year_id") academicYearId: Int?,
        @Query("ae_group_ids") aeGroupIds: List<Int>?,
        @Query("ae_subject_id") aeSubjectId: Int?,
        @Query("ids") ids: List<Int>?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("start_at") startAt: String?,
        @Query("stop_at") stopAt: String?,
        @Query("student_profile_id") studentProfileId: List<Int>?,
        @Query("pid") pid: Int
    ): Call<List<Attendance?>?>

    /**
     * Ae attendance write with pid in the query. Like the core and Ec writes, it discards the
     * reply body.
     */
    @POST("/core/api/ae_attendances")
    fun postAeAttendance(
        @Header("cookie") cookie: String?,
        @Body body: CreateAeAttendance?,
        @Query("pid") pid: Int
    ): Call<Void?>

    /**
     * The Ec attendance read passes one Int under the plural ec_group_ids key, with the same
     * start_at/stop_at range as the core read.
     */
    @GET("/ec/api/ec_attendances")
    fun getEcAttendances(
        @Header("cookie") cookie: String?,
        @Query("start_at") startAt: String?,
        @Query("stop_at") stopAt: String?,
        @Query("ec_group_ids") groupId: Int
    ): Call<List<Attendance?>?>

    @POST("/ec/api/ec_attendances")
    fun postEcAttendance(
        @Header("cookie") cookie: String?,
        @Body body: CreateEcAttendance?
    ): Call<Void?>

    /**
     * All three filters are required. onlyGroupComment is always sent as true or false.
     */
    @GET("/core/api/lesson_comments")
    fun getLessonComments(
        @Header("cookie") cookie: String?,
        @Query("only_group_comment") onlyGroupComment: Boolean,
        @Query("schedule_lesson_id") scheduleLessonId: Int,
        @Query("teacher_id") teacherId: Int
    ): Call<List<LessonComment?>?>

    /**
     * Create and patch share /lesson_comments/group and differ only in verb, POST versus PUT. Both
     * decode the resulting list of comments.
     */
    @POST("/core/api/lesson_comments/group")
    fun postGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Body body: LessonComment?
    ): Call<List<LessonComment>?>

    @PUT("/core/api/lesson_comments/group")
    fun patchGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Body body: LessonComment?
    ): Call<List<LessonComment>?>

    /**
     * The core group-comment delete is keyed by schedule_lesson_id in the query, while the Ae
     * delete carries a body instead.
     */
    @DELETE("/core/api/lesson_comments/group")
    fun deleteGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Query("schedule_lesson_id") scheduleLessonId: Int
    ): Call<Void?>

    /**
     * The period and schedule reads that follow each take one pre-joined ids string, which is
     * omitted when null.
     */
    @GET("/core/api/periods")
    fun getPeriods(@Header("cookie") cookie: String?, @Query("ids") ids: String?): Call<List<Period?>?>

    @GET("/core/api/attestation_periods")
    fun getAttestationPeriods(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: String?
    ): Call<List<AttestationPeriod?>?>

    @GET("/core/api/periods_schedules")
    fun getPeriodsSchedules(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: String?
    ): Call<List<PeriodSchedule?>?>

    @GET("/core/api/ae_period_schedules")
    fun getAePeriodSchedules(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: String?
    ): Call<List<PeriodSchedule?>?>

    @GET("/core/api/ae_attestation_periods_schedules")
    fun getAeAttestationPeriodsSchedules(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: String?
    ): Call<List<PeriodSchedule?>?>

    @GET("/core/api/attestation_periods_schedules")
    fun getAttestationPeriodsSchedules(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: String?
    ): Call<List<PeriodSchedule?>?>

    /**
     * Same path as getPeriodsSchedules but filtered by a required studentProfileId, so one
     * endpoint is reached through two signatures.
     */
    @GET("/core/api/periods_schedules")
    fun getStudentPeriodsSchedules(
        @Header("cookie") cookie: String?,
        @Query("student_profile_id") studentProfileId: Int
    ): Call<List<PeriodSchedule?>?>

    /**
     * Sends no cookie. The token body alone goes to /push-token/api/token.
     */
    @POST("/push-token/api/token")
    fun postPushToken(@Body tokenBody: TokenBody?): Call<Void?>

    @HTTP(method = "DELETE", path = "/push-token/api/token", hasBody = true)
    fun deletePushToken(@Body tokenBody: TokenBody?): Call<Void?>

    /**
     * Both date bounds are optional; with both null, the read goes out with only the cookie
     * header.
     */
    @GET("/core/api/news_items")
    fun getNews(
        @Header("cookie") cookie: String?,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?
    ): Call<List<News?>?>

    /**
     * week_from and week_to are passed through as strings. A single required Int fills the plural
     * student_profile_ids key.
     */
    @GET("/core/api/aware_journals")
    fun getAwareJournals(
        @Header("cookie") cookie: String?,
        @Query("week_from") weekFrom: String?,
        @Query("week_to") weekTo: String?,
        @Query("student_profile_ids") studentProfileIds: Int
    ): Call<List<AwareJournalModel?>?>

    /**
     * Posts the same AwareJournalModel shape that the read returns, and leaves the reply untyped
     * as Any?.
     */
    @POST("/core/api/aware_journals")
    fun postAwareJournal(
        @Header("cookie") cookie: String?,
        @Body data: AwareJournalModel?
    ): Call<Any?>

    /**
     * cookie is a non-null String here, so the header is always sent. The reply decodes to
     * BasicResponse.
     */
    @POST("/core/api/epos_otrs_supports")
    fun postSupportRequest(
        @Header("cookie") cookie: String,
        @Body body: FormModel?
    ): Call<BasicResponse?>

    /**
     * ids is a required pre-joined string, while studentIds is a list sent as repeated student_ids
     * keys. The three is_final_by_* flags are independent and each is omitted when null.
     */
    @GET("/core/api/ae_groups")
    fun getAeGroups(
        @Header("cookie") cookie: String?,
        @Query("ae_education_duration_ids") aeEducationDurationIds: List<Int>,
        @Query("ae_education_level_ids") aeEducationLevelIds: List<Int>,
        @Query("ae_field_id") aeFieldId: Int?,
        @Query("ae_subject_id") aeSubjectId: Int?,
        @Query("age_from") ageFrom: Int?,
        @Query("age_to") ageTo: Int?,
        @Query("building_id") buildingId: Int?,
        @Query("groups_has_schedule") groupsHasSchedule: Boolean?,
        @Query("ids") ids: String,
        @Query("is_final_by_attestation_periods") isFinalByAttestationPeriods: Boolean?,
        @Query("is_final_by_modules") isFinalByModules: Boolean?,
        @Query("is_final_by_periods") isFinalByPeriods: Boolean?,
        @Query("is_paid") isPaid: Boolean?,
        @Query("name") name: String?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("school_id") schoolId: Int?,
        @Query("student_ids") studentIds: List<Int>,
        @Query("teacher_profile_id") teacherProfileId: Int?,
        @Query("with_schedule_info") withScheduleInfo: Boolean?,
        @Query("pid") pid: Int
    ): Call<List<AeGroup>>

    /**
     * Same endpoint as getAeGroups, with a required teacher_profile_id and an optional ids list
     * sent as repeated keys.
     */
    @GET("/core/api/ae_groups")
    fun getAeGroupsByTeacher(
        @Header("cookie") cookie: String?,
        @Query("teacher_profile_id") teacherId: Int,
        @Query("ids") ids: List<Int>?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("pid") pid: Int
    ): Call<List<AeGroup>>

    /**
     * controlFormIds is a required pre-joined string, and withGradeSystem is always sent.
     * academicYearId is text, and educationLevelIds repeats its key per element.
     */
    @GET("/core/api/ae_control_forms")
    fun getAeControlForms(
        @Header("cookie") cookie: String?,
        @Query("academic_year_id") academicYearId: String?,
        @Query("ae_subject_id") aeSubjectId: Int?,
        @Query("education_level_ids") educationLevelIds: List<Int>,
        @Query("ids") controlFormIds: String,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("school_id") schoolId: Int?,
        @Query("with_grade_system") withGradeSystem: Boolean,
        @Query("pid") pid: Int
    ): Call<List<ControlForm>>

    /**
     * getControlForms and getEcControlForms share this parameter layout and differ only in path,
     * /core/api versus /ec/api.
     */
    @GET("/core/api/control_forms")
    fun getControlForms(
        @Header("cookie") cookie: String?,
        @Query("ids") controlFormIds: String,
        @Query("academic_year_id") academicYearId: String?,
        @Query("education_level_ids") educationLevelIds: List<Int>,
        @Query("subject_id") subjectId: Int?,
        @Query("with_grade_system") withGradeSystem: Boolean
    ): Call<List<ControlForm>>

    /**
     * A null classLevelId omits the filter, so the read then carries only the cookie header.
     */
    @GET("/core/api/class_units")
    fun getClassUnits(
        @Header("cookie") cookie: String?,
        @Query("class_level_id") classLevelId: Int?
    ): Call<List<ClassUnit>>

    /**
     * Class levels decode into LevelControlForm, not a dedicated class-level model.
     */
    @GET("/core/api/class_levels")
    fun getClassLevels(@Header("cookie") cookie: String?): Call<List<LevelControlForm>>

    /**
     * Both with_* flags are Ints sent as numbers, unlike the Boolean flags on the schedule reads.
     */
    @GET("/jersey/api/calendar_plans")
    fun getCalendarPlans(
        @Header("cookie") cookie: String?,
        @Query("group_id") groupId: Int,
        @Query("with_homeworks_info") withHomeworksInfo: Int,
        @Query("with_schedule_items_info") withScheduleItemsInfo: Int
    ): Call<List<CalendarPlan>>

    /**
     * ecActivityIds skips null elements; null or empty sends no filter.
     */
    @GET("/ec/api/ec_course_calendar_plan")
    fun getEcCoursePlans(
        @Header("cookie") cookie: String?,
        @Query("ec_activity_ids") ecActivityIds: List<Int?>?
    ): Call<List<EcCalendarPlan>>

    /**
     * groupIds is required but may be empty, and childrenProfileId drops out when null.
     */
    @GET("/core/api/ae_course_calendar_plans")
    fun getAeCourseCalendarPlans(
        @Header("cookie") cookie: String?,
        @Query("group_ids") groupIds: List<Int>,
        @Query("children_profile_id") childrenProfileId: Int?,
        @Query("pid") pid: Int
    ): Call<List<AeCourseCalendarPlan>>

    /**
     * The list goes under ids_ae_program with null elements skipped, alongside the required pid.
     */
    @GET("/core/api/ae_course_lesson_plan")
    fun getAeCourseLessonPlan(
        @Header("cookie") cookie: String?,
        @Query("ids_ae_program") idsAeProgram: List<Int?>?,
        @Query("pid") pid: Int
    ): Call<List<AeCalendarPlan>>

    /**
     * Takes only the cookie. The reply body is a nullable list, so a non-2xx response gives null.
     */
    @GET("/core/api/calendar_transpositions")
    fun getCalendarTranspositions(@Header("cookie") cookie: String?): Call<List<CalendarTransposition>?>

    /**
     * Served from /organizer/api. cookie, both date bounds and eventType are non-null and always
     * sent, while schoolId and the pre-joined classUnitId string drop out when null. The trailing
     * comma after the last parameter is legal Kotlin.
     */
    @GET("/organizer/api/events")
    fun getSchoolEvents(
        @Header("cookie") cookie: String,
        @Query("begin_date") beginDate: String,
        @Query("end_date") endDate: String,
        @Query("event_type") eventType: Int,
        @Query("school_id") schoolId: Int?,
        @Query("class_unit_ids") classUnitId: String?,
    ): Call<List<SchoolEvent>>

    /**
     * Uses begin and end keys rather than date_from and date_to. userId is a String, and all four
     * values are required.
     */
    @GET("/sport/api/lessons/list")
    fun getSportLessons(
        @Header("cookie") cookie: String,
        @Query("begin") dateFrom: String,
        @Query("end") dateTo: String,
        @Query("user_id") userId: String
    ): Call<List<SportScheduleModel>>

    /**
     * A GET that carries only the cookie. Call<Void> discards any body, so only the status reports
     * the outcome.
     */
    @GET("/sport/api/lessons/update")
    fun updateSportLessons(
        @Header("cookie") cookie: String,
    ): Call<Void>

    /**
     * Same path as getScheduleItemsByTeacher but keyed by studentProfileId. withLessonInfo is an
     * Int instead of a Boolean, and ids is a list sent as repeated keys. The String parameter
     * named groupIds fills the singular group_id key.
     */
    @GET("/jersey/api/schedule_items")
    fun getScheduleItems(
        @Header("cookie") cookie: String?,
        @Query("per_page") perPage: Int,
        @Query("from") dateFrom: String?,
        @Query("to") dateTo: String?,
        @Query("student_profile_id") studentProfileId: Int,
        @Query("ids") ids: List<Int>,
        @Query("group_id") groupIds: String?,
        @Query("with_lesson_info") withLessonInfo: Int,
        @Query("with_course_calendar_info") withCourseCalendarInfo: Boolean,
        @Query("with_group_class_subject_info") withGroupClassInfo: Boolean,
        @Query("with_rooms_info") withRoomsInfo: Boolean
    ): Call<List<ScheduleModel?>?>

    /**
     * Hits the same /core/api/profiles path as getProfiles but decodes into TeacherDataInSchool,
     * with one required Int id.
     */
    @GET("/core/api/profiles")
    fun getTeacherProfiles(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: Int
    ): Call<List<TeacherDataInSchool>>

    /**
     * teacherIds skips null elements. userName, types and subjectId drop out when null.
     */
    @GET("/core/api/teacher_profiles")
    fun getTeacherProfilesByName(
        @Header("cookie") cookie: String?,
        @Query("user_name") userName: String?,
        @Query("types") types: String?,
        @Query("ids") teacherIds: List<Int?>?,
        @Query("subject_id") subjectId: Int?
    ): Call<List<TeacherProfile>>

    /**
     * Mirrors getControlForms under /ec/api with the same keys and the same required ids string.
     */
    @GET("/ec/api/ec_control_forms")
    fun getEcControlForms(
        @Header("cookie") cookie: String?,
        @Query("ids") controlFormIds: String,
        @Query("academic_year_id") academicYearId: String?,
        @Query("education_level_ids") educationLevelIds: List<Int>,
        @Query("subject_id") subjectId: Int?,
        @Query("with_grade_system") withGradeSystem: Boolean
    ): Call<List<ControlForm>>

    /**
     * today and published are required flags, and categories is one string that is always sent.
     */
    @GET("/acl/api/system_messages")
    fun getSystemMessages(
        @Header("cookie") cookie: String?,
        @Query("today") today: Boolean,
        @Query("published") published: Boolean,
        @Query("categories") categories: String
    ): Call<List<AclInfoMessage?>?>

    /**
     * Posts the messages themselves back as the body. Because the list type is non-null, a body is
     * always present, even for an empty list.
     */
    @POST("/acl/api/system_messages/read")
    fun markSystemMessagesRead(
        @Header("cookie") cookie: String?,
        @Body body: List<AclInfoMessage>
    ): Call<Void?>

    /**
     * A POST with no body to the relative messages path. Retrofit sends an empty request body, and
     * the reply is the updated ChatMessage.
     */
    @POST("core/api/messages/{id}/read")
    fun markMessageRead(
        @Header("cookie") cookie: String?,
        @Path("id") messageId: Int
    ): Call<ChatMessage?>

    /**
     * pid is a String here, unlike the Int pid used by the Ae calls. ids repeats its key per
     * element.
     */
    @GET("/acl/api/users")
    fun getAclUsers(
        @Header("cookie") cookie: String?,
        @Query("ids") ids: List<Int>?,
        @Query("pid") pid: String?
    ): Call<List<ProfileData?>?>

    /**
     * A POST with only the cookie and no body. The reply decodes to MarusiaCodeWordResponse.
     */
    @POST("/vk-mar/api/words/map_user_word")
    fun requestMarusiaCodeWord(@Header("cookie") cookie: String?):
            Call<MarusiaCodeWordResponse?>

    /**
     * Sends no cookie or token header; only the QRBody goes out.
     */
    @POST("/scud/qr_attendance/register_by_contingent_guid")
    fun registerQrAttendance(@Body qrBody: QRBody?): Call<Void?>

    /**
     * Sends no cookie header. The reply is decoded as ProfileData.
     */
    @POST("/lms/api/sessions")
    fun postTeacherSession(@Body body: TeacherSession?): Call<ProfileData?>

    /**
     * The parent, staff and student authentication posts share the non-null AnalyticBody and
     * differ only in path. None carries a cookie.
     */
    @POST("/authenticate/parent_profile")
    fun authenticateParentProfile(
        @Body analyticBody: AnalyticBody
    ): Call<Void?>

    @POST("/authenticate/staff_profile")
    fun authenticateStaffProfile(
        @Body analyticBody: AnalyticBody
    ): Call<Void?>

    @POST("/authenticate/student_profile")
    fun authenticateStudentProfile(
        @Body analyticBody: AnalyticBody
    ): Call<Void?>

    /**
     * Takes only the cookie and returns the list of reasons with nullable entries.
     */
    @GET("/core/api/nonattendance_reasons")
    fun getNonattendanceReasons(@Header("cookie") cookie: String?): Call<List<AttendanceReasonModel?>?>

    /**
     * Creation sends HomeworkEntryCommentRequest, while the update below sends a full
     * HomeworkEntryComment.
     */
    @POST("/core/api/homework_entry_comments")
    fun postHomeworkEntryComment(
        @Header("cookie") cookie: String?,
        @Body body: HomeworkEntryCommentRequest?
    ): Call<HomeworkEntryComment?>

    @DELETE("/core/api/homework_entry_comments/{id}")
    fun deleteHomeworkEntryComment(
        @Header("cookie") cookie: String?,
        @Path("id") id: Int
    ): Call<Void?>

    /**
     * The body comes before the path id in the signature, which Retrofit ignores. The reply is the
     * updated comment.
     */
    @PUT("/core/api/homework_entry_comments/{id}")
    fun updateHomeworkEntryComment(
        @Header("cookie") cookie: String?,
        @Body body: HomeworkEntryComment?,
        @Path("id") id: Int
    ): Call<HomeworkEntryComment?>

    /**
     * Unlike the core group-comment calls, the Ae create and patch require pid, and they decode a
     * list whose entries may be null.
     */
    @POST("/core/api/ae_schedule_item_comments/group")
    fun postAeGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Body body: LessonComment?,
        @Query("pid") pid: Int
    ): Call<List<LessonComment?>?>

    @PUT("/core/api/ae_schedule_item_comments/group")
    fun patchAeGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Body body: LessonComment?,
        @Query("pid") pid: Int
    ): Call<List<LessonComment?>?>

    @HTTP(method = "DELETE", path = "/core/api/ae_schedule_item_comments/group", hasBody = true)
    fun deleteAeGroupLessonComment(
        @Header("cookie") cookie: String?,
        @Body body: LessonComment?,
        @Query("pid") pid: Int
    ): Call<Void?>

    /**
     * aeGroupIds skips null elements, the lesson date bounds are optional, and pid is always sent.
     */
    @GET("/core/api/ae_schedule_item_comments")
    fun getAeScheduleItemComments(
        @Header("cookie") cookie: String?,
        @Query("ae_group_ids") aeGroupIds: List<Int?>?,
        @Query("lesson_date_from") lessonDateFrom: String?,
        @Query("lesson_date_to") lessonDateTo: String?,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("pid") pid: Int
    ): Call<List<LessonComment?>?>
}
