package y4;

import android.content.Context;

import l4.q_2;

public class h_2 {

    public interface a_2<T> {
        String a(T param);
    }

    /**
     * Registers a fixed name and version as an f_2 value.
     */
    public static l4.d_2<?> b(String libraryName, String version) {
        return l4.d_2.i(f_2.a(libraryName, version), f_2.class);
    }

    /**
     * The version is read from the Context only when the component is created.
     */
    public static l4.d_2<?> c(String libraryName,
                              a_2<Context> versionExtractor) {
        return l4.d_2.j(f_2.class)
                .b(q_2.h(Context.class))
                .e(container -> h_2.d(libraryName,
                        versionExtractor,
                        container))
                .c();
    }

    private static f_2 d(String libraryName,
                         a_2 versionExtractor, l4.e_2 container) {
        return f_2.a(libraryName,
                versionExtractor.a((Context) container.a(Context.class)));
    }

}
