/*
 * Handles a tap on a streamed row's set-as button. It pauses any playing song, starts a background
 * download into the app cache when no copy exists yet, and opens the dialog_setting screen for the
 * row. It reads SongListAdapter's static fields, so it acts on what the newest adapter stored
 * there.
 */
package app.ringtone.player;

import static app.ringtone.player.SongListAdapter.appContext;
import static app.ringtone.player.SongListAdapter.mediaPlayer;
import static app.ringtone.player.SongListAdapter.playingIndex;
import static app.ringtone.player.SongListAdapter.songTitles;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalridex.androidringtone2019.dialog_setting;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SetAsClickListener implements View.OnClickListener {

    final SongListAdapter adapter;
    final int position;

    SetAsClickListener(SongListAdapter songListAdapter, int i) {
        adapter = songListAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Pausing keeps the player; clearing playingIndex and rebinding puts every row back to the
        // play icon.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            SongListAdapter.playingIndex = -1;
            adapter.notifyDataSetChanged();
        }
        // For a title such as Bell the file is <cacheDir>/Bell.mp3, so rows with equal titles
        // share one file.
        File path = new File(appContext.getCacheDir()
                .getAbsolutePath() + "/" + songTitles[position] + ".mp3");

        if (!path.exists()) {
            // A new single-thread executor per tap; shutdown() lets the queued task finish but
            // accepts no more work.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new DownloadTask(this, path.getPath(), new Handler(Looper.getMainLooper())));
            executor.shutdown();

        }
        // The dialog opens at once, without waiting for the download; it gets the row position and
        // type 3.
        Intent i = new Intent(appContext, dialog_setting.class);
        i.putExtra("pos", position);
        i.putExtra("type", 3);
        appContext.startActivity(i);
    }
}
