/*
 * Registers the user-agent publisher in a Firebase ComponentRuntime next to two library-version
 * components. One version is fixed, and the other is derived from the Context. The test then
 * checks that the published user agent is exactly their space-separated name/version pairs.
 */
package y4;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import kotlin.KotlinVersion;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void joinsTheNameVersionPairsOfTheRegisteredLibraries() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes any executor work run on the calling thread. The empty list adds no
        // registrars, so only the four components given here exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("kotlin", KotlinDetector.detectVersion()),
                LibraryVersionComponent.fromContext("app", Context::getPackageName));

        // The limit -1 keeps trailing empty strings, so a stray separator would add an element and
        // fail the length check.
        String[] pairs = runtime.get(UserAgentPublisher.class).getUserAgent().split(" ", -1);
        assertEquals(2, pairs.length);
        // The pairs are compared as sets because the test does not fix their order.
        assertEquals(new HashSet<>(Arrays.asList("kotlin/" + KotlinVersion.CURRENT, "app/" + context.getPackageName())),
                new HashSet<>(Arrays.asList(pairs)));
    }
}
