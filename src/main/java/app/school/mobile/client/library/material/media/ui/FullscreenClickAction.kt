/*
 * Fullscreen button action that opens FullscreenVideoActivity and passes whether the shared player
 * was set to play.
 */
package app.school.mobile.client.library.material.media.ui

import android.content.Intent
import ru.talrilix.school.library.library.detail.media.ui.FullscreenVideoActivity

class FullscreenClickAction(private val fragment: MaterialDetailMediaFragment) : () -> Unit {
    override fun invoke() {
        // A detached fragment has no context, so the click does nothing; with no player the extra
        // is false.
        val context = fragment.context ?: return
        val intent = Intent(context, FullscreenVideoActivity::class.java).apply {
            putExtra("IS_PLAYING_KEY", fragment.mediaPlayerController.player?.playWhenReady ?: false)
        }
        context.startActivity(intent, null)
    }
}
