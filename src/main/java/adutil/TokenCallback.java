/*
 * Receives a ready token string through its single onSuccess call.
 */
package adutil;

public interface TokenCallback {
    void onSuccess(String token);
}
