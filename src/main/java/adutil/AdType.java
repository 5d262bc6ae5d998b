package adutil;

/**
 * Ad types; code is the type number used by the server, the factory keys and the cache.
 */
public enum AdType {
    SPLASHAD(1),
    REWARDVIDEOAD(2),
    INTERSTITIALAD(3),
    BANNERAD(4),
    FULLSCREENAD(5),
    NATIVEEXPRESSAD(6);

    public final int code;

    AdType(int code) {
        this.code = code;
    }
}
