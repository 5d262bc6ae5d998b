/*
 * Encrypts and decrypts strings with the Tfcc library. Encrypt Base64-encodes the input, passes it
 * to the library with the given or default key, and turns the output into URL-safe text without
 * padding. Decrypt maps the URL-safe characters back, calls the library with the default key and
 * Base64-decodes the result. Failures are logged through EnigmaTracker and return "".
 */
package app.crypto

import android.text.TextUtils
import android.util.Base64
import app.ui.animation.DisplayUtils
import com.bdcaijing.tfccsmsdk.Tfcc

class TfccEncryptor : Encryptor {
    private var tfcc: Tfcc? = null

    override fun encrypt(rawData: String, publicKey: String?): String {
        if (rawData.isEmpty()) {
            EnigmaTracker.logger.logParamsError("encrypt", "")
            return ""
        }
        // A new Tfcc is made on every encrypt and kept, so decrypt reuses the latest one and
        // creates its own only if encrypt has not run.
        tfcc = Tfcc()
        // A null or empty key falls back to the bytes from DisplayUtils.getTfccKey read as UTF-8.
        val key = if (publicKey.isNullOrEmpty()) {
            DisplayUtils.getTfccKey().toString(Charsets.UTF_8)
        } else {
            publicKey
        }
        // The one-element array starts at -1 and is passed to the library call, and its first
        // element is logged as the error code when the output is empty.
        val error = intArrayOf(-1)
        var result = ""
        val plain = Base64.encodeToString(rawData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        if (!TextUtils.isEmpty(plain)) {
            result = doEncrypt(error, plain, tfcc!!, key)
        }
        return result
    }

    fun doEncrypt(error: IntArray?, plain: String, tfcc: Tfcc, key: String): String {
        var result = ""
        return try {
            val encrypted = tfcc.b(key, plain, error)
            if (encrypted.isNullOrEmpty()) {
                EnigmaTracker.logger.logError("encrypt", error?.get(0).toString(), "\u52A0\u5BC6\u5931\u8D25")
            } else {
                // URL-safe Base64 without padding
                result = Regex("=").replace(encrypted.replace('+', '-').replace('/', '_'), "")
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            EnigmaTracker.logger.logError("encrypt", "", "\u52A0\u5BC6\u629B\u5F02\u5E38:" + e.message)
            ""
        }
    }

    override fun decrypt(encryptedData: String): String {
        val error = IntArray(1)
        return try {
            if (encryptedData.isEmpty()) {
                EnigmaTracker.logger.logParamsError("decrypt", "")
                return ""
            }
            // Turns '-' back into '+' and '_' back into '/', reversing the mapping done in
            // doEncrypt.
            val data = encryptedData.replace('-', '+').replace('_', '/')
            val helper = tfcc ?: Tfcc()
            val plain = helper.e(DisplayUtils.getTfccKey().toString(Charsets.UTF_8), data, error)
            // Reverses the Base64 step of encrypt, and the decoded bytes are read as UTF-8.
            val decoded = Base64.decode(plain.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            decoded.toString(Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            EnigmaTracker.logger.logError("decrypt", error[0].toString(), "\u89E3\u5BC6\u629B\u5F02\u5E38:" + e.message)
            ""
        }
    }

    override fun getEncryptType(): Int {
        // Returns 3, which is never 20, so CryptoManager.isEncryptEnabled is false whenever this
        // encryptor is in use.
        return 3
    }
}
