package y4;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class h_2 {

    public interface a_2<T> {
        String a(T param);
    }

    /**
     * Registers a fixed name and version as an f_2 value.
     */
    public static Component<?> b(String libraryName, String version) {
        return Component.intoSet(f_2.a(libraryName, version), f_2.class);
    }

    /**
     * The version is read from the Context only when the component is created.
     */
    public static Component<?> c(String libraryName,
                              a_2<Context> versionExtractor) {
        return Component.intoSetBuilder(f_2.class)
                .add(Dependency.required(Context.class))
                .factory(container -> h_2.d(libraryName,
                        versionExtractor,
                        container))
                .build();
    }

    private static f_2 d(String libraryName,
                         a_2 versionExtractor, ComponentContainer container) {
        return f_2.a(libraryName,
                versionExtractor.a((Context) container.get(Context.class)));
    }

}
