/*
 * Makes web addresses in HTML text clickable and streams an HTTP response body into a file under
 * the app's downloads folder. Links are found by matching the URL pattern over the rendered text,
 * not taken from HTML anchors. Each match gets a LinkSpan whose click returns the matched text
 * rather than the span's href.
 */
package app.ui.util

import android.content.Context
import android.os.Environment
import android.text.Spanned
import android.text.SpannableString
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

fun TextView.setTextWithLinks(
        fullText: String,
        callback: (url: String) -> Unit
) {
    // Parse the HTML first so the pattern scan runs over the visible text and span offsets match
    // what is shown.
    val spanned = SpannableString(HtmlCompat.fromHtml(fullText, HtmlCompat.FROM_HTML_MODE_LEGACY))
    val urlMatcher = Patterns.WEB_URL.matcher(spanned)

    while (urlMatcher.find()) {
        spanned.setSpan(
                LinkSpan(
                        callback,
                        spanned.subSequence(urlMatcher.start(), urlMatcher.end()).toString(),

                        // whole spanned text
                        fullText,

                        // the href property of the URLSpan
                        fullText
                ),
                urlMatcher.start(),
                urlMatcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    text = spanned
    // This movement method turns taps inside the spans into LinkSpan.onClick calls.
    movementMethod = BetterLinkMovementMethod.newInstance()
}

fun downloadFile(context: Context, body: ResponseBody, fileName: String): File? {
    val path = File(
            "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}${File.separator}EPOS${File.separator}"
    )

    // mkdir creates only the last folder, so an already existing EPOS folder is left as it is.
    path.mkdir()
    val file = File(path.path, fileName)

    var inputStream: InputStream? = null
    var outputStream: FileOutputStream? = null

    try {
        var bytesRead: Int

        val fileReader = ByteArray(4096)

        inputStream = body.byteStream()
        outputStream = FileOutputStream(file)

        // Copies in 4096-byte chunks until read returns -1 at end of stream; a short read writes
        // only bytesRead bytes.
        while (true) {
            bytesRead = inputStream.read(fileReader)
            if (bytesRead == -1) break
            outputStream.write(fileReader, 0, bytesRead)
        }

        outputStream.flush()

        return file
    } catch (e: IOException) {
        Timber.e(e.cause)
        if (Timber.treeCount() > 0) {
            Timber.e(null as Throwable?, e.message.toString())
        }

        // Any IOException while opening or copying yields null; the finally block still closes
        // both streams on either path.
        return null
    } finally {
        inputStream?.close()
        outputStream?.close()
    }
}

class LinkSpan(
        private val callback: (url: String) -> Unit,
        private val url: String,
        fullText: String,
        href: String
) : URLSpan(href) {
    override fun onClick(widget: View) {
        callback(url)
    }
}
