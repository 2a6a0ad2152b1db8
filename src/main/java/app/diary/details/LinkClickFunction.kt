/*
 * Opens a clicked URL string by starting an ACTION_VIEW intent from the fragment.
 */
package app.diary.details

import android.content.Intent
import android.net.Uri

class LinkClickFunction(private val receiver: DiaryDetailsFragment): Function1<String, Unit> {
    override fun invoke(url: String) = receiver.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
