/*
 * Contract through which CryptoManager encrypts, decrypts and reports its type.
 */
package app.crypto

interface Encryptor {
    fun encrypt(rawData: String, publicKey: String?): String
    fun decrypt(encryptedData: String): String
    fun getEncryptType(): Int
}
