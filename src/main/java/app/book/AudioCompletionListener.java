/*
 * Handles the end of one MediaPlayer's playback. It releases that player and removes it from the
 * manager's players map under the key it was registered with. When a callback was supplied, it
 * then posts a PlayStatusRunnable to the book fragment's web view with the callback's URL.
 */
package app.book;

import android.media.MediaPlayer;

import java.util.Objects;

import app.book.content.FragmentUrlHolder;
import app.book.content.PlayStatusRunnable;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayerManager.PlaybackCallback callback;
    public final AudioPlayerManager manager;
    public final String sourceKey;

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AudioPlayerManager manager = this.manager;
        String key = this.sourceKey;
        AudioPlayerManager.PlaybackCallback playbackCallback = this.callback;
        Objects.requireNonNull(manager);
        Tags.d("Плеер закончил играть, isPlaying = " + manager.currentPlayer.isPlaying(), "CONTENT");
        mp.release();
        manager.players.remove(key);
        if (playbackCallback != null) {
            // The callback must be a FragmentUrlHolder, since any other PlaybackCallback
            // implementation makes this cast throw ClassCastException; a null callback skips the
            // status update.
            FragmentUrlHolder fragmentUrlHolder = (FragmentUrlHolder) playbackCallback;
            BookContentFragment bookContentFragment = fragmentUrlHolder.fragment;
            String url = fragmentUrlHolder.url;
            bookContentFragment.webView.post(new PlayStatusRunnable(bookContentFragment, url));
        }
    }

    public AudioCompletionListener(AudioPlayerManager manager, String key, AudioPlayerManager.PlaybackCallback callback) {
        this.manager = manager;
        this.sourceKey = key;
        this.callback = callback;
    }
}
