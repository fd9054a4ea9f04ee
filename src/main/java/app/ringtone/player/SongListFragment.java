/*
 * Shows the songs stored as raw resources, with names from a string array and 56 raw ids listed
 * inline, both passed to a RawSongListAdapter in a vertical RecyclerView. Before the list is set
 * up, view creation starts an interstitial ad load whose callbacks store the loaded ad in a field
 * or clear it. Failures while starting the load show a toast instead of propagating. stopPlayback
 * acts on the player held in RawSongListAdapter's static fields.
 */
package app.ringtone.player;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.androidringtone2019.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SongListFragment extends Fragment {
    RecyclerView recyclerView;
    private String[] names;
    RawSongListAdapter adapter;
    private InterstitialAd interstitialAd;
    private AppPreferences prefs;
    RawIdList rawIds;
    public SongListFragment() {
    }

    private void loadInterstitialAd() {
        // This catches only exceptions thrown while the load is started. Load failures arrive
        // later through onAdFailedToLoad().
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    this.requireContext(),
                    this.getString(R.string.interstitial_ad_unit_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("Inter ads", loadAdError.getMessage());
                            // A failure also drops any ad kept from an earlier load in this
                            // fragment.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interAd) {
                            interstitialAd = interAd;
                            Log.i("Inter ads", "onAdLoaded");
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Once shown, the ad is cleared, so the field holds only an ad
                                    // that has not yet been displayed.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // The user sees a short generic message; the exception is not logged or rethrown.
            Toast.makeText(getContext(), "Some error has occurred.", Toast.LENGTH_SHORT).show();
        }
    }


    public void stopPlayback() {
        try {
            // The nested catches swallow both a NullPointerException and an IllegalStateException
            // from isPlaying(), so neither of those escapes stopPlayback.
            if (RawSongListAdapter.mediaPlayer != null ) {
                try {
                    if (RawSongListAdapter.mediaPlayer.isPlaying()) {
                        RawSongListAdapter.mediaPlayer.release();
                        RawSongListAdapter.mediaPlayer = null;
                    }
                } catch (IllegalStateException e) {}
            }
        } catch(NullPointerException e){}

        try {
            if (adapter != null) {
                // Reset runs whenever the adapter exists, even if no player was released above.
                RawSongListAdapter.playingIndex = -1;
                adapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        // Preferences and the ad load come first, so the load starts before the list is built.
        prefs = new AppPreferences(getContext());
        loadInterstitialAd();
        recyclerView = view.findViewById(R.id.rv);
        names = getResources().getStringArray(R.array.songs_name_array);
        // 56 ids: 12 j, 6 aq, 11 ap, 4 ao, 5 an, 4 am, 4 al, 2 ak, 2 aj and 6 ai; getResId throws
        // ArrayIndexOutOfBoundsException for an index of 56 or more. The comma after the last id
        // is allowed by Java and adds no element.
        rawIds = new RawIdList(new int[]{
                R.raw.j1, R.raw.j2, R.raw.j3, R.raw.j4, R.raw.j5,R.raw.j6, R.raw.j7, R.raw.j8, R.raw.j9, R.raw.j10, R.raw.j11, R.raw.j12,
                R.raw.aq1, R.raw.aq2, R.raw.aq3, R.raw.aq4, R.raw.aq5,R.raw.aq6,
                R.raw.ap1, R.raw.ap2, R.raw.ap3, R.raw.ap4, R.raw.ap5,R.raw.ap6,R.raw.ap7, R.raw.ap8, R.raw.ap9, R.raw.ap10, R.raw.ap11,
                R.raw.ao1, R.raw.ao2, R.raw.ao3, R.raw.ao4,
                R.raw.an1, R.raw.an2, R.raw.an3,R.raw.an4,R.raw.an5,
                R.raw.am1, R.raw.am2, R.raw.am3,R.raw.am4,
                R.raw.al1, R.raw.al2, R.raw.al3,R.raw.al4,
                R.raw.ak1, R.raw.ak2,
                R.raw.aj1, R.raw.aj2,
                R.raw.ai1, R.raw.ai2, R.raw.ai3,R.raw.ai4,R.raw.ai5,R.raw.ai6,
        });

        adapter = new RawSongListAdapter(names, rawIds, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
}
