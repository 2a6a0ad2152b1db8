/*
 * Tracks the play state that JavaScript reports for each key and answers isPlaying from it.
 */
package app.book;

import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import app.session.init.AppComponentHolder;

public class AudioStateBridge {
    public final HashMap<String, Boolean> audioStates = new HashMap<>();

    @JavascriptInterface
    public void playAudio(String key) {
        this.audioStates.put(key, true);
    }

    @JavascriptInterface
    public void stopAudio(String key) {
        this.audioStates.put(key, false);
    }

    @JavascriptInterface
    public boolean isPlaying(String key) {
        // A key marked true by playAudio wins; otherwise, including after stopAudio or for an
        // unknown key, the answer comes from the MediaPlayer registered under that key, and is
        // false if there is none.
        if (this.audioStates.containsKey(key) && this.audioStates.get(key).booleanValue()) {
            return true;
        }
        MediaPlayer mediaPlayer = AppComponentHolder.getComponent().getRouterComponent().players.get(key);
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
