/*
 * Routes string encryption and decryption through one encryptor chosen when the object is first
 * used, and logs every call and result through EnigmaTracker. The public methods delegate to
 * CryptoHelper, which rejects empty input, calls the chosen encryptor and logs whether the output
 * was empty. CryptoHelper also gives an MD5 hex digest and reads the configured encrypt type from
 * the settings service.
 */
package app.crypto

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPaySettingService
import com.android.ttcjpaysdk.base.service.IJCPayEncryptService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CryptoManager {
    /**
     * Only when settings report type 20 and the encrypt service returns an object that implements
     * Encryptor is that object used. A missing service, a null instance or any other type falls
     * back to TfccEncryptor.
     */
    private val encryptor: Encryptor = if (CryptoHelper.getSettingEncryptType() == 20) {
        val service = CJPayServiceManager.getInstance()
            .getIService(IJCPayEncryptService::class.java)
        val instance = service?.createEncryptInstance()
        if (instance is Encryptor) instance else TfccEncryptor()
    } else {
        TfccEncryptor()
    }

    @JvmStatic
    fun encrypt(rawData: String?, publicKey: String, source: String, field: String?): String {
        return CryptoHelper.encrypt(rawData, publicKey, source, field)
    }

    @JvmStatic
    fun decrypt(encryptedData: String?, source: String, field: String?): String {
        return CryptoHelper.decrypt(encryptedData, source, field)
    }

    @JvmStatic
    fun isEncryptEnabled(): Boolean {
        return CryptoHelper.isEncryptEnabled()
    }

    class CryptoHelper {
        companion object {
            @JvmStatic
            fun encrypt(rawData: String?, publicKey: String, source: String, field: String?): String {
                EnigmaTracker.logger.logCall("encrypt", source, field)
                // Null or empty input is logged as a params error and returns "" without reaching
                // the encryptor.
                val result = if (rawData.isNullOrEmpty()) {
                    EnigmaTracker.logger.logParamsError("encrypt", "rawData")
                    ""
                } else {
                    CryptoManager.encryptor.encrypt(rawData, publicKey)
                }
                // Success is judged only by a non-empty result (1), so an encryptor that returns
                // "" on failure is logged as 0.
                EnigmaTracker.logger.logResult("encrypt", if (result.isEmpty()) 0 else 1)
                return result
            }

            @JvmStatic
            fun decrypt(encryptedData: String?, source: String, field: String?): String {
                EnigmaTracker.logger.logCall("decrypt", source, field)
                val result = if (encryptedData.isNullOrEmpty()) {
                    EnigmaTracker.logger.logParamsError("decrypt", "")
                    ""
                } else {
                    CryptoManager.encryptor.decrypt(encryptedData)
                }
                EnigmaTracker.logger.logResult("decrypt", if (result.isEmpty()) 0 else 1)
                return result
            }

            @JvmStatic
            fun getEncryptType(): Int {
                return CryptoManager.encryptor.getEncryptType()
            }

            /**
             * Checks the encryptor actually in use, not the setting, so this is false when type 20
             * is configured but no usable service instance was given.
             */
            @JvmStatic
            fun isEncryptEnabled(): Boolean {
                return getEncryptType() == 20
            }

            @JvmStatic
            fun md5Hex(text: String): String {
                if (text.isEmpty()) {
                    return ""
                }
                return try {
                    val digest = MessageDigest.getInstance("MD5")
                    val out = StringBuilder()
                    val bytes = digest.digest(text.toByteArray(Charsets.UTF_8))
                    for (b in bytes) {
                        // Masking maps each signed byte to 0..255, and single digits get a leading
                        // zero. For example, byte -1 gives "ff" and byte 10 gives "a" then "0a",
                        // so the digest always yields 32 hex characters.
                        var part = Integer.toHexString(b.toInt() and 0xFF)
                        if (part.length == 1) {
                            part = "0$part"
                        }
                        out.append(part)
                    }
                    out.toString()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    ""
                }
            }

            @JvmStatic
            fun getSettingEncryptType(): Int {
                val service = CJPayServiceManager.getInstance()
                    .getIService(ICJPaySettingService::class.java)
                // With no setting service registered, the type defaults to 3, which is also the
                // type TfccEncryptor reports.
                return service?.getEncryptType() ?: 3
            }
        }
    }
}
