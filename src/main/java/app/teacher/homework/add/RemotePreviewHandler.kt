/*
 * Forwards a remote attachment preview to the fragment's download.
 */
package app.teacher.homework.add

import android.net.Uri

class RemotePreviewHandler(private val receiver: AddHomeworkFragment) : (Uri, String) -> Unit {

    override operator fun invoke(uri: Uri, name: String) {
        receiver.downloadFile(uri, name)
    }

}
