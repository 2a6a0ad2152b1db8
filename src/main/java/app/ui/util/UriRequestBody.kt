package app.ui.util

import android.content.Context
import android.net.Uri

import java.io.IOException

import z2.c0
import z2.k0
import z2.r0.c

class UriRequestBody(
    private val extension: String,
    private val context: Context,
    private val uri: Uri
) : k0() {

    /**
     * The length comes from available(), which may be less than the full content; 0 is returned
     * when the stream cannot be opened or read.
     */
    override fun a(): Long {
        return try {
            val fileDescriptor = context.contentResolver.openInputStream(uri)
            fileDescriptor?.use { it.available() }?.toLong() ?: 0
        } catch (e: IOException) {
            0
        }
    }

    override fun b(): c0? {
        // Only these image extensions get an image type; any other extension is sent as
        // multipart/form-data.
        return if (extension in listOf(
                "jpeg",
                "jpg",
                "png",
                "bmp",
                "gif",
                "tiff"
            )
        ) c0.a.b("image/$extension")
        else c0.a.b("multipart/form-data")
    }

    /**
     * The stream is opened again for each write, so the body can be written more than once.
     */
    override fun d(sink: a3.h) {
        var source: a3.c0? = null
        try {
            context.contentResolver.openInputStream(uri)?.let {
                source = it.toSource()
            }
            source?.let { sink.u0(it) }
        } finally {
            // The source is closed even when writing to the sink fails.
            source?.let { c.d(it) }
        }
    }
}
