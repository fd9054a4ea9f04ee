/*
 * Checks that an ExtendableSavedState survives a Parcel round trip. The test builds one over a
 * super-state Bundle, adds two keyed bundles, writes it to a Parcel, rewinds, and recreates it
 * through CREATOR. It then checks both the keyed bundles and the super state.
 */
package savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void keyedBundlesAndTheSuperStateSurviveAParcel() {
        Bundle superState = new Bundle();
        superState.putString("view", "list");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        // Two entries, "k0" and "k1", each holding its own index under "n", so a mixed-up or
        // dropped key shows in the asserts below.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("n", i);
            state.states.put("k" + i, bundle);
        }
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so reading without this rewind would
        // start past everything written.
        parcel.setDataPosition(0);

        ExtendableSavedState back = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        assertEquals(2, back.states.size());
        assertEquals(0, back.states.get("k0").getInt("n"));
        assertEquals(1, back.states.get("k1").getInt("n"));
        assertEquals("list", ((Bundle) back.getSuperState()).getString("view"));
    }
}
