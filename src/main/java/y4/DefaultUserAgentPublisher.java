/*
 * Builds a user-agent string of library versions from two sources. The LibraryVersion set that the
 * component container injects is joined once in the constructor. The global registrar's set is
 * joined again on each getUserAgent call and appended. component() declares the set dependency, so
 * the container hands every contributed LibraryVersion to create.
 */
package y4;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class DefaultUserAgentPublisher implements UserAgentPublisher {

    /**
     * Fixed at construction; entries added to the registrar later still appear, since the
     * registrar is read on each call.
     */
    private final String userAgent;
    private final GlobalLibraryVersionRegistrar registrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> versions,
                              GlobalLibraryVersionRegistrar libraryInfoSource) {
        this.userAgent = toUserAgent(versions);
        this.registrar = libraryInfoSource;
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(DefaultUserAgentPublisher::create)
                .build();
    }

    private static UserAgentPublisher create(ComponentContainer container) {
        // getInstance gives the one shared registrar, so every publisher sees the same entries.
        return new DefaultUserAgentPublisher(
                container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    /**
     * Joins "name/version" entries with single spaces, e.g. "x/1 y/2"; an empty set gives "",
     * and the order follows set iteration.
     */
    private static String toUserAgent(Set<LibraryVersion> versions) {
        StringBuilder versionInfo = new StringBuilder();
        for (Iterator<LibraryVersion> iterator = versions.iterator(); iterator.hasNext(); ) {
            LibraryVersion version = iterator.next();
            versionInfo.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                versionInfo.append(' ');
            }
        }
        return versionInfo.toString();
    }

    @Override
    public String getUserAgent() {
        // The separator is added only when the registrar has entries, so no trailing space appears.
        if (registrar.getRegisteredVersions().isEmpty()) {
            return this.userAgent;
        }
        // E.g. injected "x/1 y/2" and a registrar holding only z/3 give "x/1 y/2 z/3".
        return this.userAgent + ' ' + toUserAgent(registrar.getRegisteredVersions());
    }
}
