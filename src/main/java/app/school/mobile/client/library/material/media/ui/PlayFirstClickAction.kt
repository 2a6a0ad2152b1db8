/*
 * Play action that has the controller load this media's URI, then attaches the controller's player
 * to the fragment's PlayerView.
 */
package app.school.mobile.client.library.material.media.ui

import android.net.Uri
import app.school.mobile.client.library.material.media.core.view.model.MediaModel
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.media.ui.PlayerView

class PlayFirstClickAction(private val fragment : MaterialDetailMediaFragment, private val mediaModel: MediaModel) : () -> Unit {
    override fun invoke() {
        // For a URI that is already loaded, this returns the prepared player without preparing it
        // again.
        fragment.mediaPlayerController.getMediaPlayer(Uri.parse(mediaModel.uri))
        fragment.requireView().findViewById<PlayerView>(R.id.playerView).setMediaPlayer(fragment.mediaPlayerController.player)
    }
}
