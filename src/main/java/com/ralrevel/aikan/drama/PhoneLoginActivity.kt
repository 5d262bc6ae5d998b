/*
 * Collects a phone number and agreement to the terms, keeps the request button enabled only while
 * both are valid, and asks the auth service to send a verification code. onCreate binds the views
 * and wires the text watcher and checkbox to updateRequestCodeButtonState. The button click checks
 * the same conditions again and calls requestVerifyCode, whose success callback opens
 * VerifyCodeActivity with the number.
 */
package com.ralrevel.aikan.drama

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.R

import java.util.regex.Pattern

class PhoneLoginActivity : BaseActivity() {
    private var mContext: Context? = null

    private lateinit var etPhoneNumber: EditText
    private lateinit var cbAgreeTerms: CheckBox
    private lateinit var btnRequestCode: Button
    private lateinit var serviceTextView: TextView
    private lateinit var privacyTextView: TextView  
    private lateinit var ivBackButton: ImageView

    /**
     * Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example,
     * 13812345678 matches, 12345678901 fails on its second digit and 1381234567 fails on its
     * length.
     */
    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        val pattern = Pattern.compile("^[1][3-9][0-9]{9}\$")
        val matcher = pattern.matcher(phoneNumber)
        return matcher.matches()
    }

    /**
     * Only a non-null data whose result is exactly true counts as success. A false or null result
     * shows the failure toast, and a null data shows nothing.
     */
    private fun requestVerifyCode(phoneNumber: String) {
        val authService = com.ralrevel.aikan.api.AuthService(this)
        authService.verifyCode(
            phoneNumber,
            { response ->
                val data = response.data
                if (data != null) {
                    if (data.result == true) {
                        // 验证码发送成功，跳转到验证码页面
                        showToast("验证码发送成功")
                        val intent = Intent(this, VerifyCodeActivity::class.java)
                        // The validated number goes to the next screen under the extra key
                        // "phoneNumber".
                        intent.putExtra("phoneNumber", phoneNumber)
                        startActivity(intent)
                    } else {
                        // A false result and a request error (below) both show this same toast.
                        showToast("验证码发送失败")
                    }
                }
            },
            { error ->
                showToast("验证码发送失败")
            }
        )

    }

    /**
     * Runs on every text change, every checkbox toggle and once at the end of onCreate, so the
     * enabled flag, background and text color follow the current input. For example, a valid
     * number with the box unchecked gives a disabled gray button.
     */
    private fun updateRequestCodeButtonState() {
        val phoneNumber = etPhoneNumber.text.toString()
        val validPhone = isValidPhoneNumber(phoneNumber)
        val agreed = cbAgreeTerms.isChecked
        btnRequestCode.isEnabled = validPhone && agreed

        // Reads back the flag set just above, so the look always matches the enabled state.
        if (btnRequestCode.isEnabled) {
            btnRequestCode.background = getDrawable(R.drawable.bg_btn_enable)
            btnRequestCode.setTextColor(android.graphics.Color.WHITE)
        }
        else {
            btnRequestCode.background = getDrawable(R.drawable.bg_btn_disable)
            btnRequestCode.setTextColor(android.graphics.Color.GRAY)
        }
    }    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.drama_activity_phone_login)
        etPhoneNumber = findViewById<EditText>(R.id.etPhoneNumber)
        cbAgreeTerms = findViewById<CheckBox>(R.id.cbAgreeTerms)
        btnRequestCode = findViewById<Button>(R.id.btnRequestCode)
        serviceTextView = findViewById<TextView>(R.id.service_terms)
        privacyTextView = findViewById<TextView>(R.id.privacy)
        ivBackButton = findViewById<ImageView>(R.id.ivBack)
        ivBackButton.setOnClickListener { view -> finish() }

        // Only afterTextChanged does any work; TextWatcher requires the other two, and they are
        // empty.
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { updateRequestCodeButtonState() }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        cbAgreeTerms.setOnCheckedChangeListener { _, _ -> updateRequestCodeButtonState() }

        // The button is disabled unless both checks pass, but the click still checks consent first
        // and then the number, so each failure has its own toast.
        btnRequestCode.setOnClickListener {
            val phoneNumber = etPhoneNumber.text.toString()
            if (!cbAgreeTerms.isChecked) {
                android.widget.Toast.makeText(applicationContext, "请勾选同意协议", android.widget.Toast.LENGTH_SHORT).show()
            } else if (!isValidPhoneNumber(phoneNumber)) {
                android.widget.Toast.makeText(applicationContext, "请输入正确的手机号", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                requestVerifyCode(phoneNumber)
                // 请求校验码逻辑
            }
        }

        // Both text links open their terms page through showWebView.
        serviceTextView.setOnClickListener(View.OnClickListener { view ->

            showWebView("https://terms.example/service")
        })
        privacyTextView.setOnClickListener(View.OnClickListener { view ->

            showWebView("https://terms.example/privacy")
        })

        // Runs once before any input, so the button starts disabled and gray.
        updateRequestCodeButtonState()
    }
}
