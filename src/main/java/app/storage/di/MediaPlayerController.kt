/*
 * Owns one ExoPlayer instance shared by the media screen and its actions. The player is built in
 * the constructor, and initPlayer builds a new one only while the field is null. getMediaPlayer
 * prepares a fresh extractor source unless the same URI is already loaded. pausePlayback and
 * wasPlayingWhenPaused carry the play state across a pause, and each data source uses a user agent
 * built once from the app version, the Android release and the ExoPlayer version.
 */
package app.storage.di

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import ru.talrilix.school.library.api2.util.Tags

class MediaPlayerController(private val context: Context) {
    var player: SimpleExoPlayer? = null
    var mediaSource: ExtractorMediaSource? = null
    var mediaUri: Uri? = null
    /**
     * Set only by pausePlayback, so it stays false until the first pause.
     */
    var wasPlayingWhenPaused: Boolean = false

    /**
     * Takes the form mes/<versionName> (Linux;Android <release>) ExoPlayerLib/<version>; if the
     * package lookup fails, ? stands in for the version.
     */
    private val userAgent =
        android.text.TextUtils.concat(
            "mes",
            "/",
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "?"
            },
            " (Linux;Android ",
            Build.VERSION.RELEASE,
            ") ",
            "ExoPlayerLib/" + ExoPlayerLibraryInfo.VERSION).toString()


    init {
        initPlayer()
    }

    fun initPlayer() {
        if (player == null) {
            player =
                    ExoPlayerFactory.newSimpleInstance(
                        context,
                        DefaultRenderersFactory(context),
                        DefaultTrackSelector(),
                        DefaultLoadControl()
                       )
                        .apply {
                            addListener(object : Player.EventListener {
                                override fun onPlayerError(error: ExoPlaybackException) {
                                    // Logs the URI current when the error arrives, because
                                    // mediaUri is read at that moment.
                                    Tags.e("Не удалось открыть медиа ресурс $mediaUri", error, "MEDIA_PLAYER")
                                }
                            })
                        }
        }
    }

    fun pausePlayback() {
        // For example, a player set to play records true; with no player the flag becomes false.
        wasPlayingWhenPaused = player?.playWhenReady ?: false
        player?.playWhenReady = false
    }

                    /**
                     * Each access builds a new factory, and all of them use the same user agent.
                     */
                    private val mediaDataSourceFactory
            get() = DefaultDataSourceFactory(context,userAgent)

    fun getMediaPlayer(source: Uri): SimpleExoPlayer? {
        initPlayer()

        // Тот же источник уже загружен — повторно не готовим
        if ((this.player?.contentDuration ?: 0L) > 0L
            && source == this.mediaUri && mediaSource != null
        ) {
            return this.player
        }

        // Stored before preparing so the error listener logs this URI.
        this.mediaUri = source
        // Медиа источник данных
        mediaSource =                        ExtractorMediaSource(
                source,
                mediaDataSourceFactory,
                DefaultExtractorsFactory(),
                null,
                null
            )

        // Playback starts as soon as the new source is ready.
        this.player?.playWhenReady = true
        this.player?.prepare(mediaSource!!)

        return this.player
    }
}
