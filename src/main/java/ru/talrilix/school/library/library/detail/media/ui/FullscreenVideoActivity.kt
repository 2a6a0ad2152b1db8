/*
 * Full-screen activity that shows the player held by an injected MediaPlayerController. onCreate
 * sets the layout and turns the fullscreen button into an exit that finishes the activity.
 * onResume hides the system bars, keeps the screen on, initialises the player and attaches it to
 * the view, and onPause pauses playback and detaches it again. The player belongs to the
 * controller, and this activity only uses it while resumed.
 */
package ru.talrilix.school.library.library.detail.media.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import app.storage.di.MediaPlayerController
import app.ui.mvp.BaseMvpActivity
import ru.talrilix.school.R
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView

class FullscreenVideoActivity : BaseMvpActivity() {
    private val ivFullscreen: ImageView
        get() = findViewById(R.id.ivFullscreen)

    private val playerView: com.google.android.exoplayer2.ui.PlayerView?
        get() = findViewById(R.id.playerView)

    lateinit var mediaPlayerController: MediaPlayerController

    /**
     * Together with defaultOrientation, this tells the base activity not to lock portrait and
     * leaves orientation to the system.
     */
    override fun shouldForcePortrait(): Boolean = false

    override fun defaultOrientation() = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a login redirect is needed, injection and layout are skipped.
        if (needsLoginRedirect) {
            return
        }
        appComponent.inject(this)
        setContentView(R.layout.activity_fullscreen_video_detail)
        ivFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
        ivFullscreen.setOnClickListener {
            finish()
        }
        ivFullscreen.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        mediaPlayerController.pausePlayback()
        (playerView?.videoSurfaceView as? SphericalGLSurfaceView)?.onPause()
        // The player is detached from the view while paused, and onResume attaches it again.
        playerView?.player = null
    }

    override fun onResume() {
        super.onResume()

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Immersive sticky mode hides the navigation and status bars, and a swipe shows them only
        // briefly.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                               or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                               or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                               or View.SYSTEM_UI_FLAG_FULLSCREEN
                                               or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)


        // A missing extra counts as playing, so the video starts unless the caller passes false.
        val isPlaying = intent.getBooleanExtra("IS_PLAYING_KEY", true)

        mediaPlayerController.initPlayer()
        mediaPlayerController.player?.playWhenReady = isPlaying
        playerView?.player = mediaPlayerController.player
        (playerView?.videoSurfaceView as? SphericalGLSurfaceView)?.onResume()
    }
}
