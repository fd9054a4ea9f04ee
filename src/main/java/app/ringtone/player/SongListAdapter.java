/*
 * Backs a list of streamed songs whose URLs sit in songUrls at the same positions as songTitles.
 * Static fields hold one MediaPlayer, the playing position and the row showing it, so
 * SetAsClickListener, the completion listener and the static helpers act on the same state. A tap
 * on a new row shows a spinning loading icon, counts toward an interstitial ad and, after 100 ms
 * or after the ad closes, calls startPlayback. Progress comes from 1845 messages that
 * handleMessage requeues every 100 ms.
 */
package app.ringtone.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.androidringtone2019.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements Handler.Callback{

    /**
     * Null before the first delayed start runs and after stopPlayback; it belongs to the row at
     * playingIndex.
     */
    public static MediaPlayer mediaPlayer;
    public static Context appContext;
    /**
     * Position of the row being prepared or played, or -1 for none; set on the tap, 100 ms or an
     * ad before the player exists.
     */
    public static int playingIndex;
    /**
     * True from startPlayback until onPrepared. While it is true, updateProgress keeps the loading
     * spinner on the button instead of the play icon. A failed start clears it too.
     */
    private boolean preparing = false;
    /**
     * Bound to the constructing thread with this adapter as callback; it carries only the progress
     * ticks.
     */
    public static Handler handler;
    /**
     * Holder showing the playing row, or null after that row is recycled.
     */
    public static SongViewHolder currentHolder;
    public static String[] songTitles;
    /**
     * Stream URLs by row position; onClick and DownloadTask both index it.
     */
    public static String[] songUrls;
    /**
     * New-song taps since the last reset.
     */
    public int clickCount = 0;
    /**
     * Kept so updateProgress can restart the spinner on a rebound row while preparing.
     */
    private Animation loadingAnimation;
    /**
     * Receives the remove-ads query for the gate in onClick.
     */
    private AppPreferences adHelper;

    /**
     * Null while no ad is loaded; the load callback sets it later.
     */
    private InterstitialAd interstitialAd;

    /**
     * Binds one row's views and its play button; the set-as listener is attached per bind.
     */
    class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button playButton;
        public TextView titleView;
        public ProgressBar progressBar;
        public Button setAsButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);

            playButton = itemView.findViewById(R.id.playbtn);
            playButton.setOnClickListener(this);

            progressBar = itemView.findViewById(R.id.circularProgressBar1);
            setAsButton = itemView.findViewById(R.id.setasbtn);

        }

        @Override
        public void onClick(View view) {
            if (NetworkChecker.isNetworkAvailable(appContext)) {
                try {

                    if (getAdapterPosition() == playingIndex) {
                        // While the song is still preparing, the tap leaves the player be, and
                        // onPrepared starts it.
                        if (preparing) {
                            return;
                        }
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        // Refreshes the icon and starts or stops the tick chain to match the new
                        // state.
                        updateProgress();
                    } else {

                        // The delayed lambdas read playingIndex when they run, so after two quick
                        // taps both starts use the second row's URL.
                        playingIndex = getAdapterPosition();

                        if (mediaPlayer != null) {
                            if (currentHolder != null) {
                                // Resetting first removes ticks and the old row's spinner before
                                // the player is released.
                                resetHolder(currentHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        currentHolder = this;
                        // The spinner shows at once, before any delay or ad; preparing is set only
                        // when startPlayback runs.
                        playButton.setBackgroundResource(R.mipmap.ic_loading1);
                        loadingAnimation = AnimationUtils.loadAnimation(
                                currentHolder.playButton.getContext(),
                                R.anim.ic_anim);
                        currentHolder.playButton.startAnimation(loadingAnimation);
                        clickCount++;
                        // A missing ad is requested here so a later gated tap can show it.
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                        // From the fifth new-song tap on, playback is gated. With ads removed, it
                        // plays at once. With an ad loaded, playback and the counter reset happen
                        // only inside onAdDismissedFullScreenContent(), which an ad that fails to
                        // show also calls. With no ad, it plays and the counter stays at 5 or
                        // more, so the next tap checks again.
                        if (clickCount >= 5) {
                            // Example: with ads removed the fifth tap resets the counter, so the
                            // tenth is the next one gated.
                            if (adHelper.getRemoveAds()) {
                                clickCount = 0;
                                new Handler().postDelayed(() -> startPlayback(songUrls[playingIndex]), 100);
                            } else if (interstitialAd != null) {
                                // Replaces the logging callback set in onAdLoaded for this ad.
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
                                            new Handler().postDelayed(() -> startPlayback(songUrls[playingIndex]), 100);
                                        }catch (Exception e){

                                        }
                                    }

                                });
                                // appContext must be an Activity; otherwise the cast throws, the
                                // outer catch swallows it, and the row keeps spinning without a
                                // song.
                                interstitialAd.show((Activity) appContext);

                            } else {//Null interstitialAd
                                // Example: at clickCount 7 with no ad the song starts, and if this
                                // load succeeds, tap eight shows the ad.
                                loadInterstitialAd();
                                new Handler().postDelayed(() -> startPlayback(songUrls[playingIndex]), 100);
                            }
                        } else {//Click Count less than 5
                            // Below the threshold the song starts after the same 100 ms delay the
                            // other branches use.
                            new Handler().postDelayed(() -> startPlayback(songUrls[playingIndex]), 100);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // Without a network the tap changes no playback or counter state.
                Toast.makeText(appContext, appContext.getString(R.string.internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the shared statics, so a new adapter takes over the state SetAsClickListener and the
     * helpers read. new Handler(this) needs a thread with a Looper, and the first ad request
     * starts at once.
     */
    public SongListAdapter(String[] titles, String[] loc, Context c) {
        super();
        songTitles = titles;
        songUrls = loc;
        appContext = c;
        mediaPlayer = null;
        // -1 makes the first tap on any row a new-song tap.
        playingIndex = -1;
        adHelper = new AppPreferences(appContext);
        loadInterstitialAd();
        handler = new Handler(this);
    }

    /**
     * On success the field holds the loaded ad, and on failure it is null. onAdShowedFullScreenContent() also nulls it, and
     * the next new-song tap then requests another.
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
     * Static, acting only on the shared fields; used by the completion listener, by a failed start
     * and elsewhere. Resetting the row removes ticks before release. With a null player, release()
     * throws and the catch leaves playingIndex unchanged.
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
            // Any later tap now counts as a new-song tap.
            playingIndex = -1;
        } catch (Exception ignored) {

        }
    }

    /**
     * A new player is created on every call. If setDataSource or prepareAsync throws, the
     * player is released and the row shows play again. One left by an earlier call is released.
     */
    private void startPlayback(String songPath) {
        // Set before any work so a rebind of this row during preparation keeps the spinner.
        preparing = true;
        try {
            Log.d("3723", "startMediaPlayer: " + songPath);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Here the path is the row's URL, so preparation streams over the network.
            mediaPlayer.setDataSource(songPath);
            // Returns at once; the listener below starts the song when preparation finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Cleared before start so updateProgress takes the playing branch.
                    preparing = false;
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // When the song ends, the row is reset and the player freed.
                            stopPlayback();
                        }
                    });
                    mediaPlayer.start();
                    // Sets the bar's max to the duration in milliseconds and starts the tick
                    // chain.
                    updateProgress();
                }
            });
        } catch (Exception ignored) {
            preparing = false;
            stopPlayback();
        }
    }


    /**
     * Returns a row to idle: ticks removed only for the current row, bar disabled and zeroed, play
     * icon shown. The visibility step targets currentHolder, not svh, inside its own try so a null
     * currentHolder cannot skip the icon and animation steps.
     */
    public static void resetHolder(SongViewHolder svh) {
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
            // Stops the loading spinner, which would otherwise keep turning over the play icon.
            svh.playButton.clearAnimation();
        } catch (Exception ignored) {
        }
    }

    /**
     * Syncs the current row with the player; 12000 of a 30000 ms song fills 40 percent. Playing
     * queues the next tick in 100 ms and shows pause, preparing shows the spinner, and otherwise
     * ticks are cancelled and play is shown. A null holder or player throws, and the catch leaves
     * the row as it was.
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
                currentHolder.playButton.clearAnimation();
            } else if (preparing) {
                currentHolder.playButton.setBackgroundResource(R.mipmap.ic_loading1);
                currentHolder.playButton.startAnimation(loadingAnimation);
            } else {
                handler.removeMessages(1845);
                currentHolder.playButton.setBackgroundResource(R.mipmap.circled_play_100);
                currentHolder.playButton.clearAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Holders are reused, so each bind either adopts the holder for the playing position or resets
     * it.
     */
    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        String thisTitle = songTitles[position];
        holder.titleView.setText(thisTitle);

        if (position == playingIndex) {
            currentHolder = holder;
            updateProgress();
        } else {
            resetHolder(holder);
        }

        // A new listener per bind captures this row's position.
        holder.setAsButton.setOnClickListener(new SetAsClickListener(this,position));

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the single_list layout, so viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_list, parent, false);
        return new SongViewHolder(itemView);
    }

    /**
     * If holder.getAdapterPosition() is the playing index, the shared holder is reset and cleared, which also stops
     * the ticks. Playback continues, and updateProgress restarts the ticks when that position is
     * bound again.
     */
    @Override
    public void onViewRecycled(SongViewHolder holder) {
        super.onViewRecycled(holder);
        if (playingIndex == holder.getAdapterPosition()) {
            resetHolder(currentHolder);
            currentHolder = null;
        }
    }


    @Override
    public int getItemCount() {
        // The title array sets the row count, so songUrls must cover the same positions.
        return songTitles.length;
    }


    /**
     * Each 1845 tick copies the position into the bar and requeues itself 100 ms later. A null
     * holder or player throws before the requeue, ending the chain, and false is returned, as for
     * any other code.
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
                } catch (Exception e) {

                }
                handler.sendEmptyMessageDelayed(1845, 100);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

}
