/*
 * Reports a finished DownloadTask on the thread of the handler it was posted to: success is only
 * logged, while failure shows the short failed-message toast.
 */
package app.ringtone.player;

import static app.ringtone.player.SongListAdapter.appContext;

import android.util.Log;
import android.widget.Toast;

import com.dalridex.androidringtone2019.R;

class DownloadResultNotifier implements Runnable {

    final DownloadTask task;

    DownloadResultNotifier(DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public void run() {
        // downloaded was written by DownloadTask.run before this runnable was posted.
        if (task.downloaded) {
            Log.e("download completed", "completed");
        } else {
            Toast.makeText(appContext, R.string.failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
