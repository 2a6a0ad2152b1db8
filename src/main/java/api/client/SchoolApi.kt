/*
 * Declares the main Retrofit interface for the school backend: journal data such as marks,
 * attendance, homework and profiles, schedules, test specifications and variants, messages,
 * sessions, and library materials, folders and ratings. Retrofit builds the implementation, and
 * each call is cold, sending its request only on subscription. The return type sets how failures
 * arrive: plain Observable, Single and Completable types signal non-2xx statuses as errors, while
 * Response and Result wrappers hand statuses back as values. Paths with a leading slash resolve
 * from the host root and the rest against the base URL path, so the two forms coincide only when
 * that URL has no path.
 */
package api.client

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.talrilix.school.library.api2.model.VariantGenBody
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.AttestationPeriodsScheduleDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.grid.core.repository.model.LessonPlanDTO
import ru.talrilix.school.library.journal.grid.core.repository.model.PeriodsScheduleDTO
import ru.talrilix.school.library.journal.grid.core.repository.model.SchoolSettingsDTO
import ru.talrilix.school.library.journal.pick.core.repository.model.TeacherProfileDTO
import ru.talrilix.school.library.lesson_conduction.report.entity.LessonCloseReport
import ru.talrilix.school.library.lesson_conduction.report.entity.LessonReport
import ru.talrilix.school.library.lesson_conduction.report.entity.LessonStartReport
import ru.talrilix.school.library.library.core.repository.model.AtomicMaterialDTO
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.ComposedDocumentDTO
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.EducationLevelDTO
import ru.talrilix.school.library.library.core.repository.model.FolderDTO
import ru.talrilix.school.library.library.core.repository.model.GameAppDTO
import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialForMarkAsViewedDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationHistoryItemDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialRatingRequestDTO
import ru.talrilix.school.library.library.core.repository.model.TestSpecificationDTO
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.AddToFavoritesRequestDTO
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.CopyToFolderRequestDTO
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialsFoldersInfoRequestDTO
import ru.talrilix.school.library.library.rating.core.repository.model.MaterialRatingDTO
import ru.talrilix.school.library.library.rating.core.repository.model.PatchRating
import ru.talrilix.school.library.library.rating.core.repository.model.PostRating
import ru.talrilix.school.library.library.rating.core.repository.model.Rating
import ru.talrilix.school.library.model.Subject
import ru.talrilix.school.library.model.testing_system.Specification
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.mvp.models.DistributionDTO
import ru.talrilix.school.library.mvp.models.GeneratedVariantResponseDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.ShortLessonTemplateMaterialInfoDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageInfoDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.RequestSessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.UserDataDTO
import app.sharing.folders.model.FolderDto

interface SchoolApi {

    /* CORE */

    @GET("core/api/class_units")
    fun getClassUnits(
        @Query("ids") unitIds: String
    ): Observable<List<ClassUnitDTO>>

    /**
     * Paged: a call returns only the page chosen by page and per_page for the group, and
     * getAttestationPeriodsSchedules takes the same three values.
     */
    @GET("core/api/periods_schedules")
    fun getPeriodsSchedules(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("group_id") groupId: Int
    ): Observable<List<PeriodsScheduleDTO>>

    @GET("core/api/attestation_periods_schedules")
    fun getAttestationPeriodsSchedules(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("group_id") groupId: Int
    ): Observable<List<AttestationPeriodsScheduleDTO>>

    /**
     * Paged marks for a year and a set of groups, limited to a creation-date window; both dates
     * are strings sent unchanged, so their format is up to the caller.
     */
    @GET("/core/api/marks")
    fun getMarks(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("academic_year_id") yearId: Long,
        @Query("group_ids") groupIds: String,
        @Query("created_at_from") fromDate: String,
        @Query("created_at_to") toDate: String
    ): Observable<List<MarkDTO>>

    /**
     * The id is nullable in the signature, but Retrofit refuses a null path value and fails the
     * request with IllegalArgumentException instead of sending it; on success the Completable
     * ignores any body.
     */
    @DELETE("core/api/marks/{mark_id}")
    fun deleteMark(@Path("mark_id") markId: Int?): Completable

    /**
     * The path id and the MarkDTO body are separate arguments, so the caller keeps markId and the
     * body's record in step; the answer is the mark as stored.
     */
    @PUT("core/api/marks/{id}")
    fun updateMark(@Path("id") markId: Int, @Body mark: MarkDTO): Observable<MarkDTO>

    @POST("core/api/final_marks")
    fun createFinalMark(@Body finalMark: FinalMarkDTO): Observable<FinalMarkDTO>

    /**
     * Final-mark ids are Long, while the ordinary mark ids in updateMark and deleteMark are Int.
     */
    @PUT("core/api/final_marks/{id}")
    fun updateFinalMark(@Path("id") markId: Long, @Body finalMark: FinalMarkDTO): Observable<FinalMarkDTO>

    @DELETE("core/api/final_marks/{mark_id}")
    fun deleteFinalMark(@Path("mark_id") markId: Long): Completable

    @POST("core/api/marks")
    fun createMark(@Body mark: MarkDTO): Observable<MarkDTO>

    /**
     * Paged like getMarks, but the window is set by start_at and stop_at rather than by creation
     * dates.
     */
    @GET("core/api/attendances")
    fun getAttendances(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("academic_year_id") yearId: Long,
        @Query("group_ids") groupIds: String,
        @Query("start_at") weekStartAt: String,
        @Query("stop_at") weekStopAt: String
    ): Observable<List<AttendanceDTO>>

    @POST("core/api/attendances")
    fun createAttendance(@Body attendance: AttendanceDTO): Observable<AttendanceDTO>

    /**
     * A null id fails under the same path rule as deleteMark.
     */
    @DELETE("core/api/attendances/{id}")
    fun deleteAttendance(@Path("id") id: Long?): Completable

    @GET("core/api/education_levels")
    fun getEducationLevels(): Observable<List<EducationLevelDTO>>

    /**
     * The four flags go as literal true or false query values, for example with_final_marks=false,
     * and page together with per_page selects which slice of profiles comes back.
     */
    @GET("core/api/student_profiles")
    fun getStudentProfiles(
        @Query("academic_year_id") yearId: Long,
        @Query("group_ids") groupIds: String,
        @Query("with_lessons_only") withLessonsOnly: Boolean,
        @Query("with_final_marks") withMelbeVo: Boolean,
        @Query("with_teacher_loads") withTeacherLoads: Boolean,
        @Query("with_attendance") withAttendance: Boolean,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int
    ): Observable<List<StudentProfileDTO>>

    /**
     * Two different ids: the path carries the teacher profile id and the pid query carries
     * userProfileId, so swapping them sends a different request.
     */
    @GET("core/api/teacher_profiles/{id}")
    fun getTeacherProfile(
        @Path("id") profileId: Int,
        @Query("academic_year_id") yearId: Long,
        @Query("pid") userProfileId: Int,
        @Query("with_replacement_groups") withReplacementGroups: Boolean
    ): Observable<TeacherProfileDTO>

    @GET("core/api/school_settings")
    fun getSchoolSettings(
        @Query("pid") userProfileId: Int
    ): Observable<List<SchoolSettingsDTO>>

    @GET("core/api/attachments")
    fun getAttachments(
        @Query("pid") userProfileId: Int
    ): Observable<List<AttachmentDTO>>

    /* JERSEY */

    @GET("jersey/api/lesson_plans")
    fun getLessonPlans(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("group_id") groupId: Int,
        @Query("with_module_dates") withModuleDates: Boolean,
        @Query("with_modules") withModules: Boolean
    ): Observable<List<LessonPlanDTO>>

    @GET("jersey/api/groups")
    fun getGroups(
        @Query("group_ids") groupIds: String,
        @Query("with_periods_schedule_id") withPeriodsScheduleId: Boolean
    ): Observable<List<GroupDTO>>

    /**
     * A schedule item is addressed by two path segments, the schedule id and then the item id.
     */
    @GET("jersey/api/schedules/{schedule_id}/items/{schedule_item_id}")
    fun getScheduleItem(
        @Path("schedule_id") scheduleId: Int,
        @Path("schedule_item_id") scheduleItemId: Long
    ): Observable<ScheduleItemDTO>

    /**
     * Sends the whole ScheduleItemDTO and completes without a payload, so a caller that needs the
     * stored state reads it again with getScheduleItem.
     */
    @PUT("jersey/api/schedules/{schedule_id}/items/{schedule_item_id}")
    fun updateScheduleItem(
        @Path("schedule_id") scheduleId: Int,
        @Path("schedule_item_id") scheduleItemId: Long,
        @Body scheduleItem: ScheduleItemDTO
    ): Completable

    /**
     * Both this call and getSpecification return a Specification: this one is reached through a
     * binding id, the other directly by spec id.
     */
    @GET("/exam/player/api/binding/{id}/spec")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getBindingSpec(@Path("id") id: Int): Observable<Specification>

    @GET("/exam/player/api/spec/{id}")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getSpecification(@Path("id") id: Int): Observable<Specification>

    @Headers(value = ["Endpoint-domain: 2"])
    @DELETE("/exam/rest/secure/spec/{materialId}")
    fun deleteSpec(@Path("materialId") materialId: Long): Completable

    @Headers(value = ["Endpoint-domain: 2"])
    @DELETE("/exam/rest/secure/task/{materialId}")
    fun deleteTask(@Path("materialId") materialId: Long): Completable

    /**
     * A raw MultipartBody.Part is used as given, so the caller sets its form field name, file name
     * and media type; the answer is the created attachment record.
     */
    @Multipart
    @POST("core/api/attachments")
    fun uploadAttachment(@Part filePart: MultipartBody.Part): Observable<AttachmentDTO>

    @Headers(value = ["Endpoint-domain: 2"])
    @POST("/exam/player/api/variants/{id}")
    fun distributeVariant(@Path("id") variantId: Int, @Body distribution: DistributionDTO): Completable

    /**
     * Both this GET and generateVariantGroup yield a GeneratedVariantResponseDTO: this call sends
     * only a variants id in the path, while the other posts a VariantGenBody.
     */
    @GET("/exam/player/api/variants/generate/{id}")
    @Headers(value = ["Endpoint-domain: 2"])
    fun generateVariant(@Path("id") variantsId: Int): Observable<GeneratedVariantResponseDTO>

    @POST("/exam/rest/secure/testplayer/group")
    @Headers(value = ["Endpoint-domain: 2"])
    fun generateVariantGroup(@Body variantGenBody: VariantGenBody): Observable<GeneratedVariantResponseDTO>

    @PUT("/msg/api/v1/messages/{id}")
    @Headers
    (
        value = [
            "Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json",
        ]
    )
    /**
     * JvmSuppressWildcards keeps the Java signature as Map<String, Object>; without it Kotlin
     * emits a wildcard value type, which Retrofit rejects when it parses the method.
     */
    @JvmSuppressWildcards
    fun updateMessage(
        @Path("id") id: Long,
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<NotificationMessageInfoDTO>

    @POST("/msg/api/v1/messages/{id}")
    @Headers
    (
        value = [
            "Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json",
        ]
    )
    /**
     * Same path and map body as updateMessage, but sent as POST; placing the annotation on the Map
     * type suppresses the wildcard in the same way.
     */
    fun postMessage(
        @Path("id") id: Long,
        @Body params: @JvmSuppressWildcards Map<String, Any>
    ): Observable<NotificationMessageInfoDTO>

    @GET("/msg/api/v1/messages")
    @Headers
    (
        value = [
            "Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json"
        ]
    )
    fun getMessages(
        @Query("platform_id") platformId: Int
    ): Observable<List<NotificationMessageDTO>>

    // Reachability check of the base host
    @HEAD("/")
    fun checkServer(): Observable<Response<Void>>


    /* CORE */

    @GET("core/api/homeworks")
    fun getHomeworks(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("group_id") groupId: Int,
        @Query("subject_id") subjectId: Int?,
        @Query("with_entries") withEntries: Boolean,
        @Query("begin_date") startDate: String,
        @Query("end_date") endDate: String
    ): Observable<List<HomeworkDTO>>


    @POST("core/api/homeworks")
    fun createHomework(@Body homework: HomeworkDTO): Observable<HomeworkDTO>

    /**
     * A null homeworkId fails under the same path rule as deleteMark.
     */
    @PUT("core/api/homeworks/{homeworkId}")
    fun updateHomework(@Path("homeworkId") homeworkId: Long?, @Body homework: HomeworkDTO): Observable<HomeworkDTO>

    @DELETE("core/api/homeworks/{homeworkId}")
    fun deleteHomework(@Path("homeworkId") homeworkId: Long): Completable

    @DELETE("core/api/homework_entries/{homeworkEntryId}")
    fun deleteHomeworkEntry(@Path("homeworkEntryId") homeworkEntryId: Long): Completable

    /**
     * Retrofit leaves out a null query value, so a null subjectId sends no subject_id and only
     * with_grade_system and education_level_id remain.
     */
    @GET("core/api/control_forms")
    fun getControlForms(
        @Query("subject_id") subjectId: Int?,
        @Query("with_grade_system") withGradeSystem: Boolean,
        @Query("education_level_id") educationLevelId: Int
    ): Observable<List<ControlFormDTO>>


    /**
     * education_level_ids and subject_ids each carry a single Int here, and type is the material
     * type string sent as given.
     */
    @GET("cms/api/materials")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getHomeworkMaterials(
        @Query("education_level_ids") educationLevelIds: Int,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("pid") userProfileId: Int,
        @Query("subject_ids") subjectId: Int,
        @Query("type") materialType: String
    ): Observable<List<HomeworkMaterialDTO>>

    @GET("cms/api/moderation_history")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getModerationHistory(
        @Query("material_id") materialId: Long,
        @Query("material_type") materialType: String
    ): Observable<List<MaterialModerationHistoryItemDTO>>


    /**
     * Failures come back as values: a network error arrives as a Result holding the exception and
     * any HTTP status as a Result holding the Response, so the observable does not error in either
     * case.
     */
    @Headers(value = ["Content-Type: application/json", "Endpoint-domain: 2"])
    @POST("/cms/api/material_downloads")
    fun markMaterialViewed(@Body material: MaterialForMarkAsViewedDTO): Observable<Result<Any>>


    /**
     * This call, copyAtomicObject and createComposedDocument post the same CopyToFolderRequestDTO
     * body; only the collection path differs, and the Completable ignores any response body.
     */
    @Headers(value = ["Endpoint-domain: 2"])
    @POST("/cms/api/lesson_templates")
    fun copyLessonTemplate(@Body requestDto: CopyToFolderRequestDTO): Completable

    @GET("/cms/api/compilations/available")
    @Headers(value = ["Endpoint-domain: 2", "Accept: application/vnd.cms-v2+json"])
    fun getGeneralCompilations(): Observable<List<GeneralCompilationDTO>>

    /**
     * Same path and query as getCustomCompilations; the only difference is the static Cookie
     * header profile_type=demo sent with this request.
     */
    @GET("/cms/api/compilations")
    @Headers(value = ["Endpoint-domain: 2", "Accept: application/vnd.cms-v2+json",
        "Cookie: profile_type=demo"])
    fun getCompilations(@Query("ids") compositionsIds: String): Observable<List<CustomCompilationDTO>>

    @GET("/cms/api/compilations")
    @Headers(value = ["Endpoint-domain: 2", "Accept: application/vnd.cms-v2+json"])
    fun getCustomCompilations(@Query("ids") compositionIds: String): Observable<List<CustomCompilationDTO>>


    @Headers(value = ["Endpoint-domain: 2"])
    @DELETE("/cms/api/atomic_objects/{materialId}")
    fun deleteAtomicObject(@Path("materialId") materialId: Long): Completable

    @Headers(value = ["Endpoint-domain: 2"])
    @POST("/cms/api/atomic_objects")
    fun copyAtomicObject(@Body requestDto: CopyToFolderRequestDTO): Completable

    @Headers(value = ["Endpoint-domain: 2"])
    @POST("/cms/api/composed_documents")
    fun createComposedDocument(@Body requestDto: CopyToFolderRequestDTO): Completable

    @Headers(value = ["Endpoint-domain: 2"])
    @DELETE("/cms/api/composed_documents/{materialId}")
    fun deleteComposedDocument(@Path("materialId") materialId: Long): Completable

    /**
     * Posts the RequestSessionDTO as JSON with fixed Accept, Content-Type and User-Agent headers;
     * getSessionByCode and getUserData send the same header set.
     */
    @POST("/api/sessions")
    @Headers("Endpoint-domain: 2",
        "Accept: application/json",
        "Content-Type: application/json",
        "User-Agent: mobile")
    fun createSession(@Body authRequest: RequestSessionDTO): Observable<SessionDTO?>?

    @GET("eauthenticate")
    fun getEposSession(
        @Query("userId") userId: String,
        @Query("profileId") profileId: String,
        @Query("authToken") authToken: String,
        @Query("app") app: String
    ): Observable<EposSessionDTO>

    /**
     * Retrofit drops a null code, so the request then carries only is_mobile.
     */
    @GET("/api/sudir/oauth/te")
    @Headers("Endpoint-domain: 2",
        "Accept: application/json",
        "Content-Type: application/json",
        "User-Agent: mobile")
    fun getSessionByCode(
        @Query("code") code: String?,
        @Query("is_mobile") isMobile: Boolean
    ): Observable<SessionDTO?>?

    @Headers("Endpoint-domain: 2",
            "Accept: application/json",
            "Content-Type: application/json",
        "User-Agent: mobile")
    @GET("api/users/{id}")
    fun getUserData(@Path("id") id: Long): Observable<UserDataDTO?>?

    @Headers("Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json")
    @GET("api/controllable_items")
    fun getControllableItems(
            @Query("education_level_id") educationLevelId: Int,
            @Query("subject_id") subjectId: Int
    ): Observable<List<ControllableItemDTO>?>?

    @GET("api/subjects")
    @Headers("Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json")
    fun getSubjects(
            @Query("with_controllable_items") isWithControllableItems: Boolean
    ): Observable<List<Subject?>?>?

    @GET("cms/api/atomic_objects/{material_id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * The Single emits exactly one parsed material or an error, never an empty completion;
     * with_rating goes as a literal true or false.
     */
    fun getAtomicMaterial(
            @Path("material_id") materialId: Long,
            @Query("with_rating") isWithRating: Boolean
    ): Single<AtomicMaterialDTO>

    @GET("/cms/api/book_versions/{id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getBookVersion(
            @Path("id") id: Long
    ): Observable<BookVersionDTO?>?

    @GET("/cms/api/book_versions/")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getBookVersions(
            @Query("book_id") bookId: Long,
    ): Observable<List<BookVersionDTO>>

    @GET("/cms/api/book_versions/")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * Ebook ids go as one string along with an explicit per_page; no page number is sent.
     */
    fun getBookVersionsByEbookIds(
            @Query("ebook_ids") bookVersionId: String,
            @Query("per_page") perPage: Int,
    ): Single<List<BookVersionDTO>>

    /**
     * with_rating=true is fixed in the path template, so rating is always requested; Retrofit
     * keeps such a static query and would append any Query values after it.
     */
    @GET("/cms/api/books/{id}?with_rating=true")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getBookWithRating(
            @Path("id") id: Long,
    ): Single<BookDTO>

    @GET("cms/api/composed_documents/{material_id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getComposedDocument(
            @Path("material_id") materialId: Long,
            @Query("with_rating") isWithRating: Boolean
    ): Single<ComposedDocumentDTO>

    @GET("cms/api/folders/shared_from_id/{folderId}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getSharedFolder(@Path("folderId") sharedFolderId: Long): Observable<FolderDTO>

    @GET("cms/api/game_apps/{material_id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getGameApp(
            @Path("material_id") materialId: Long,
            @Query("with_rating") isWithRating: Boolean
    ): Single<GameAppDTO>

    /**
     * Unlike the other cms/api calls in this interface, it sends no static Endpoint-domain or
     * Accept header.
     */
    @GET("cms/api/lesson_templates/{material_id}/info")
    fun getLessonTemplateInfo(
            @Path("material_id")
            materialId: Long
    ): Observable<ShortLessonTemplateMaterialInfoDTO>

    @GET("cms/api/lesson_templates/{material_id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * Same path as LessonApi.getLessonTemplate, but it returns Single and takes the flags in the
     * opposite order, with_json_content before with_rating, so positional callers must follow this
     * order.
     */
    fun fetchLessonTemplate(
            @Path("material_id") materialId: Long,
            @Query("with_json_content") isWithJsonContent: Boolean,
            @Query("with_rating") isWithRating: Boolean
    ): Single<LessonTemplateDTO>

    /**
     * The book id is a String path segment here, unlike the Long ids of the cms book calls.
     */
    @GET("css2/api/v1/books/{book}/toc")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getBookToc(@Path("book") bookID: String): Observable<BookParagraphDTO>

    @GET("/cms/api/materials/?with_rating=true")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * Each map entry becomes a query parameter after the fixed with_rating=true, with its value
     * turned into a string; for example mapOf("page" to 2, "per_page" to 20) gives
     * ?with_rating=true&page=2&per_page=20. Response exposes the status and headers and passes
     * non-2xx statuses as values, not errors.
     */
    fun getMaterials(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Single<Response<List<MaterialDTO>>>

    @GET("cms/api/folders")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * Built from a query map like getMaterials, but the plain Single turns a non-2xx status into
     * an error.
     */
    fun getFolders(@QueryMap query: Map<String, @JvmSuppressWildcards Any>): Single<List<FolderDTO>>

    /**
     * Both query values are nullable and Retrofit omits a null one, so a null resourceType sends
     * only with_votes=true and resource_ids.
     */
    @GET("/cms/api/ratings/?with_votes=true")
    @Headers("Endpoint-domain: 2", "Accept: application/vnd.cms-v4+json")
    fun getRatings(@Query("resource_ids") materialIDs: String?, @Query("resource_type") resourceType: String?): Observable<MutableList<Rating>?>

    /**
     * Reads ratings with a POST whose body is a MaterialRatingRequestDTO, rather than with ids in
     * the query string as getRatings does.
     */
    @POST("/cms/api/ratings/materials")
    @Headers("Endpoint-domain: 2", "Accept: application/vnd.cms-v4+json")
    fun getMaterialRatings(@Body materials: MaterialRatingRequestDTO): Observable<List<MaterialRatingDTO>>

    /**
     * A null materialIDs is omitted, which leaves only the fixed with_rating=true in the query.
     */
    @GET("/cms/api/materials/?with_rating=true")
    @Headers("Endpoint-domain: 2", "Accept: application/vnd.cms-v4+json")
    fun getMaterialsByIds(@Query("ids") materialIDs: String?): Observable<List<MaterialDTO?>?>

    @GET("cms/api/test_specifications/{material_id}")
    @Headers("Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    fun getTestSpecification(
            @Path("material_id") materialId: Long,
            @Query("with_rating") isWithRating: Boolean
    ): Single<TestSpecificationDTO>

    /* DELETE */

    @DELETE("cms/api/folders_materials/{id}")
    @Headers(value = ["Endpoint-domain: 2"])
    fun deleteFolderMaterial(@Path("id") bindId: Long?): Completable?

    @Headers(value = ["Endpoint-domain: 2"])
    @DELETE("/cms/api/lesson_templates/{materialId}")
    fun deleteLessonTemplate(@Path("materialId") materialId: Long): Completable

    /* POST */

    @POST("/cms/api/folders_materials")
    @Headers("Endpoint-domain: 2")
    fun addToFavorites(@Body materialDto: AddToFavoritesRequestDTO): Observable<Any>?

    @POST("cms/api/folders_info")
    @Headers(value = ["Endpoint-domain: 2"])
    fun getFoldersInfo(@Body materialFolders: MaterialsFoldersInfoRequestDTO): Observable<List<FolderDto?>?>?

    @POST("cms/api/ratings/?with_votes=true")
    @Headers("Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json")
    /**
     * The body is declared nullable, yet Retrofit fails a request whose Body value is null with
     * IllegalArgumentException, so a PostRating must be passed; with_votes=true is fixed in the
     * path.
     */
    fun createRating(
            @Body
            ratingDto: PostRating?
    ): Observable<Rating>

    /* PATCH */

    @Headers("Endpoint-domain: 2",
            "Accept: application/vnd.cms-v4+json")
    /**
     * The same null-body rule holds for PatchRating; ratingId fills the path ahead of the fixed
     * with_votes=true.
     */
    @PATCH("cms/api/ratings/{ratingId}?with_votes=true")
    fun updateRating(
            @Path("ratingId") ratingId: Int,
            @Body
            updateDto: PatchRating?
    ): Observable<Rating>

    /**
     * Completes on a 2xx status and errors otherwise; any body is discarded, and id only fills the
     * path segment.
     */
    @GET("/ping_stub/{id}")
    @Headers("Endpoint-domain: 2")
    fun ping(@Path("id")id: String): Completable

    /**
     * This call and sendLessonCloseReport post to the same path and differ only in body type, so
     * the body content is what separates a start report from a close report; a null body fails as
     * in createRating.
     */
    @POST("api/reports/lessons_activity/add_report")
    @Headers(value = ["Endpoint-domain: 2"])
    fun sendLessonStartReport(
            @Body
            reportDTO: LessonStartReport?
    ): Observable<LessonReport>

    @POST("api/reports/lessons_activity/add_report")
    @Headers(value = ["Endpoint-domain: 2"])
    fun sendLessonCloseReport(
            @Body
            reportDTO: LessonCloseReport?
    ): Observable<LessonReport>

}
