/*
 * Holds the audio players keyed by source key, a current player and the data source it was built
 * with, and offers two ways to stop and release every stored player.
 */
package app.book;

import android.media.MediaPlayer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import app.storage.TempFolderManager;

public class AudioPlayerManager {
    public MediaPlayer currentPlayer;
    public TempFolderManager dataSource;
    public final Map<String, MediaPlayer> players = new ConcurrentHashMap<>();

    public AudioPlayerManager(TempFolderManager annotationDao) {
        this.dataSource = annotationDao;
    }

    public void releaseFinished() {
        // Removing entries during this loop is allowed because the map is a ConcurrentHashMap, and
        // the get re-lookup yields null if another thread already removed the key.
        for (Map.Entry<String, MediaPlayer> entry : this.players.entrySet()) {
            MediaPlayer mp = this.players.get(entry.getKey());
            if (mp != null) {
                mp.stop();
                mp.release();
                this.players.remove(entry.getKey());
            }
        }
    }

    public void releaseAll() {
        for (Map.Entry<String, MediaPlayer> entry : this.players.entrySet()) {
            MediaPlayer mp = this.players.get(entry.getKey());
            if (mp != null) {
                mp.stop();
                mp.release();
            }
        }
        this.players.clear();
    }

    public interface PlaybackCallback {
    }
}
