/*
 * Numeric keypad that inflates a layout, looks up done, delete and eleven key views by id, and
 * routes their clicks to two listener interfaces. Each click can first trigger a short vibration.
 * Done then goes to DoneListener, delete goes to KeyListener.onDeleteClick, and each character key
 * sends its view tag as a string through onKeyClick. Subclasses change only the layout, through
 * getLayoutId; any of these views missing from that layout stays null and gets no listener.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.empay.R

open class GaltaNorTalkbackKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), View.OnClickListener {

    private var canVibrate = false
    /**
     * Both listeners start null, so until they are set, clicks do nothing beyond the optional
     * vibration.
     */
    private var keyListener: GaltaNorTalkbackKeyboardView.KeyListener? = null
    private var doneListener: GaltaNorTalkbackKeyboardView.DoneListener? = null
    var doneTextView: TextView? = null
    var mDeleteBtn: ImageButton? = null
    var mKeyboardTitleLayout: RelativeLayout? = null
    var mLable0: TextView? = null
    var mLable1: TextView? = null
    var mLable2: TextView? = null
    var mLable3: TextView? = null
    var mLable4: TextView? = null
    var mLable5: TextView? = null
    var mLable6: TextView? = null
    var mLable7: TextView? = null
    var mLable8: TextView? = null
    var mLable9: TextView? = null
    var mLableX: TextView? = null
    private var vibrator: Vibrator? = null
    var insuranceImage : ImageView? = null

    init {
        // getLayoutId is open and is called from init, so an override runs before the subclass's
        // own properties are initialised; the override shown returns only a constant.
        inflate(context, getLayoutId(), this)
        // The as? cast leaves vibrator null if the service is not a Vibrator, and every vibrate
        // call is then skipped.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        doneTextView = findViewById(R.id.keyboard_done_btn)
        mDeleteBtn = findViewById(R.id.key_lable_delete)
        mLable0 = findViewById(R.id.key_lable_0)
        mLable1 = findViewById(R.id.key_lable_1)
        mLable2 = findViewById(R.id.key_lable_2)
        mLable3 = findViewById(R.id.key_lable_3)
        mLable4 = findViewById(R.id.key_lable_4)
        mLable5 = findViewById(R.id.key_lable_5)
        mLable6 = findViewById(R.id.key_lable_6)
        mLable7 = findViewById(R.id.key_lable_7)
        mLable8 = findViewById(R.id.key_lable_8)
        mLable9 = findViewById(R.id.key_lable_9)
        mLableX = findViewById(R.id.key_lable_X)
        // The ?. call skips any view that findViewById did not find.
        listOf(doneTextView, mDeleteBtn, mLable0, mLable1, mLable2, mLable3, mLable4, mLable5, mLable6, mLable7,
            mLable8, mLable9, mLableX).forEach { it?.setOnClickListener(this) }
    }

    interface DoneListener {
        fun onDone()
    }

    interface KeyListener {
        fun onDeleteClick()
        fun onKeyClick(unicode: String)
    }

    open fun getLayoutId(): Int = R.layout.cj_pay_view_keyboard

    /**
     * Vibration comes before dispatch and applies to every click, done and delete included,
     * whenever canVibrate is true. It stays false until setCanVibrate is called.
     */
    override fun onClick(v: View) {
        if (canVibrate) {
            vibrator?.vibrate(40L)
        }
        if (v.id == R.id.keyboard_done_btn) {
            doneListener?.onDone()
        } else if (v.id == R.id.key_lable_delete) {
            keyListener?.onDeleteClick()
        }

        when (v.id) {
            // The character sent is the view's tag, not its id. Because Kotlin's toString on a
            // null tag returns the text "null", a key with no tag sends "null".
            R.id.key_lable_1-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_2-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_3-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_4-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_5-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_6-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_7-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_8-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_9-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_0-> keyListener?.onKeyClick(v.tag.toString())
            R.id.key_lable_X-> keyListener?.onKeyClick(v.tag.toString())
        }
    }


    /**
     * canVibrate is read on every click, so a change takes effect from the next press.
     */
    fun getCanVibrate(): Boolean = canVibrate

    fun setCanVibrate(canVibrate: Boolean) {
        this.canVibrate = canVibrate
    }

    /**
     * Only one listener of each kind is held, so a later call replaces an earlier one, and passing
     * null detaches it.
     */
    fun setOnKeyListener(listener: GaltaNorTalkbackKeyboardView.KeyListener?) {
        this.keyListener = listener
    }

    fun setOnDoneListener(listener: GaltaNorTalkbackKeyboardView.DoneListener?) {
        this.doneListener = listener
    }
}
