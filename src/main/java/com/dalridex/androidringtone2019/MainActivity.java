/*
 * Swaps one of three list fragments into R.id.content by tab position and, when a tab is left,
 * stops the playback of the fragment at that position. The fragments are created once with the
 * activity, and the same instances are reused on every switch. onCreate shows the first tab's list
 * itself rather than waiting for a selection event.
 */
package com.dalridex.androidringtone2019;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.ringtone.player.AudioListFragment;
import app.ringtone.player.NotificationFragment;
import app.ringtone.player.SongListFragment;

/**
 * Launcher: the bundled songs, the notification sounds and the online songs as three tabs. The
 * chosen tab's list is shown below them; leaving a tab stops that list's playback.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * The position order 0, 1, 2 of these three must match the array in onTabSelected and the
     * branches in onTabUnselected.
     */
    private final SongListFragment songs = new SongListFragment();
    private final NotificationFragment notifications = new NotificationFragment();
    private final AudioListFragment online = new AudioListFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);
        onTabSelected(tabs.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment[] fragments = {songs, notifications, online};
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragments[tab.getPosition()])
                .commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Any position other than 0 or 1 is taken as the online list.
        if (tab.getPosition() == 0) {
            songs.stopPlayback();
        } else if (tab.getPosition() == 1) {
            notifications.stopPlayback();
        } else {
            online.stopPlayback();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
