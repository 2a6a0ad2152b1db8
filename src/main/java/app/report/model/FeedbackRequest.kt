/*
 * Mutable form state for a feedback submission, holding the captcha answer, contact details,
 * description, ids, comment and attachments, each starting empty or zero.
 */
package app.report.model

class FeedbackRequest(
        var captchaResult: TextPair = TextPair(),
        var name: String = "",
        var email: String = "",
        phone: String = "",
        var description: String = "",
        var categoryId: Int? = 0,
        var organizationId: Int? = 0,
        var comment: String? = "",
        var attachments: MutableList<TypedValue2> = mutableListOf()
)
