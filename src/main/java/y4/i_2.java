package y4;

/**
 * Gives the user agent: the "name/version" pairs of the registered libraries.
 */
public interface i_2 {
    String a();
}
