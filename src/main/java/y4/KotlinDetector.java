/*
 * Returns the Kotlin runtime version string, or null when Kotlin classes are missing at run time.
 */
package y4;

public final class KotlinDetector {
    public static String detectVersion() {
        try {
          return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}
