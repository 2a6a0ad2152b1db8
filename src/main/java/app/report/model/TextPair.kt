package app.report.model

/**
 * Two strings filled in separately: for the captcha, first is the captcha id from the server and
 * second is the user's answer.
 */
class TextPair(
    var first: String = "",
    var second: String = ""
)
