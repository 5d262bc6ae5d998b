/*
 * Serves web-bridge requests to take a photo, record a video, pick an album image, or read a local
 * image back as an encrypted string. The entry points first get an activity from the
 * ActivityHolder. They then go through requestPermissions, which runs the follow-up at once when
 * every permission is already held, and otherwise reports a code -2 result. Capture and pick flows
 * build an Intent and launch it through startActivityForResultCompat. In the result listener they
 * turn the output into a file path, which handleExistingFile or handleSavedFile checks before
 * posting a code 0 result with filePath and size. Outcomes are reported as BridgeResult objects
 * passed to the holder's addCallback.
 */
package app.media.capture

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.bdcaijing.tfccsmsdk.Tfcc
import com.ss.android.caijing.galtanor.env.permission.PermissionManager
import app.media.util.FileUris
import galtanor.keep.listener.ActivityHolder
import galtanor.keep.listener.BridgeResult
import org.json.JSONObject
import java.io.File
import java.io.IOException

object CameraBridgeHelper {

    object Base64Encryptor{

        /** 对原始字节做 Base64(NO_WRAP) 并用 Tfcc#b 加密 */
        fun encrypt(rawData: ByteArray, publicKey: String): String? {
            if (rawData.isEmpty()) return null
            // A one-slot array starting at -1 that is passed through to the Tfcc call; its value
            // afterwards is not read here.
            val errorCode = intArrayOf(-1)
            val base64 = Base64.encodeToString(rawData, Base64.NO_WRAP)
            if (TextUtils.isEmpty(base64)) return null
            // The key receives the NO_WRAP Base64 text, not the raw bytes.
            return encryptUrlSafe(errorCode, base64, publicKey)
        }

        /** Tfcc#b 返回值再做 URL_SAFE + 去 '=' */
        fun encryptUrlSafe(errorCode: IntArray, data: String, key: String): String? {
            // With a blank key the caller gets standard Base64 that still holds '+', '/' and '=',
            // unlike the keyed path below.
            if (key.isBlank()) return data // 没有公钥时直接返回
            val encrypted = Tfcc().b(key, data, errorCode)
            // A null or empty result from the call becomes null, which handleUploadImage stores as
            // an empty "data" string.
            if (TextUtils.isEmpty(encrypted)) return null
            // Swaps '+' and '/' for '-' and '_' and then drops every '=', so "ab+/cd==" would
            // become "ab-_cd".
            val safe = encrypted.replace('+', '-').replace('/', '_')
            return safe.replace("=", "")
        }
    }

    // ==== Error/result helpers ====
    fun sendErrorResult(bridge: ActivityHolder, code: Int, msg: String) {
        // Codes used with this helper in this object are 1 for a missing activity or input and -1
        // for a cancelled or empty result; permission denials set -2 elsewhere.
        val result = BridgeResult.create(msg)
        result.setCode(code)
        bridge.addCallback(result)
    }

    // ==== Intent factories & runners ====
    fun createCaptureIntent(isFront: Boolean, uri: Uri? = null, compressSize: Int, isImage: Boolean = true): Intent {
        // The action is chosen by isImage. Output, size and grant extras are added only when a uri
        // is given, but the camera-facing extras are always added.
        val intent = Intent(
            if (isImage) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE
        )
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            if (!isImage) {
                // compressSize is read as kilobytes. Above 10240 it asks for quality 1, otherwise
                // 0.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, if (compressSize > 10 * 1024) 1 else 0)
                // The default cap is 20 MiB (20,971,520 bytes), and compressSize can only lower
                // it. For example, 5000 gives 5,120,000 bytes, 30000 keeps 20,971,520, and 0 keeps
                // the default.
                var limit = 20 * 1024 * 1024L
                if (compressSize != 0) {
                    val req = compressSize * 1024L
                    if (req <= limit) limit = req
                }
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, limit)
            }
            // The camera app needs write access to store the capture at the uri and read access to
            // it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        // Three different extras are set for the same choice, front as 1/true and back as 0/false;
        // a camera app may honour any one of them or none.
        intent.putExtra("android.intent.extras.CAMERA_FACING", if (isFront) 1 else 0)
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", if (isFront) 1 else 0)
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", isFront)
        return intent
    }

    fun startActivityForResultCompat(activity: Activity, intent: Intent, requestCode: Int, listener: ActivityResultListener) {
        // CJPayH5Activity instances launch the intent themselves. Any other activity is routed
        // through CJPayChooseMediaCallBackActivity with the same request code and listener.
        if (activity is CJPayH5Activity) {
            activity.startForResult(intent, requestCode, listener)
        } else {
            CJPayChooseMediaCallBackActivity.Companion.startForResult(activity, intent, requestCode, listener)
        }
    }

    // ==== File helpers ====
    fun isJsbCacheName(range: String?): Boolean = range?.contains("jsb_img_cache_") ?: false

    /**
     * If getExternalFilesDir returns null, File.createTempFile falls back to the system temp
     * directory. mkdir creates only the last directory level.
     */
    @Throws(IOException::class)
    fun createTempImageFile(context: Context, prefix: String, onCreated: (String) -> Unit): File {
        val dir = context.getExternalFilesDir("caijing/images")
        if (dir != null && !dir.exists()) dir.mkdir()
        val file = File.createTempFile(prefix, ".jpg", dir)
        // onCreated runs before the return, so requestCameraCapture has tmpPath filled before the
        // uri is built. The new file is empty until the camera writes to it.
        onCreated(file.absolutePath)
        return file
    }

    /**
     * Reads the "_data" column of the first row. It returns null when there is no cursor, no row
     * or no such column, and use closes the cursor even on the early return.
     */
    fun resolveDataPath(context: Context, uri: Uri, selection: String = ""): String? {
        context.contentResolver.query(uri, null, selection, null, null)?.use { c ->
            if (c.moveToFirst()) {
                val idx = c.getColumnIndex("_data")
                if (idx != -1) return c.getString(idx)
            }
        }
        return null
    }

    /**
     * A bounds-only decode reads just the header. outWidth and outHeight stay -1 when the file is
     * not a decodable image.
     */
    fun isDecodableImage(file: File): Boolean {
        return try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.toString(), opts)
            opts.outWidth != -1 && opts.outHeight != -1
        } catch (e: Exception) {
            false
        }
    }

    fun isNonEmptyFile(file: File): Boolean = file.exists() && file.length() > 0L

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The cache-name
     * test looks at the path as given. Cache-named paths must lie inside the images directory. All
     * other paths must lie outside the app data directory and decode as an image. The appended
     * separator stops a sibling such as ".../images2/x" from matching ".../images".
     */
    private fun isReadableImagePath(context: Context, path: String): Boolean {
        return try {
            val target = File(path).canonicalFile
            if (isJsbCacheName(path)) {
                val dir = context.getExternalFilesDir("caijing/images") ?: return false
                target.path.startsWith(dir.canonicalPath + File.separator)
            } else {
                val dataDir = File(context.applicationInfo.dataDir).canonicalPath
                target.path != dataDir && !target.path.startsWith(dataDir + File.separator) && isDecodableImage(target)
            }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Runs the same first-row "_data" lookup as resolveDataPath; the video flow uses it on its
     * output uri.
     */
    fun resolveDataPathWithSelection(context: Context, uri: Uri, selection: String = ""): String? {
        context.contentResolver.query(uri, null, selection, null, null)?.use { c ->
            if (c.moveToFirst()) {
                val idx = c.getColumnIndex("_data")
                if (idx != -1) return c.getString(idx)
            }
        }
        return null
    }

    // ==== Permissions ====
    object PermissionRationaleCheck {
        /**
         * Used only after a permission was not granted, where a false rationale flag is reported
         * as status 2.
         */
        fun isDeniedWithoutRationale(permission: String, activity: Activity) =
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    /**
     * 相机条件判断：尝试判断该设备是否拥有前置相机
     */
    fun hasFrontCamera(): Boolean {
        // Walks the legacy Camera ids, reusing one CameraInfo, and stops at the first front-facing
        // one.
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = CameraInfo()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }



    fun requestPermissions(
        activity: Activity,
        bridge: ActivityHolder,
        permissions: Array<String>,
        onGranted: () -> Unit
    ) {
        // An empty permissions array counts as all granted and runs onGranted at once.
        val alreadyGranted = permissions.all { PermissionManager.hasPermission(activity, it) }
        if (alreadyGranted) { onGranted(); return }

        // Passes request code 0 and one empty string per permission.
        PermissionManager.getInstance().requestPermissions(
            activity, 0, permissions, Array(permissions.size) { "" },
            object : PermissionManager.PermissionCallback {
                override fun onRequestPermissionsResult(requestCode: Int, resultPermissions: Array<String>, grantResults: IntArray) {
                    // A size mismatch, such as an empty grantResults from an interrupted request,
                    // counts as not granted.
                    val allGranted = grantResults.size == permissions.size && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    if (!allGranted) {
                        // 0: granted, 1: denied, 2: denied without rationale
                        val obj = JSONObject()
                        // grantResults is indexed in step with resultPermissions.
                        resultPermissions.forEachIndexed { i, p ->
                            val v = when {
                                grantResults[i] == PackageManager.PERMISSION_GRANTED -> 0
                                PermissionRationaleCheck.isDeniedWithoutRationale(p, activity) -> 2
                                else -> 1
                            }
                            // Known permissions get short keys, and others use the last dot
                            // segment. For example, a camera denial with rationale plus granted
                            // storage gives {"CAMERA":1,"STORAGE":0}.
                            val key = when (p) {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "STORAGE"
                                Manifest.permission.CAMERA -> "CAMERA"
                                else -> p.split(".").lastOrNull() ?: ""
                            }
                            obj.put(key, v)
                        }
                        val result = BridgeResult.withData("no permission", obj)
                        result.setCode(-2)
                        bridge.addCallback(result)
                        // Returning here means onGranted never runs after a denial.
                        return
                    }
                    onGranted()
                }
            }
        )
    }

    // ==== High-level helpers ====
    fun handleChooseImage(
        bridgeContext: ActivityHolder,
        cameraType: String,
        sourceType: String,
        compressSize: Int,
        saveToDCIM: String
    ) {
        // Without an activity nothing is launched, and only a code 1 error is sent.
        val activity = (bridgeContext.getActivity() ?: run {
            sendErrorResult(bridgeContext, 1, "null activity")
            return
        })

        // Only "video" and "album" are special; any other sourceType means photo capture. Only
        // "front" selects the front camera, and only "1" takes the write-permission photo path.
        when (sourceType) {
            "video" -> requestVideoCapture(cameraType == "front", activity, bridgeContext, compressSize)
            "album" -> pickFromAlbum(activity, bridgeContext, compressSize)
            else -> requestCameraCapture(cameraType == "front", activity, bridgeContext, compressSize, saveToDCIM == "1")
        }
    }

    /**
     * Request code 9981. A cancelled pick has no data uri, so the path is "" and
     * handleExistingFile reports "user canceled". Storage permission is checked again before
     * reporting.
     */
    fun pickFromAlbum(activity: Activity, bridge: ActivityHolder, compressSize: Int) {
        requestPermissions(
            activity, bridge, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResultCompat(activity, intent, 9981, object : ActivityResultListener {
                override fun onResult(reqCode: Int, resCode: Int, data: Intent?) {
                    val cur = data?.data
                    val path = cur?.let { resolveDataPath(activity, it) } ?: ""
                    handleExistingFile(activity, bridge, path, compressSize = compressSize, requestStoragePermission = true)
                }
            })
        }
    }

    /**
     * Request code 3723. The file name comes from the current time in milliseconds. resCode is not
     * checked; handleSavedFile decides success by whether the resolved file exists.
     */
    fun requestVideoCapture(isFront: Boolean, activity: Activity, bridge: ActivityHolder, compressSize: Int) {
        requestPermissions(
            activity, bridge, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val name = System.currentTimeMillis().toString() + ".mp4"
            val uri = FileUris.create(activity, name)
            val intent = createCaptureIntent(isFront, uri, compressSize, isImage = false)
            startActivityForResultCompat(activity, intent, 3723, object : ActivityResultListener {
                override fun onResult(reqCode: Int, resCode: Int, data: Intent?) {
                    handleSavedFile(activity, bridge, uri, uri?.let { resolveDataPathWithSelection(activity, it) } ?: "")
                }
            })
        }
    }

    /**
     * Request code 3721. Without write permission, the photo goes to a temp file exposed through
     * FileProvider with authority packageName + ".ttcjpay.fileprovider", and its path is kept in
     * tmpPath. With write permission, the path is looked up from the FileUris uri when the result
     * arrives.
     */
    fun requestCameraCapture(isFront: Boolean, activity: Activity, bridge: ActivityHolder, compressSize: Int, needWritePermission: Boolean) {
        val permissions = if (needWritePermission)
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else arrayOf(Manifest.permission.CAMERA)

        requestPermissions(activity, bridge, permissions) {
            var tmpPath = ""
            val uri: Uri? = if (!needWritePermission) {
                try {
                    val prefix = "jsb_img_cache_" + System.currentTimeMillis()
                    val file = createTempImageFile(activity.applicationContext, prefix) { tmpPath = it }
                    FileProvider.getUriForFile(
                        activity.applicationContext,
                        activity.applicationContext.packageName + ".ttcjpay.fileprovider",
                        file
                    )
                } catch (e: Exception) { e.printStackTrace(); null }
            } else {
                FileUris.create(activity, System.currentTimeMillis().toString() + ".jpg")

            }
            val intent = createCaptureIntent(isFront, uri, compressSize)
            startActivityForResultCompat(activity, intent, 3721, object : ActivityResultListener {
                override fun onResult(reqCode: Int, resCode: Int, data: Intent?) {
                    // tmpPath is preferred; the uri lookup is only used on the write-permission
                    // path.
                    val filePath = tmpPath.ifEmpty {
                        if (needWritePermission && uri != null) resolveDataPath(activity, uri) ?: "" else ""
                    }
                    // Passing needWritePermission means cache-path results are reported without a
                    // further storage request.
                    handleExistingFile(activity, bridge, filePath, compressSize, needWritePermission)
                }
            })
        }
    }

    /**
     * Only existence is checked here, not size. The storage permission request comes before the
     * success result.
     */
    fun handleSavedFile(activity: Activity, bridge: ActivityHolder, uri: Uri?, path: String) {
        val file = File(path)
        if (!file.exists()) {
            sendErrorResult(bridge, -1, "user canceled")
            return
        }
        requestPermissions(activity, bridge, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val data = JSONObject()
            data.put("filePath", path)
            data.put("size", file.length())
            val result = BridgeResult.withData("success", data)
            result.setCode(0)
            bridge.addCallback(result)
        }
    }

    fun handleExistingFile(
        activity: Activity,
        bridge: ActivityHolder,
        path: String,
        compressSize: Int,
        requestStoragePermission: Boolean
    ) {
        val file = File(path)
        // A missing or zero-length file, for example an untouched temp file after a cancelled
        // capture, is reported as "user canceled" with code -1.
        if (!isNonEmptyFile(file)) { sendErrorResult(bridge, -1, "user canceled"); return }

        val realAction: () -> Unit = {
            val data = JSONObject()
            data.put("filePath", path)
            data.put("size", file.length())
            val result = BridgeResult.withData("success", data)
            result.setCode(0)
            bridge.addCallback(result)
        }
        // requestStoragePermission=true: storage permission is requested before running the action
        if (requestStoragePermission) {
            // On denial the -2 permission result is sent instead of the success result.
            requestPermissions(activity, bridge, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), realAction)
        } else realAction()
    }

    fun handleUploadImage(
        bridgeContext: ActivityHolder,
        filePath: String?,
        header: String?,
        params: String?,
        publicKey: String,
        isecKey: String,
        compressLimit: Int,
        url: String?
    ) {
        // Inputs are checked in order: activity, filePath, url, resolved path, then location. The
        // first failure sends code 1 and stops.
        val activity = bridgeContext.getActivity() ?: run {
            sendErrorResult(bridgeContext, 1, "activity null"); return
        }
        val path = filePath?.takeIf { it.isNotEmpty() } ?: run {
            sendErrorResult(bridgeContext, 1, "empty file path"); return
        }
        val downloadUrl = url?.takeIf { it.isNotEmpty() } ?: run {
            sendErrorResult(bridgeContext, 1, "empty url"); return
        }

        val resolvedPath = ImagePathUtils.resolve(path) ?: run {
            sendErrorResult(bridgeContext, 1, "invalid file path"); return
        }
        // The resolved path must pass isReadableImagePath before any bytes are read.
        if (!isReadableImagePath(activity, resolvedPath)) {
            sendErrorResult(bridgeContext, 1, "invalid file path"); return
        }
        // Reads the whole file into memory and encrypts it with publicKey. A null from encrypt is
        // stored as "", and the result is still sent with code 0.
        val realAction: () -> Unit = {
            val data = JSONObject()
            data.put("data", Base64Encryptor.encrypt(File(resolvedPath).readBytes(), publicKey) ?: "")
            data.put("url", downloadUrl)
            val result = BridgeResult.withData("success", data)
            result.setCode(0)
            bridgeContext.addCallback(result)
        }
        // cached images live in the app's own directory and need no storage permission
        if (isJsbCacheName(resolvedPath)) realAction() else {
            // Paths without the cache name wait for storage permission, and a denial sends the -2
            // result instead of any data.
            requestPermissions(activity, bridgeContext, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), realAction)
        }
    }
}
