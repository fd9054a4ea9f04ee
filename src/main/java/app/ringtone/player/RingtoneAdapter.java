/*
 * Binds an array of ringtone titles to list rows, each with a play/pause button, a progress bar
 * and a "set as" button. All playback state lives in static fields shared by every row: one
 * MediaPlayer, the playing adapter position and the holder showing progress. Tapping a new row
 * releases the old player and, 100 ms later, calls playResource, sometimes after an interstitial
 * ad. Once prepared, updateProgress posts message 1845 to this adapter's Handler, and
 * handleMessage reposts it every 100 ms. Binding and recycling reset rows that are not the playing
 * position, so reused views never show stale progress.
 */
package app.ringtone.player;

import android.app.Activity;
import android.content.ContentResolver;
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

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> implements Handler.Callback {

    /**
     * Single player for the whole list; null when nothing is loaded.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose ringtone is loaded, or -1 when none is.
     */
    public static int playingPosition;
    public static String[] songNames;
    public static RawIdList resolver;
    public static Context appContext;
    /**
     * New-row selections since the last ad or reset; compared against 5 in onClick.
     */
    public int clickCount = 0;
    private AppPreferences adPolicy;

    /**
     * Row that receives progress updates; set on tap and when the playing position is rebound,
     * cleared when that row's view is recycled.
     */
    public static RingtoneViewHolder currentHolder;
    private InterstitialAd interstitialAd;
    /**
     * Static so the static stopPlayback and resetHolder can cancel message 1845; each new adapter
     * replaces it with a handler calling back into itself.
     */
    public static Handler progressHandler;


    /**
     * Overwrites the shared static state, so the most recently built adapter owns playback and the
     * progress handler.
     */
    public RingtoneAdapter(String[] names, RawIdList rawIdList, Context context) {
        songNames = names;
        resolver = rawIdList;
        mediaPlayer = null;
        appContext = context;
        playingPosition = -1;
        adPolicy = new AppPreferences(appContext);

        loadInterstitialAd();
        progressHandler = new Handler(this);
    }
    /**
     * Loading is asynchronous: interstitialAd stays null until onAdLoaded runs, and a failed load
     * leaves it null, so onClick checks it before showing.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    appContext,
                    appContext.getString(R.string.interstitial_ad_unit_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.i("Inter ads", "onAdLoaded");
                            // onClick installs its own callback before calling show, replacing
                            // this one.
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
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

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("Inter ads", loadAdError.getMessage());
                            interstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(appContext, "Some error has occurred.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Static so the completion listener can call it; resetHolder runs first so pending progress
     * messages are cancelled before the player is released and nulled.
     */
    public static void stopPlayback() {
        try {
            if (currentHolder != null) {
                resetHolder(currentHolder);
            }
            mediaPlayer.release();
            if (currentHolder != null) {
                currentHolder.progressBar.setProgress(0);
            }
            mediaPlayer = null;
            playingPosition = -1;
        } catch (Exception ignored) {
        }
    }
    private void playResource(int rawId) {
        try {
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + appContext.getPackageName() + "/" + rawId);
            // A second delayed start from a quick tap on another row replaces the first player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(appContext, uri);
            // Returns at once; start and the first progress update happen only in onPrepared
            // below.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Finishing playback resets the row and marks nothing as playing.
                            stopPlayback();
                        }

                    });
                    mediaPlayer.start();
                    // Starts the 1845 refresh loop, since the player is now playing.
                    updateProgress();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The refresh loop is cancelled only when resetting the current holder, so rebinding some
     * other row never stops the playing row's updates.
     */
    public static void resetHolder(RingtoneViewHolder holder) {
        try {
            if (holder == currentHolder) {
                progressHandler.removeMessages(1845);
            }
            holder.progressBar.setEnabled(false);
            holder.progressBar.setProgress(0);
            try {
                currentHolder.playButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            holder.playButton.setBackgroundResource(R.mipmap.circled_play_100);
        } catch (Exception ignored) {
        }
    }
    /**
     * Progress is measured in milliseconds: max is the duration, progress the current position.
     * Called after a pause/start toggle and when the playing row is rebound, so a rebind restarts
     * the loop.
     */
    private void updateProgress() {
        try {
            currentHolder.progressBar.setMax(mediaPlayer.getDuration());
            currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
            Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
            currentHolder.progressBar.setEnabled(true);


            // While playing, message 1845 keeps refreshing the progress bar every 100 ms
            if (mediaPlayer.isPlaying()) {
                progressHandler.sendEmptyMessageDelayed(1845, 100);
                currentHolder.playButton.setBackgroundResource(R.mipmap.circled_pause_100);
            } else {
                progressHandler.removeMessages(1845);
                currentHolder.playButton.setBackgroundResource(R.mipmap.circled_play_100);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(final RingtoneViewHolder holder, final int position) {
        // A recycled view may now show the playing position, so it takes over as currentHolder;
        // any other position is reset.
        String ringtoneTitle = songNames[position];
        holder.title.setText(ringtoneTitle);

        if (position == playingPosition) {
            currentHolder = holder;
            updateProgress();
        } else {
            resetHolder(holder);
        }
        holder.setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing and setting playingPosition to -1 before leaving; notifyDataSetChanged
                // rebinds every row into its reset state. The paused player is kept, not released.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playingPosition = -1;
                    RingtoneAdapter.this.notifyDataSetChanged();
                }
                Intent intent = new Intent(appContext, dialog_setting.class);
                intent.putExtra("pos", position);
                intent.putExtra("type", 2);
                appContext.startActivity(intent);
            }
        });

    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_list, parent, false);
        return new RingtoneViewHolder(itemView);
    }

    /**
     * When the playing row's view is recycled, currentHolder is dropped; handleMessage then throws
     * inside its try, stops reposting, and the loop waits for onBindViewHolder to restore a
     * holder.
     */
    @Override
    public void onViewRecycled(RingtoneViewHolder holder) {
        super.onViewRecycled(holder);
        if (playingPosition == holder.getAdapterPosition()) {
            resetHolder(currentHolder);
            currentHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        return songNames.length;
    }

    /**
     * Each 1845 message copies the player position to the bar and reposts itself after 100 ms. Any
     * exception, such as a null player or holder, skips the repost and ends the loop; other
     * message codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1845) {
            try {
                currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                try {
                    // The play button is shown again once playback has moved past position 0.
                    if (mediaPlayer.getCurrentPosition() != 0)
                        currentHolder.playButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                progressHandler.sendEmptyMessageDelayed(1845, 100);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Inner, not static, so onClick can reach the adapter's clickCount, adPolicy, interstitialAd
     * and playResource.
     */
    class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public Button playButton;
        public ProgressBar progressBar;
        public Button setAsButton;
        public RingtoneViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.song_name);
            playButton = view.findViewById(R.id.playbtn);
            playButton.setOnClickListener(this);
            progressBar = view.findViewById(R.id.circularProgressBar1);
            setAsButton = view.findViewById(R.id.setasbtn);
        }
        @Override
        public void onClick(View v) {
            // Nothing happens without a network: neither toggling nor new playback.
            if (NetworkChecker.isNetworkAvailable(appContext)) {
                try {
                    // Same row: toggle pause/start and refresh icon and loop. Other row: release
                    // the old player, take over currentHolder, count the click and schedule
                    // playback.
                    if (this.getAdapterPosition() == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        updateProgress();
                    } else {
                        playingPosition = this.getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (currentHolder != null) {
                                resetHolder(currentHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // Set before the player exists, so updateProgress in onPrepared targets
                        // this row.
                        currentHolder = RingtoneViewHolder.this;
                        clickCount++;
                        adPolicy.incrementCounter();

                        // Preloads early so an ad is more likely ready by the fifth selection.
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }

                        // Every fifth new ringtone an interstitial is shown before playback
                        if (clickCount >= 5) {
                            // When getRemoveAds() is true, no ad is shown, but the count still
                            // resets.
                            if (adPolicy.getRemoveAds()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Runnable reads playingPosition when it runs, not
                                        // when posted, so it plays whichever row was tapped last.
                                        playResource(resolver.getResId(playingPosition));
                                    }
                                }, 100);
                                clickCount = 0;
                            } else {
                                // Playback starts only from the dismiss callback, which also
                                // resets the count and preloads the next ad; an ad that fails to
                                // show goes the same way.
                                if (interstitialAd != null) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            clickCount = 0;
                                            interstitialAd = null;
                                            loadInterstitialAd();
                                            try {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playResource(resolver.getResId(playingPosition));
                                                    }
                                                }, 100);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    // Requires appContext to be an Activity; otherwise the cast
                                    // throws, the outer catch swallows it, and nothing plays.
                                    interstitialAd.show((Activity) appContext);
                                } else {
                                    // No ad ready: play anyway but leave clickCount at or above 5,
                                    // so the next new selection tries to show an ad again.
                                    loadInterstitialAd();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            playResource(resolver.getResId(playingPosition));
                                        }
                                    }, 100);
                                }
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playResource(resolver.getResId(playingPosition));
                                }
                            }, 100);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                Toast.makeText(appContext, appContext.getString(R.string.internet), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
