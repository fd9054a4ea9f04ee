/*
 * Callback that receives one log string through a.
 */
package z1;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
 public interface b_2 {
    void a(String log);
}
