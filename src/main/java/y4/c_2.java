package y4;

import java.util.Iterator;
import java.util.Set;

import l4.q_2;

public class c_2 implements i_2 {

    private final String a;
    private final d_2 b;

    c_2(Set<f_2> versions, d_2 libraryInfoSource) {
        this.a = e(versions);
        this.b = libraryInfoSource;
    }

    public static l4.d_2<i_2> c() {
        return l4.d_2.c(i_2.class)
                .b(q_2.i(f_2.class))
                .e(c_2::d)
                .c();
    }

    private static i_2 d(l4.e_2 container) {
        return new c_2(
                container.b(f_2.class), d_2.a());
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
