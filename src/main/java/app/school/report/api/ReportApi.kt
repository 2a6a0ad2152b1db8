/*
 * Retrofit interface for the report service: school and category lookups, captcha fetch,
 * attachment upload and ticket creation, each returning a single-value Rx result.
 */
package app.school.report.api

import app.report.model.Attachment2
import app.report.model.Captcha2
import app.report.model.Category
import ru.talrilix.school.data.model.network.ErrorResponse
import app.report.model.Report
import app.report.model.SchoolResponse
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Single
import okhttp3.MultipartBody

interface ReportApi {

    /**
     * Schools are fetched one page at a time, with the page number and page size sent as query
     * parameters.
     */
    @Headers("Accept:application/json")
    @GET("argus/api/school_dictionaries/schools")
    fun getSchools(@Query("page") page: Int, @Query("per_page") perPage: Int): Single<List<SchoolResponse>>

    /**
     * Caller-supplied headers are sent with the captcha request.
     */
    @GET("argus/api/captcha")
    fun getCaptcha(@HeaderMap headers: Map<String, String>): Single<Captcha2>

    @GET("argus/api/tickets/categories")
    fun getCategories(): Single<List<Category>>

    /**
     * Sends one multipart part and gets back a list of stored attachment records.
     */
    @Multipart
    @POST("argus/api/attachments")
    fun uploadAttachment(
        @HeaderMap headers: Map<String, String>,
        @Part image: MultipartBody.Part): Single<List<Attachment2>>

    /**
     * The captcha id and the typed answer go in the query string, while the report itself is the
     * request body.
     */
    @POST("argus/api/tickets")
    fun createTicket(@HeaderMap headers: Map<String, String>,
                     @Query("captcha_id") captchaId: String,
                     @Query("captcha_value") captchaValue: String,
                     @Body request: Report): Single<ErrorResponse>
}
