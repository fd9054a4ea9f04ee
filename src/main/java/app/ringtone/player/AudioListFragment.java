/*
 * Builds a list of streamed songs. Display names come from a string array, and each becomes a URL
 * by percent-encoding spaces and adding a base path and .mp3. Names and URLs go by index to a
 * SongListAdapter in a vertical RecyclerView, and stopPlayback stops the player held in
 * SongListAdapter's static field.
 */
package app.ringtone.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.androidringtone2019.R;

public class AudioListFragment extends Fragment {

    RecyclerView recyclerView;
    private String[] originalNames;
    private String[] urlNames;
    private String[] audioPaths;
    SongListAdapter adapter;
    private int count;

    public AudioListFragment() {
    }

    public void stopPlayback() {
        try {
            if (SongListAdapter.mediaPlayer != null ) {
                try {
                    // Release and reset happen only when isPlaying() is true; the catch covers a
                    // player whose state does not allow isPlaying().
                    if (SongListAdapter.mediaPlayer.isPlaying()) {
                        SongListAdapter.mediaPlayer.release();
                        SongListAdapter.mediaPlayer = null;
                    }
                } catch (IllegalStateException e) {}
            }
        } catch(NullPointerException e){}

        try {
            if (adapter != null) {
                SongListAdapter.playingIndex = -1;
                adapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {}
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.activity_recycler_view_vertical, container, false);
        recyclerView = view.findViewById(R.id.rvContacts);

        originalNames = getResources().getStringArray(R.array.original_name_array);
        count = originalNames.length;
        urlNames = new String[count];
        audioPaths = new String[count];
        for (int i = 0; i < count; i++) {
            // Only spaces are encoded; other characters go into the URL unchanged, e.g. "My Song"
            // becomes "My%20Song".
            urlNames[i] = originalNames[i].replace(" ", "%20");
        }
        for (int i = 0; i < count; i++) {
            // With that example the path is the AUDIO_PATH string followed by My%20Song.mp3;
            // audioPaths[i] always lines up with originalNames[i].
            audioPaths[i] = getResources().getString(R.string.AUDIO_PATH) + urlNames[i] + ".mp3";
        }

        adapter = new SongListAdapter(originalNames,audioPaths, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
}
