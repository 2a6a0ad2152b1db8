/*
 * Presenter for uploading homework files, with an OkHttp request body that streams a chosen file's
 * bytes from its Uri. The body reports its length from the attachment's size query. When the body
 * is written, it opens a source, copies all of it into the sink and closes it.
 */
package ru.talrilix.school.library.homework.files.upload.core.presenter

import android.content.Context
import app.errors.ErrorDescriber
import app.auth.session.getPathFromUri
import app.attachments.factory.UploadDependencies
import app.attachments.upload.HomeworkUploadView
import app.lesson.modal.UriAttachment
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

@InjectViewState
class HomeworkUploadPresenter(
    private val context: Context,
    val interactor: UploadDependencies,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber
) : MvpPresenter<HomeworkUploadView>() {

    val disposables = CompositeDisposable()

    /**
     * Clearing on destroy disposes pending subscriptions so that none outlives the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Тело запроса, передающее содержимое файла по Uri
     */
    internal class UploadRequestBody(
        private val context: Context,
        private val contentType: MediaType,
        private val uriWrapper: UriAttachment
    ) : RequestBody() {

        override fun contentType(): MediaType?        = contentType

        /**
         * OkHttp uses this value as the declared body length, so it must match the number of bytes
         * writeTo sends.
         */
        override fun contentLength(): Long     = uriWrapper.querySize(context)

        //Запись файла в выход
        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                source = openSource(uriWrapper)
                sink.writeAll(source)
            } finally {
                // Runs even when writeAll throws, so the stream is closed on failure too.
                source?.closeQuietly()
            }
        }


        /**
         * Tries the content resolver first. If the resolver is unavailable, returns no stream or
         * throws FileNotFoundException, the Uri is turned into a file path and read directly.
         */
        fun openSource(uri: UriAttachment): Source {
            val contentResolver = context.contentResolver
            var ins: InputStream? = null
            if (contentResolver != null) {
                try {
                    ins = contentResolver.openInputStream(uri.uri)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            ins = ins ?: FileInputStream(File(getPathFromUri(context, uri.uri).toString()))
            return ins.source()
        }
    }

}
