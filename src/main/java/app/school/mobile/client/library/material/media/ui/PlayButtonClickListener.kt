/*
 * Play button listener that switches the PlayerView to its playing state and then runs the given
 * callback on every click.
 */
package app.school.mobile.client.library.material.media.ui

import android.view.View
import ru.talrilix.school.library.library.detail.media.ui.PlayerView

class PlayButtonClickListener(private val view: PlayerView, private val onPlayClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.applyPlayState(true)
        onPlayClick()
    }
}
