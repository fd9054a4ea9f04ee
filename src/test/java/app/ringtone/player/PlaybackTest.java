/*
 * Drives MainActivity's tabs in Robolectric and taps rows' play buttons. It then checks the
 * players the three list adapters keep in static mediaPlayer fields, the button background's
 * resource, toasts, ad log lines and the click counter. start() gives every data source a 1000 ms
 * duration and the current preparationDelay, records and configures each new MediaPlayer, and
 * resets the ad flag before launching the activity. tap waits 100 ms after each click, which is
 * enough to start a player with no preparation delay.
 */
package app.ringtone.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalridex.androidringtone2019.MainActivity;
import com.dalridex.androidringtone2019.MainActivityTest;
import com.dalridex.androidringtone2019.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 4: a row's play button in each of the launcher's three lists. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity activity;
    /**
     * Read by the media info provider each time a source is set, so a test changes it before
     * tapping; 0 makes preparation immediate.
     */
    private int preparationDelay = 0;
    /**
     * Every player created during the test, in creation order, so leftovers can be checked for
     * release.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, preparationDelay));
        // A call in the wrong state puts a player into its error state, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // Static flag that some tests set to true; resetting it here keeps one test's setting out
        // of the next.
        InterstitialAd.failsToShow = false;
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View button(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // positions on screen can be tapped.
        return MainActivityTest.list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.playbtn);
    }

    private void tap(int position) {
        button(position).performClick();
        idle(100);
    }

    private int icon(int position) {
        // The resource id the background drawable was made from, compared with the play, pause and
        // loading mipmaps.
        return shadowOf(button(position).getBackground()).getCreatedFromResId();
    }

    private DataSource raw(int id) {
        // The android.resource URI form built here must equal what the adapter hands the player
        // for a raw resource.
        return DataSource.toDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + id));
    }

    /**
     * Selecting fires onTabSelected; the new fragment appears once list() idles the looper.
     */
    private void showTab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
    }

    @Test
    public void bundledSongPlaysPausesAndResumes() {
        tap(0);
        MediaPlayer player = RawSongListAdapter.mediaPlayer;
        assertEquals(raw(R.raw.j1), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.circled_pause_100, icon(0));
        // A second tap on the playing row pauses the same player, so the third tap resumes it
        // rather than creating another.
        tap(0);
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.circled_play_100, icon(0));
        tap(0);
        assertTrue(player.isPlaying());
    }

    @Test
    public void anotherRowStopsTheFirstAndCompletionResetsTheRow() {
        tap(0);
        MediaPlayer first = RawSongListAdapter.mediaPlayer;
        tap(1);
        // END means the first row's player was released when the second row started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.mipmap.circled_play_100, icon(0));
        assertEquals(raw(R.raw.j2), shadowOf(RawSongListAdapter.mediaPlayer).getDataSource());
        assertEquals(R.mipmap.circled_pause_100, icon(1));

        // 1000 ms equals the duration from start(), so playback completes, which clears the static
        // player and sets the index to -1.
        idle(1000);
        assertNull(RawSongListAdapter.mediaPlayer);
        assertEquals(-1, RawSongListAdapter.playingIndex);
        assertEquals(R.mipmap.circled_play_100, icon(1));
    }

    @Test
    public void offlineShowsAToastAndPlaysNothing() {
        // With no active network the tap produces only the internet toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(0);
        assertEquals(activity.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
        assertNull(RawSongListAdapter.mediaPlayer);
    }

    @Test
    public void everyFifthNewSongPlaysAfterTheAdOrAtOnceWithRemoveAds() {
        RawSongListAdapter adapter = (RawSongListAdapter) MainActivityTest.list(activity).getAdapter();
        // Four different rows count four new songs; the fifth tap reaches the ad.
        for (int i = 0; i < 4; i++) {
            tap(i);
        }
        assertEquals(4, adapter.clickCount);
        // Baseline, so only ad loads after this point are counted.
        int adsLoaded = ShadowLog.getLogsForTag("Inter ads").size();
        tap(4);
        // The shown ad is used up and the next one is loaded once it is dismissed.
        assertEquals(adsLoaded + 1, ShadowLog.getLogsForTag("Inter ads").size());
        assertEquals(0, adapter.clickCount);
        assertEquals(raw(R.raw.j5), shadowOf(RawSongListAdapter.mediaPlayer).getDataSource());
        assertTrue(RawSongListAdapter.mediaPlayer.isPlaying());

        // An ad that fails to show lets the song play all the same.
        InterstitialAd.failsToShow = true;
        // Five more rows bring the counter back to five, and it ends at 0 even though the ad
        // fails.
        for (int i = 0; i < 5; i++) {
            tap(i);
        }
        assertEquals(0, adapter.clickCount);
        assertEquals(raw(R.raw.j5), shadowOf(RawSongListAdapter.mediaPlayer).getDataSource());
        assertTrue(RawSongListAdapter.mediaPlayer.isPlaying());

        // The preference is stored, so the adapter sees it on the next taps; the counter still
        // returns to 0 after five.
        new AppPreferences(activity).setRemoveAds(true);
        for (int i = 0; i < 5; i++) {
            tap(i);
        }
        // One ad was loaded after each of the two used ones; with ads removed, none is.
        assertEquals(adsLoaded + 2, ShadowLog.getLogsForTag("Inter ads").size());
        assertEquals(0, adapter.clickCount);
        assertTrue(RawSongListAdapter.mediaPlayer.isPlaying());
    }

    @Test
    public void notificationSoundPlays() {
        // Tab 1 is the notification list; with the flag set, every ad in this test fails to show.
        showTab(1);
        InterstitialAd.failsToShow = true;
        tap(0);
        assertEquals(raw(R.raw.yb1), shadowOf(RingtoneAdapter.mediaPlayer).getDataSource());
        assertTrue(RingtoneAdapter.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.circled_pause_100, icon(0));

        // The fifth new sound plays although its ad fails to show.
        for (int i = 1; i < 5; i++) {
            tap(i);
        }
        // Rows 1 to 4 are four more new sounds, so row 4 is the fifth.
        assertEquals(raw(R.raw.y3), shadowOf(RingtoneAdapter.mediaPlayer).getDataSource());
        assertTrue(RingtoneAdapter.mediaPlayer.isPlaying());

        // Two rows tapped within the start delay: the last one plays and no other player is left.
        button(1).performClick();
        button(2).performClick();
        idle(100);
        assertEquals(raw(R.raw.y1), shadowOf(RingtoneAdapter.mediaPlayer).getDataSource());
        assertTrue(RingtoneAdapter.mediaPlayer.isPlaying());
        // Every other recorded player, including those from earlier taps, must have been released.
        for (MediaPlayer player : players) {
            if (player != RingtoneAdapter.mediaPlayer) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    @Test
    public void onlineSongStreamsWithTheLoadingIconUntilPrepared() {
        // A 500 ms preparation keeps the player in PREPARING past tap's 100 ms idle.
        preparationDelay = 500;
        showTab(2);
        // Idles so the list is laid out before the choreographer is paused.
        MainActivityTest.list(activity);
        // The spinning loading icon would otherwise move the clock on frame by frame.
        ShadowChoreographer.setPaused(true);
        tap(0);
        // The space in the file name appears percent-encoded in the URL built from AUDIO_PATH.
        assertEquals(DataSource.toDataSource(activity.getString(R.string.AUDIO_PATH) + "Morning%20Bell.mp3"),
                shadowOf(SongListAdapter.mediaPlayer).getDataSource());
        assertEquals(R.mipmap.ic_loading1, icon(0));
        // A second tap while it prepares leaves it preparing.
        tap(0);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(SongListAdapter.mediaPlayer).getState());
        // 200 ms passed over the two taps; 500 more takes the clock past the 500 ms preparation.
        idle(500);
        assertTrue(SongListAdapter.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.circled_pause_100, icon(0));
    }

    @Test
    public void failedDownloadShowsTheFailedToast() {
        showTab(2);
        SongListAdapter adapter = (SongListAdapter) MainActivityTest.list(activity).getAdapter();
        // The target sits in a subdirectory of the cache that the test never creates.
        File target = new File(activity.getCacheDir(), "missing/Morning Bell.mp3");
        // run() executes on the test thread; idle(0) then runs what it posted to the main looper
        // before the toast is checked.
        new DownloadTask(new SetAsClickListener(adapter, 0), target.getPath(), new Handler(Looper.getMainLooper())).run();
        idle(0);
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertFalse(target.exists());
    }
}
