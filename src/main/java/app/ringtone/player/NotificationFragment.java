/*
 * Shows the notification sounds, with names from a string array and raw audio resource ids listed
 * inline, both passed to a RingtoneAdapter that fills a vertical RecyclerView. Each time the view
 * is built it also starts loading an interstitial ad into a field, which the load and full-screen
 * callbacks set or clear. stopPlayback reaches the player through RingtoneAdapter's static fields,
 * so it acts on whatever player that class holds, not on one owned by this fragment.
 */
package app.ringtone.player;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class NotificationFragment extends Fragment {
    RecyclerView recyclerView;
    RingtoneAdapter adapter;
    RawIdList rawIds;
    private String[] names;
    private InterstitialAd interstitialAd;
    private AppPreferences prefs;

    public NotificationFragment() {
    }
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // requireContext() throws IllegalStateException when the fragment is not attached; here it
        // runs from onCreateView, where a context is present. The load is asynchronous, and the
        // field stays as it was until a callback fires.
        InterstitialAd.load(
                this.requireContext(),
                this.getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Inter ads", loadAdError.getMessage());
                        // A failed load leaves no ad to show.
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
                                // Clears the field once the ad is on screen, so the same ad object
                                // is not kept for another show.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }


    public void stopPlayback() {
        try {
            if (RingtoneAdapter.mediaPlayer != null ) {
                try {
                    // Only a playing player is released and set to null; a paused or stopped one
                    // is left in place.
                    if (RingtoneAdapter.mediaPlayer.isPlaying()) {
                        RingtoneAdapter.mediaPlayer.release();
                        RingtoneAdapter.mediaPlayer = null;
                    }
                } catch (IllegalStateException e) {}
            }
        } catch(NullPointerException e){}

        try {
            if (adapter != null) {
                // -1 is written before notifyDataSetChanged(), which rebinds every row, so the
                // rows see the cleared position.
                RingtoneAdapter.playingPosition = -1;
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
        View view = inflater.inflate(R.layout.fragment_song_list2, container, false);
        recyclerView = view.findViewById(R.id.rv2);
        names = getResources().getStringArray(R.array.notifications_name_array);
        // 31 ids are listed here, and RawIdList.getResId(i) returns the i-th of them, so an index
        // past 30 throws ArrayIndexOutOfBoundsException.
        rawIds = new RawIdList(new int[]{
                R.raw.yb1, R.raw.ya1, R.raw.y1, R.raw.y2, R.raw.y3, R.raw.y4, R.raw.y5,R.raw.y6,R.raw.y7, R.raw.y8,
                R.raw.z1, R.raw.z2, R.raw.z3, R.raw.z4, R.raw.z5,R.raw.z6, R.raw.z7, R.raw.z8,R.raw.z9,
                R.raw.n1, R.raw.n2, R.raw.n3,R.raw.n4,R.raw.n5, R.raw.n6, R.raw.n7,R.raw.n8,R.raw.n9,R.raw.n10,R.raw.n11,R.raw.n12

        });

        adapter = new RingtoneAdapter(names, rawIds, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        prefs = new AppPreferences(getContext());
        // Each new view starts a fresh load; a later successful load replaces the field.
        loadInterstitialAd();
        return view;
    }
}
