package app.util

import android.net.Uri
import app.session.init.AppComponentHolder

/**
 * A content path such as "eplayer/books/7/versions/3/" as an absolute address on the LMS host of
 * the current stand; an address that already has a scheme is returned as it is. With [encode] the
 * path is percent-encoded, slashes kept.
 */
fun String.prepareAbsLink(encode: Boolean): String {
    if (Uri.parse(this).scheme != null) return this
    val path = trimStart('/').let { if (encode) Uri.encode(it, "/") else it }
    return AppComponentHolder.getComponent().getPlayerComponent().lmsUrl + "/" + path
}
