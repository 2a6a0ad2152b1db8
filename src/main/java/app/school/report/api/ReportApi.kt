package app.school.report.api

import app.report.model.Attachment2
import app.report.model.Captcha2
import app.report.model.Category
import app.report.model.ErrorResponse
import app.report.model.Report
import app.report.model.SchoolResponse
import c3.f0.f_2
import c3.f0.a
import c3.f0.j
import c3.f0.k
import c3.f0.l
import c3.f0.o
import c3.f0.q
import c3.f0.t
import v2.a.m
import z2.d0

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
        @q image: d0.c): m<List<Attachment2>>

    /**
     * The captcha id and the typed value go in the query string, next to the report body.
     */
    @o("argus/api/tickets")
    fun createTicket(@j headers: Map<String, String>,
                     @t("captcha_id") captchaId: String,
                     @t("captcha_value") captchaValue: String,
                     @a request: Report): m<ErrorResponse>
}
