package app.school.report.api

import app.report.model.Attachment2
import app.report.model.Captcha2
import app.report.model.Category
import ru.talrilix.school.data.model.network.ErrorResponse
import app.report.model.Report
import app.report.model.SchoolResponse
import retrofit2.http.GET as f_2
import retrofit2.http.Body as a
import retrofit2.http.HeaderMap as j
import retrofit2.http.Headers as k
import retrofit2.http.Multipart as l
import retrofit2.http.POST as o
import retrofit2.http.Part as q
import retrofit2.http.Query as t
import io.reactivex.Single as m
import okhttp3.MultipartBody as d0

/**
 * Paths are relative, so a shared base URL is prepended to each one. The schools list is paged
 * with page and per_page.
 */
interface ReportApi {

    @k("Accept:application/json")
    @f_2("argus/api/school_dictionaries/schools")
    fun getSchools(@t("page") page: Int, @t("per_page") perPage: Int): m<List<SchoolResponse>>

    @f_2("argus/api/captcha")
    fun getCaptcha(@j headers: Map<String, String>): m<Captcha2>

    @f_2("argus/api/tickets/categories")
    fun getCategories(): m<List<Category>>

    @l
    @o("argus/api/attachments")
    fun uploadAttachment(
        @j headers: Map<String, String>,
        @q image: d0.Part): m<List<Attachment2>>

    /**
     * The captcha id and the typed value go in the query string, next to the report body.
     */
    @o("argus/api/tickets")
    fun createTicket(@j headers: Map<String, String>,
                     @t("captcha_id") captchaId: String,
                     @t("captcha_value") captchaValue: String,
                     @a request: Report): m<ErrorResponse>
}
