/* Stand-in for the cashier SDK's encrypt service interface (com.android.ttcjpaysdk.base.service):
 * gives the encryptor instance used when the encrypt type setting is 20. */
package com.android.ttcjpaysdk.base.service;

public interface IJCPayEncryptService {
    Object createEncryptInstance();
}
