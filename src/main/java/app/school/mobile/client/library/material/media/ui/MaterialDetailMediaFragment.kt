package app.school.mobile.client.library.material.media.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.session.init.AppComponentHolder
import app.school.mobile.client.library.catalog.model.content.type.ContentType
import app.storage.di.MediaPlayerController
import app.player.ui.MediaView
import app.school.mobile.client.library.material.media.core.view.model.MediaModel
import app.ui.base2.ComponentFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.media.core.presenter.MaterialDetailMediaPresenter
import ru.talrilix.school.library.library.detail.media.ui.PlayerView

/**
 * Rotation follows the sensor, so the view can be recreated while the shared controller keeps
 * playing.
 */
class MaterialDetailMediaFragment : ComponentFragment(),MediaView, OrientationProvider {
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    @Inject
    lateinit var mediaPlayerController: MediaPlayerController
    private val presenter: MaterialDetailMediaPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getMaterialDetailMediaPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen before onPause or onResume touch mediaPlayerController, or the
        // lateinit access throws.
        getComponent().inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.material_detailed_player_fragment, container, false)
    }


    override fun showMedia(media: MediaModel) {
        // Only video gets a fullscreen button; any other content type hides it.
        val isVideo = media.contentType == ContentType.VIDEO.apiType
        val playerView = requireView().findViewById<PlayerView>(R.id.playerView)
        playerView.fullscreenButton.isVisible = isVideo
        // Playback is prepared lazily, on the first press of play, not when the media is shown.
        val onPlayFirstClick = PlayFirstClickAction(this, media)
        playerView.playButton.setOnClickListener(PlayButtonClickListener(playerView, onPlayFirstClick))
        requireView().findViewById<PlayerView>(R.id.playerView).setOnFullscreenClickListener(FullscreenClickAction(this))
    }

    override fun showError(error: String) {
        requireView().findViewById<PlayerView>(R.id.playerView).setCustomErrorMessage(error)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments nothing loads; a missing MATERIAL_ID reads as 0.
        arguments?.let {
            val fileId = it.getLong("MATERIAL_ID")
            presenter.loadAtomicMaterial(fileId)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause comes first, so wasPlayingWhenPaused captures the state before the surface is
        // detached.
        mediaPlayerController.pausePlayback()

        view?.findViewById<PlayerView>(R.id.playerView)?.let {
            if(it.exoPlayerView.videoSurfaceView is SphericalSurfaceView)(it.exoPlayerView.videoSurfaceView as SphericalSurfaceView).onPause()
            // The player is detached from the view but not released, so it can be reattached in
            // onResume.
            it.exoPlayerView.player = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read before initPlayer, which leaves it unchanged; a newly created player
        // then follows the saved intent.
        val playAfterPause = mediaPlayerController.wasPlayingWhenPaused
        mediaPlayerController.initPlayer()
        mediaPlayerController.player?.setPlayWhenReady(playAfterPause)
        view?.findViewById<PlayerView>(R.id.playerView)?.let{
            it.setMediaPlayer(mediaPlayerController.player)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /** The player of the atomic material [materialId]. */
        fun create(materialId: Long) = MaterialDetailMediaFragment().apply {
            arguments = Bundle().apply { putLong("MATERIAL_ID", materialId) }
        }
    }
}
