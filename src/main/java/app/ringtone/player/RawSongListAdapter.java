/*
 * Backs a list of bundled songs where each row has a title, a play/pause button over a circular
 * progress bar, and a set-as button. Playback state sits in static fields shared by every
 * instance, so the newest adapter's constructor decides what the static helpers act on. A tap on a
 * new row resets the old row, counts toward an interstitial ad and, after a 100 ms delay or after
 * the ad closes, calls startPlayback. Progress is driven by messages with code 1845 that this
 * adapter, as the handler's callback, reschedules every 100 ms.
 */
package app.ringtone.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.androidringtone2019.R;
import com.dalridex.androidringtone2019.dialog_setting;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Same scheme as SongListAdapter, but songs are bundled raw resources resolved through
 * rawIds. There is no preparing flag, so no spinner state exists.
 */
public class RawSongListAdapter extends RecyclerView.Adapter<RawSongListAdapter.RawSongViewHolder> implements Handler.Callback {

    /**
     * Null before the first delayed start runs and after stopPlayback; it belongs to the row at
     * playingIndex.
     */
    public static MediaPlayer mediaPlayer;
    public static Context appContext;
    /**
     * Position of the row whose song is loaded or playing, or -1 for none; set on the tap, before
     * the player exists.
     */
    public static int playingIndex;
    /**
     * Created in the constructor with this adapter as callback; it carries only the 1845 progress
     * ticks.
     */
    public static Handler handler;
    /**
     * Holder bound to playingIndex, or null once that row is recycled; updateProgress and the
     * ticks write to it.
     */
    public static RawSongViewHolder currentHolder;
    public static String[] songTitles;
    /**
     * Maps a row position to a raw resource id, using the same positions as songTitles.
     */
    public static RawIdList rawIds;
    /**
     * New-song taps since the last reset; the gate in onClick reads it.
     */
    public int clickCount = 0;
    /**
     * Receives incrementCounter() on each new-song tap and answers getRemoveAds() for the ad gate.
     */
    private AppPreferences adHelper;

    /**
     * Null while no ad is loaded; the load callback sets it later.
     */
    private InterstitialAd interstitialAd;

    /**
     * Binds one row's views and handles its play button; the set-as listener is attached in
     * onBindViewHolder, where the row position is known.
     */
    class RawSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button playButton;
        public TextView titleView;
        public ProgressBar progressBar;
        public Button setAsButton;

        public RawSongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);

            playButton = itemView.findViewById(R.id.playbtn);
            playButton.setOnClickListener(this);

            progressBar = itemView.findViewById(R.id.circularProgressBar1);
            setAsButton = itemView.findViewById(R.id.setasbtn);
        }

        /**
         * A tap on the playing row toggles pause and play; a tap on another row tears down the old
         * player and schedules the new song. Any exception is swallowed, so a same-row tap in the
         * 100 ms before startPlayback runs meets a null player and does nothing.
         */
        public void onClick(View view) {
            if (NetworkChecker.isNetworkAvailable(appContext)) {
                try {
                    if (getAdapterPosition() == playingIndex) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        // Refreshes bar and icon and starts or stops the tick chain to match the
                        // new state.
                        updateProgress();
                    } else {
                        // The delayed lambdas read playingIndex when they run, so after two quick
                        // taps on different rows both starts load the second row's song.
                        playingIndex = getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (currentHolder != null) {
                                // Resetting first removes pending ticks while the old player still
                                // exists and puts the old row back to the play icon.
                                resetHolder(currentHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // This holder receives progress updates from now on.
                        currentHolder = this;
                        adHelper.incrementCounter();
                        clickCount++;
                        // A missing ad is requested here so a later gated tap can show it.
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                        // From the fifth tap on, playback waits for onAdDismissedFullScreenContent() when an ad is loaded,
                        // or for onAdFailedToShowFullScreenContent(), which does the same.
                        // Without one, it plays immediately and the counter is not reset.
                        if (clickCount >= 5) {
                            // Example: with ads removed, the fifth tap resets clickCount to 0, so
                            // taps six to nine count 1 to 4 and the tenth is gated next.
                            if (adHelper.getRemoveAds()) {
                                clickCount = 0;
                                new Handler().postDelayed(() -> startPlayback(rawIds.getResId(playingIndex)), 100);
                            } else if (interstitialAd != null) {// Check if interstitialAd is not null
                                // This callback replaces the logging one set in onAdLoaded for the
                                // same ad.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Reset and reload happen only here, once the ad closes or
                                        // fails to show.
                                        clickCount = 0;
                                        interstitialAd = null; // Set interstitialAd to null after it is dismissed

                                        loadInterstitialAd();
                                        try {
                                            new Handler().postDelayed(() -> startPlayback(rawIds.getResId(playingIndex)), 100);
                                        }catch (Exception e){

                                        }
                                    }
                                });
                                // appContext must be an Activity; otherwise the cast throws, the
                                // outer catch swallows it and the song is not started.
                                interstitialAd.show((Activity) appContext);
                            } else {//Null interstitialAd
                                // Example: at clickCount 6 with no ad loaded the song still
                                // starts, and if the load requested here succeeds, the next
                                // new-song tap shows the ad.
                                loadInterstitialAd();
                                new Handler().postDelayed(() -> startPlayback(rawIds.getResId(playingIndex)), 100);
                            }
                        } else {//Click Count less than 5
                            // Below the threshold the song starts after the same 100 ms delay
                            // every branch uses.
                            new Handler().postDelayed(() -> startPlayback(rawIds.getResId(playingIndex)), 100);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                // Without a network the tap changes no playback or counter state.
                Toast.makeText(appContext, appContext.getString(R.string.internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the shared statics, so a new adapter takes over playback state and helpers from any
     * earlier one. It needs a thread with a Looper, since new Handler(this) binds to the current
     * thread's looper. The first ad request starts at once.
     */
    public RawSongListAdapter(String[] titles, RawIdList rawIdList, Context c) {
        super();
        songTitles = titles;
        rawIds = rawIdList;
        appContext = c;
        mediaPlayer = null;
        // -1 stands for no playing row, so the first tap on any row takes the new-song branch.
        playingIndex = -1;
        adHelper = new AppPreferences(appContext);
        loadInterstitialAd();
        handler = new Handler(this);
    }

    /**
     * interstitialAd is set on load, nulled on failure and nulled again in onAdShowedFullScreenContent(). A null value makes
     * the next new-song tap request another.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // These callbacks run after load returns; they write interstitialAd and, on success,
            // attach a logging callback.
            InterstitialAdLoadCallback listener = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i("Inter ads", adError.getMessage());
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.i("Inter ads", "onAdLoaded");

                    // Stays attached only until the gate in onClick installs its own callback on
                    // the same ad.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                        }

                    });
                }
            };
            // The unit id comes from string resources; anything thrown here only produces the
            // error toast.
            InterstitialAd.load(appContext, appContext.getString(R.string.interstitial_ad_unit_id),
                    adRequest, listener);
        } catch (Exception e) {
            Toast.makeText(appContext, "Some error has occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, acting only on the shared fields, and called from the completion listener. The row
     * is reset, which removes pending ticks, before the player is released. When mediaPlayer is
     * null, release() throws and the catch skips the rest, leaving playingIndex unchanged.
     */
    public static void stopPlayback() {
        try {
            if (currentHolder != null) {
                resetHolder(currentHolder);
            }
            mediaPlayer.release();
            if (currentHolder != null) {
                // Zeroes the bar a second time, after release.
                currentHolder.progressBar.setProgress(0);
            }
            mediaPlayer = null;
            // Any later tap, even on the same row, now counts as a new-song tap.
            playingIndex = -1;
        } catch (Exception ignored) {
        }
    }

    private void startPlayback(int resId) {
        try {

            String fullResourcePath =
                    "android.resource://" + appContext.getPackageName() + "/" + resId;
            Uri uri = Uri.parse(fullResourcePath);
            // A second delayed start from a quick tap on another row replaces the first player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // STREAM_MUSIC routes the song as media audio.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(appContext, uri);
            // prepareAsync returns at once; the listener below starts the song when preparation
            // finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // When the song ends, stopPlayback resets the row and frees the player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }
                    });
                    mediaPlayer.start();
                    // Sets the bar's max to the duration in milliseconds and begins the tick
                    // chain; a 30000 ms song gets about 300 ticks.
                    updateProgress();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a row to its idle look: ticks removed only when it is the current row, bar disabled
     * and zeroed, play icon shown. Static because stopPlayback needs it. The visibility step
     * targets currentHolder, not svh, and its own try keeps a null currentHolder from skipping the
     * icon step.
     */
    public static void resetHolder(RawSongViewHolder svh) {
        try {
            if (svh == currentHolder) {
                handler.removeMessages(1845);
            }
            svh.progressBar.setEnabled(false);
            svh.progressBar.setProgress(0);
            try {
                currentHolder.playButton.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
            svh.playButton.setBackgroundResource(R.mipmap.circled_play_100);
        } catch (Exception ignored) {
        }
    }

    /**
     * Syncs the current row with the player, with max set to the duration and progress to the
     * position, so 12000 of 30000 ms fills 40 percent. While playing it queues the next tick in
     * 100 ms and shows pause; otherwise it cancels pending ticks and shows play. A null holder or
     * player throws, and the catch leaves the row as it was.
     */
    private void updateProgress() {
        try {
            currentHolder.progressBar.setMax(mediaPlayer.getDuration());
            currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
            Log.e("SetCurrPosition1", "" + mediaPlayer.getCurrentPosition());
            currentHolder.progressBar.setEnabled(true);
            if (mediaPlayer.isPlaying()) {
                handler.sendEmptyMessageDelayed(1845, 100);
                currentHolder.playButton.setBackgroundResource(R.mipmap.circled_pause_100);
            } else {
                handler.removeMessages(1845);
                currentHolder.playButton.setBackgroundResource(R.mipmap.circled_play_100);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Holders are reused, so each bind either adopts the holder for the playing position or resets
     * it, clearing state left from another row.
     */
    @Override
    public void onBindViewHolder(RawSongViewHolder holder, final int position) {
        String thisTitle = songTitles[position];
        holder.titleView.setText(thisTitle);

        if (position == playingIndex) {
            currentHolder = holder;
            updateProgress();
        } else {
            resetHolder(holder);
        }
        // Pausing, clearing playingIndex and rebinding all rows leaves every row idle while the
        // paused player stays in mediaPlayer; the next tap on any row takes the new-song branch
        // and releases it.
        holder.setAsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playingIndex = -1;
                    notifyDataSetChanged();
                }
                // Opens the setting dialog with the row position and type 1, where the streamed
                // list passes type 3.
                Intent i1 = new Intent(appContext, dialog_setting.class);
                i1.putExtra("pos", position);
                i1.putExtra("type", 1);
                appContext.startActivity(i1);
            }
        });

    }

    @Override
    public RawSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the single_list layout, so viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_list, parent, false);
        return new RawSongViewHolder(itemView);

    }

    /**
     * If holder.getAdapterPosition() is the playing index, ticks stop and currentHolder is cleared. Playback itself
     * continues.
     */
    @Override
    public void onViewRecycled(RawSongViewHolder holder) {
        super.onViewRecycled(holder);
        if (playingIndex == holder.getAdapterPosition()) {
            resetHolder(currentHolder);
            currentHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        // The title array sets the row count, so rawIds must answer every position from 0 to
        // songTitles.length - 1.
        return songTitles.length;
    }

    /**
     * Each 1845 tick copies the position into the bar and requeues itself 100 ms later, so one
     * chain runs while a song plays. A null holder or player throws before the requeue, ending the
     * chain, and false is returned; other message codes also return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1845) {
            try {
                currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", "" + mediaPlayer.getCurrentPosition());
                try {
                    // A non-zero position means playback has begun, so the button is forced
                    // visible.
                    if (mediaPlayer.getCurrentPosition() != 0)
                        currentHolder.playButton.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {

                }
                handler.sendEmptyMessageDelayed(1845, 100);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }


}
