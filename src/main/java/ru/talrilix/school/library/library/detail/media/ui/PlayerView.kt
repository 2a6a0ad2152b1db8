/*
 * Compound view that inflates the library player layout and wraps an ExoPlayer PlayerView with a
 * cover, a play overlay and a fullscreen button. applyPlayState switches between the play overlay
 * and the player controls and records the choice. onSaveInstanceState and onRestoreInstanceState
 * carry that choice in a Bundle next to the superclass state. The getters look views up again on
 * every access.
 */
package ru.talrilix.school.library.library.detail.media.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import com.google.android.exoplayer2.Player

class PlayerView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    init {
        inflate(context, R.layout.view_library_player, this)
    }

    /**
     * For example, applyPlayState(true) hides flPlay and shows the controls container, and false
     * does the opposite.
     */
    fun applyPlayState(isPlay: Boolean) {
        isPlaying = isPlay
        findViewById<FrameLayout>(R.id.flPlay).isVisible = !isPlay
        findViewById<FrameLayout>(R.id.exoPlayerViewControlsContainer).isVisible = isPlay
    }

    fun setMediaPlayer(player: Player?) {
        findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.exoPlayerView).player = player
    }

    fun setCustomErrorMessage(errorMessage: String) {
        findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.exoPlayerView).setCustomErrorMessage(errorMessage)

    }

    val libraryCover: LibraryCover
        get() = findViewById(R.id.materialCover)

    val playButton: FrameLayout
        get() = findViewById(R.id.flPlay)

    val fullscreenButton: ImageView
        get() = findViewById(R.id.ivFullscreen)

    val exoPlayerView: com.google.android.exoplayer2.ui.PlayerView
        get() = findViewById(R.id.exoPlayerView)

    /**
     * Last state given to applyPlayState, read only when saving instance state.
     */
    private var isPlaying = false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle is unpacked; any other state goes to the superclass as is and the play
        // state is left alone.
        if (state is Bundle) {
            applyPlayState(state.getBoolean("isPlayed"))
            super.onRestoreInstanceState(state.getParcelable("superState"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The superclass state is nested under its own key so restore can hand it back, and
        // Android saves this only for views that have an id.
        val bundle = Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putBoolean("isPlayed", isPlaying)
        }

        return bundle
    }

    fun setOnFullscreenClickListener(listener: () -> Unit) {
        findViewById<ImageView>(R.id.ivFullscreen).setOnClickListener(FullscreenClickListener(listener))
    }

    private class FullscreenClickListener(private val listener: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener()
        }
    }
}
