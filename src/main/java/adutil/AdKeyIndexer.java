package adutil;

/**
 * Index of a hashed service key (ad type digit + platform digit) in the factory's switch; -1 for
 * an unknown key.
 */
public class AdKeyIndexer {
    private static final String[] KEYS = {"11", "12", "21", "22", "31", "32", "41", "42", "51", "52", "61"};

    public static int indexOf(int hash) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KeyHasher.hash(KEYS[i]) == hash) {
                return i;
            }
        }
        return -1;
    }
}
