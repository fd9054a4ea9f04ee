/*
 * Robolectric tests of the launcher, plus list and rows helpers that the other test classes use to
 * reach the RecyclerView inside R.id.content. One test selects each tab and checks the visible row
 * names and button label against that tab's string array, printing what it finds. The other plays
 * row 0 on each tab, selects the next tab and checks that the player was released.
 */
package com.dalridex.androidringtone2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ringtone.player.RawSongListAdapter;
import app.ringtone.player.RingtoneAdapter;
import app.ringtone.player.SongListAdapter;

/** The start: run alone, it prints what the first screen of each tab shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The list that the chosen tab shows. */
    public static RecyclerView list(MainActivity activity) {
        // Idling first runs pending fragment transactions and layout, so the child is the chosen
        // tab's list; a child that is not a RecyclerView would fail the cast.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    static List<String> rows(MainActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        // Child views are only the rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.song_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachTabShowsTheNamesOfItsArray() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Same order as the tabs, so arrays[t] belongs to tab t.
        int[] arrays = {R.array.songs_name_array, R.array.notifications_name_array, R.array.original_name_array};
        for (int t = 0; t < tabs.getTabCount(); t++) {
            tabs.getTabAt(t).select();
            List<String> shown = rows(activity);
            String word = ((TextView) list(activity).getChildAt(0).findViewById(R.id.playbtn)).getText().toString();
            System.out.println("[" + tabs.getTabAt(t).getText() + "] " + word + " buttons: " + String.join(" | ", shown));
            assertEquals(activity.getString(R.string.play), word);
            List<String> names = Arrays.asList(activity.getResources().getStringArray(arrays[t]));
            assertTrue(shown.size() > 1);
            // The visible rows are the leading slice of the array, because a fresh list starts at
            // its top.
            assertEquals(names.subList(0, shown.size()), shown);
            // The adapter holds every name even though only some rows are shown.
            assertEquals(names.size(), list(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void leavingATabStopsItsPlayback() {
        // Zero preparation delay, so the 100 ms idle after each click is enough to start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int t = 0; t < 3; t++) {
            tabs.getTabAt(t).select();
            list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playbtn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MediaPlayer[] players = {RawSongListAdapter.mediaPlayer, RingtoneAdapter.mediaPlayer, SongListAdapter.mediaPlayer};
            assertTrue(players[t].isPlaying());
            // (t + 1) % 3 wraps from tab 2 back to 0, so each tab is left once.
            tabs.getTabAt((t + 1) % 3).select();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[t]).getState());
        }
    }
}
