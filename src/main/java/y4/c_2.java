package y4;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class c_2 implements i_2 {

    private final String a;
    private final d_2 b;

    c_2(Set<f_2> versions, d_2 libraryInfoSource) {
        this.a = e(versions);
        this.b = libraryInfoSource;
    }

    public static Component<i_2> c() {
        return Component.builder(i_2.class)
                .add(Dependency.setOf(f_2.class))
                .factory(c_2::d)
                .build();
    }

    private static i_2 d(ComponentContainer container) {
        return new c_2(
                container.setOf(f_2.class), d_2.a());
    }

    /**
     * Joins entries as "b/c" separated by single spaces, e.g. "x/1 y/2"; an empty set gives "",
     * and the order follows set iteration.
     */
    private static String e(Set<f_2> versions) {
        StringBuilder versionInfo = new StringBuilder();
        for (Iterator<f_2> iterator = versions.iterator(); iterator.hasNext(); ) {
            f_2 version = iterator.next();
            versionInfo.append(version.b()).append('/').append(version.c());
            if (iterator.hasNext()) {
                versionInfo.append(' ');
            }
        }
        return versionInfo.toString();
    }

    @Override
    public String a() {
        // The separator is added only when b has entries, so no trailing space appears.
        if (b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + e(b.b());
    }
}
