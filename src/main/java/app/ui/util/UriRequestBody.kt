/*
 * Sends the content behind an Android content URI as an OkHttp request body. Each length query and
 * each write opens a new stream through the content resolver.
 */
package app.ui.util

import android.content.Context
import android.net.Uri

import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source

class UriRequestBody(
    private val extension: String,
    private val context: Context,
    private val uri: Uri
) : RequestBody() {

    override fun contentLength(): Long {
        return try {
            // Reports what available() returns on a fresh stream; a null stream or an IOException
            // gives 0.
            val fileDescriptor = context.contentResolver.openInputStream(uri)
            fileDescriptor?.use { it.available() }?.toLong() ?: 0
        } catch (e: IOException) {
            0
        }
    }

    override fun contentType(): MediaType? {
        // Listed image extensions map to image/ plus the extension, so jpg gives image/jpg;
        // anything else is sent as multipart/form-data.
        return if (extension in listOf(
                "jpeg",
                "jpg",
                "png",
                "bmp",
                "gif",
                "tiff"
            )
        ) "image/$extension".toMediaTypeOrNull()
        else "multipart/form-data".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            context.contentResolver.openInputStream(uri)?.let {
                source = it.source()
            }
            source?.let { sink.writeAll(it) }
        } finally {
            // Runs in finally, so the source is closed even when writing fails; if no stream
            // opens, nothing is written.
            source?.closeQuietly()
        }
    }
}
