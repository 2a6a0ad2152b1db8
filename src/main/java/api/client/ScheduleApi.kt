/*
 * Declares two Retrofit read endpoints, one for academic years and one for schedule items, each
 * returning a cold Observable list.
 */
package api.client

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

interface ScheduleApi {

    @GET("core/api/academic_years")
    fun getAcademicYears(): Observable<List<AcademicYearDTO>>

    /**
     * Only this call sends the static User-auth header; items are filtered by year, group, class
     * units and a from-to string range, and the with_ flags go as literal true or false values.
     */
    @GET("/jersey/api/schedule_items")
    @Headers("User-auth: 1")
    fun getScheduleItems(
        @Query("per_page") perPage: Int,
        @Query("academic_year_id") academicYearId: Long,
        @Query("group_id") groupId: Int,
        @Query("class_unit_ids") instanceId: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("with_lesson_info") withLessonInfo: Boolean,
        @Query("with_group_class_subject_info") withGroupClassSubjectInfo: Boolean,
        @Query("with_rooms_info") withRoomsInfo: Boolean
    ): Observable<List<ScheduleItemDTO>>
}
