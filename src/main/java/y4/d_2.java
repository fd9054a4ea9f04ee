package y4;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registrar of library versions that are known outside any component runtime.
 */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final Set<f_2> versions = new HashSet<>();

    public static d_2 a() {
        return INSTANCE;
    }

    public Set<f_2> b() {
        return Collections.unmodifiableSet(versions);
    }
}
