/*
 * Declares Retrofit endpoints for calendar lessons, book versions and lesson templates; each call
 * returns a cold RxJava Observable that sends its request only when subscribed. Every method
 * carries static Accept and Endpoint-domain headers, and the versioned Accept media type differs
 * by group: v1 for calendar lessons, cms v4 or v2 for library content.
 */
package api.client

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO

interface LessonApi {

    /**
     * The status goes as a form-encoded integer field, not JSON: status 2 for lesson 15 becomes
     * PUT /api/calendar_lessons/15 with body status=2, and the answer is read as a CalendarLesson.
     */
    @PUT("/api/calendar_lessons/{id}")
    @FormUrlEncoded
    @Headers(
        "Accept: application/vnd.api.v1+json",
        "Endpoint-domain: 2")
    fun updateCalendarLessonStatus(
        @Path("id") id: Int,
        @Field("status") statusOrdinal: Int
    ): Observable<CalendarLesson>

    /**
     * The calendar lessons of the given groups (comma-joined ids).
     */
    @Headers(
        "Accept: application/vnd.api.v1+json",
        "Endpoint-domain: 2")
    @GET("/api/calendar_lessons")
    fun getCalendarLessons(
        @Query("group_ids") groupIds: String): Observable<List<CalendarLesson>>

    /**
     * Creates the calendar lesson a live lesson of a template is held in; the answer carries its id.
     */
    @Headers(
        "Accept: application/vnd.api.v1+json",
        "Endpoint-domain: 2")
    @POST("/api/calendar_lessons")
    fun createCalendarLesson(
        @Body calendarLesson: CalendarLesson): Observable<CalendarLesson>

    @Headers(
        "Accept: application/vnd.api.v1+json",
        "Endpoint-domain: 2")
    @GET("/api/calendar_lessons/{id}")
    fun getCalendarLesson(
        @Path("id") id: Int): Observable<CalendarLesson>


    @Headers(
        "Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * This relative path resolves against the base URL, while the leading slash of getBookVersion
     * resolves from the host root; the ids go as one string.
     */
    @GET("cms/api/book_versions")
    fun getBookVersions(
        @Query("ids") bookVersionsIds: String): Observable<List<BookVersionDTO?>?>?

    @Headers(
        "Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    @GET("/cms/api/book_versions/{id}")
    fun getBookVersion(
        @Path("id") id: Long): Observable<BookVersionDTO>

    @Headers(
        "Endpoint-domain: 2",
        "Accept: application/vnd.cms-v2+json")
    @GET("cms/api/lesson_templates/names")
    fun getLessonTemplateNames(
        @Query("ids") templateIDs: String): Observable<List<LessonTemplateDTO.LessonTemplateNameDTO>>

    @Headers(
        "Endpoint-domain: 2",
        "Accept: application/vnd.cms-v4+json")
    /**
     * Both flags become literal true or false query values, so one template can be fetched with or
     * without rating and JSON content.
     */
    @GET("cms/api/lesson_templates/{material_id}")
    fun getLessonTemplate(
        @Path("material_id") materialId: Long,
        @Query("with_rating") isWithRating: Boolean,
        @Query("with_json_content") isWithJsonContent: Boolean
    ): Observable<LessonTemplateDTO>

}
