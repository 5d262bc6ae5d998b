/*
 * A bottom dialog offering camera, gallery or exit that returns the chosen image as an array of
 * file Uris. Camera and gallery both call CameraBridgeHelper.handleChooseImage with
 * bridgeCallback, which turns the bridge result into a local file Uri. Every outcome, including
 * exit, goes through dismissWithResult, which calls onResult and then dismisses. The caller
 * therefore gets either one Uri or an empty array, and the dialog cannot be cancelled another way.
 */
package pay.request.async

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import app.media.capture.CameraBridgeHelper
import app.media.capture.ImagePathUtils
import app.ui.animation.DisplayUtils
import cashier.util.setSafeClickListener
import galtanor.keep.listener.ActivityHolder
import galtanor.keep.listener.BridgeResult
import com.alralin.empay.R
import java.io.File

@RequiresApi(api = 21)
class AuthorizeChooserDialog(
    private val hostActivity: Activity,
    onResult: (Array<Uri>) -> Unit
) : Dialog(hostActivity, R.style.CJ_Pay_Dialog_With_Layer) {

    /**
     * onResult runs before dismiss, so the caller sees the result while the dialog is still
     * showing.
     */
    private val dismissWithResult: (Array<Uri>) -> Unit = { uris ->
        onResult(uris)
        dismiss()
    }

    /**
     * Must come before the view fields below, since Kotlin runs initializers in declaration order
     * and findViewById would find nothing without the content view.
     */
    init {
        setContentView(R.layout.cj_pay_action_chooser_layout)
    }

    private val photoButton: LinearLayout? = findViewById(R.id.cj_pay_action_chooser_photo)
    private val galleryButton: LinearLayout? = findViewById(R.id.cj_pay_action_chooser_gallery)
    private val exitButton: LinearLayout? = findViewById(R.id.cj_pay_action_chooser_exit)
    private val rootLayout: LinearLayout? = findViewById(R.id.cj_pay_action_chooser_root_layout)

    /**
     * Runs after the view fields are set, which applyWindowStyle and bindClickListeners both read.
     */
    init {
        applyWindowStyle(this)
        bindClickListeners()
    }

    /**
     * The click lambdas read this field only when clicked, after construction, so declaring it
     * after the init block that binds them still works.
     */
    private val bridgeCallback: ActivityHolder = object : ActivityHolder {
        override fun addCallback(bridgeResult: BridgeResult) {
            // Only code 0 counts as success. Any other code, null data, an empty "filePath" or a
            // path resolve cannot map ends with an empty array.
            val filePath = if (bridgeResult.getCode() == 0) {
                bridgeResult.getData()?.optString("filePath")
            } else {
                null
            }

            if (!filePath.isNullOrEmpty()) {
                val resolvedPath = ImagePathUtils.resolve(filePath)
                if (resolvedPath != null) {
                    val uri = Uri.fromFile(File(resolvedPath))
                    dismissWithResult(arrayOf(uri))
                    return
                }
            }

            dismissWithResult(emptyArray())
        }

        override fun getActivity(): Activity = hostActivity
    }

    private fun bindClickListeners() {
        photoButton?.setSafeClickListener {
            CameraBridgeHelper.handleChooseImage(bridgeCallback, "back", "camera", 0, "")
        }
        galleryButton?.setSafeClickListener {
            CameraBridgeHelper.handleChooseImage(bridgeCallback, "back", "album", 0, "")
        }
        // Exit reports an empty array, the same as a failed pick.
        exitButton?.setSafeClickListener {
            dismissWithResult(emptyArray())
        }
    }

    @RequiresApi(api = 21)
    private fun applyWindowStyle(dialog: Dialog) {
        // The root layout is set to full screen width with wrapped height, and the window is
        // pinned to the bottom at offset 0,0 with a slide animation.
        rootLayout?.let { layout ->
            val params = layout.layoutParams
            params.width = DisplayUtils.getScreenWidth(hostActivity)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layout.layoutParams = params

            dialog.window?.let { w ->
                val wp = w.attributes
                wp.x = 0
                wp.y = 0
                wp.gravity = Gravity.BOTTOM
                w.attributes = wp
                w.setWindowAnimations(R.style.CJ_Pay_Dialog_Up_In_Or_Down_Out_Animation)
            }
        }

        // On API 23 and above a light status bar flag is added to the fullscreen layout flag.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.decorView?.systemUiVisibility = flag
        // Back presses and outside touches will not close the dialog, so it closes only through
        // dismissWithResult.
        setCancelable(false)
    }
}
