/*
 * Downloads the tapped row's song into a cache file on a worker thread, then posts a
 * DownloadResultNotifier to the given handler so the outcome is reported on that handler's thread.
 */
package app.ringtone.player;

import static app.ringtone.player.SongListAdapter.songUrls;

import android.os.Handler;
import android.util.Log;

class DownloadTask implements Runnable {

    final SetAsClickListener listener;
    final String path;
    final Handler handler;
    boolean downloaded;

    DownloadTask(SetAsClickListener clickListener, String filePath, Handler handler) {
        listener = clickListener;
        path = filePath;
        this.handler = handler;
        downloaded = false;
    }

    @Override
    public void run() {
        try {
            FileDownloader fileDownloader = new FileDownloader();
            // The URL comes from the shared songUrls array at the listener's row; downloaded turns
            // true only if download returns without throwing.
            fileDownloader.download(songUrls[listener.position], path);
            downloaded = true;
        } catch (Exception e) {
            Log.e("download songs", e.toString());
        }
        // Posted after both success and a caught exception.
        handler.post(new DownloadResultNotifier(this));
    }

}
