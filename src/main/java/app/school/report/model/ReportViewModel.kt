/*
 * Mutable form state for a report: contact text fields, category and school choices, captcha image
 * bytes and an attachment list. AttachmentRemover changes the attachment list in place.
 */
package app.school.report.model

class ReportViewModel(
        var name: String = "",
        var schoolName: String = "",
        var phone: String = "",
        var email: String = "",
        var categories: List<CategoryViewModel>,
        var schools: List<SchoolViewModel>,
        var base64captcha: ByteArray,
        var attachments: MutableList<AttachmentViewModel> = mutableListOf()
)
