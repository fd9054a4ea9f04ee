/*
 * Factory helpers for container components that each contribute one LibraryVersion into the set
 * collected through Dependency.setOf. The pair is either fixed or has its version computed from
 * the Context.
 */
package y4;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

    /**
     * Computes a version string from a dependency; fromContext uses it with the Context.
     */
    public interface VersionExtractor<T> {
        String extract(T param);
    }

    /**
     * Registers a fixed name and version as a LibraryVersion value.
     */
    public static Component<?> create(String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    /**
     * The version is read from the Context only when the component is created.
     */
    public static Component<?> fromContext(String libraryName,
                                           VersionExtractor<Context> versionExtractor) {
        // Context is declared required, so the container resolves it before the factory runs.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> LibraryVersionComponent.extractVersion(libraryName,
                        versionExtractor,
                        container))
                .build();
    }

    private static LibraryVersion extractVersion(String libraryName,
                         VersionExtractor<Context> versionExtractor, ComponentContainer container) {
        // Whatever the extractor returns becomes the version unchanged.
        return LibraryVersion.create(libraryName,
                versionExtractor.extract(container.get(Context.class)));
    }

}
