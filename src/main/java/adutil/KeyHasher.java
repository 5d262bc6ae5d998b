/*
 * Hashes a key with String.hashCode, so equal keys always match.
 */
package adutil;

public class KeyHasher {
    public static int hash(String key) {
        return key.hashCode();
    }
}
