/*
 * Collects a six-character login code in six one-character fields and logs in with the phone
 * number from the launching intent. Typing a character moves focus forward, and filling the last
 * field submits. Pressing delete in an empty field steps back and clears the previous field.
 * submitCode joins the fields and calls AuthService.doLogin. When a token comes back, it stores
 * the token, nickname, head pic and account id in the "aikan_account_key" preferences and opens
 * MainActivity; otherwise it clears every field.
 */
package com.ralrevel.aikan.drama

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText

import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.api.AuthService

class VerifyCodeActivity : BaseActivity() {
    /**
     * Index order is both focus order and the order in which digits are joined into the code.
     */
    private val codeInputs = arrayOfNulls<EditText>(6)

    private fun setupUI() {
        codeInputs[0] = findViewById<EditText>(R.id.et_code_1)
        codeInputs[1] = findViewById<EditText>(R.id.et_code_2)
        codeInputs[2] = findViewById<EditText>(R.id.et_code_3)
        codeInputs[3] = findViewById<EditText>(R.id.et_code_4)
        codeInputs[4] = findViewById<EditText>(R.id.et_code_5)
        codeInputs[5] = findViewById<EditText>(R.id.et_code_6)

        // Each listener captures its own i, so it knows which neighbour to move to.
        for (i in codeInputs.indices) {
            codeInputs[i]?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Example: one character typed into field 2 (i = 2) moves focus to field 3;
                    // the last field (i = 5) has no next field.
                    if (s.length == 1 && i < codeInputs.size - 1) {
                        codeInputs[i + 1]?.requestFocus()
                    }

                    // Only the last field getting a character triggers submission. The code is
                    // whatever the six fields hold, joined in order.
                    if (i == codeInputs.size - 1 && s.length == 1) {
                        submitCode()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            codeInputs[i]?.setOnKeyListener { view, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    val et = view as EditText
                    val curStr = et.text.toString()
                    // Example: delete pressed while field 3 is empty moves focus to field 2 and
                    // clears it, so one press both steps back and erases. Returning true consumes
                    // the key.
                    if (curStr.isEmpty() && i > 0) {
                        codeInputs[i - 1]?.requestFocus()
                        codeInputs[i - 1]?.setText("")
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }

    private fun submitCode() {
        val code = StringBuilder()
        for (input in codeInputs) {
            // setupUI fills all six slots in onCreate, before any text can change, so none is null
            // here.
            code.append(input!!.text.toString())
        }
        val authService = AuthService(this)
        authService.doLogin(phoneNumber, code.toString(),
            { response->
                val realToken = response.data
                if (realToken != null) {
                    realToken?.let {
                        val mainIntent = Intent(this, MainActivity::class.java)
                        val sharedPref = this.getSharedPreferences(
                            "aikan_account_key",
                            Context.MODE_PRIVATE
                        )
                        val editor = sharedPref.edit()
                        editor.putString("aikan_token", it.token)
                        editor.putString("aikan_nick_name", it.nickName)
                        editor.putString("aikan_head_pic", it.headPic)
                        editor.putString("aikan_account_id", it.accountId)
                        editor.apply()
                        // Marks for MainActivity that it was opened by a successful login; this
                        // activity is not finished.
                        mainIntent.putExtra("dologin", "success")
                        startActivity(mainIntent)
                        showToast("\u767b\u5f55\u6210\u529f")
                    }
                } else {
                        // Clearing fires onTextChanged with length 0, which neither moves focus
                        // nor resubmits.
                        runOnUiThread { for (input in codeInputs) {
                            input?.setText("")
                        } }
                        showToast("\u767b\u5f55\u5931\u8d25")
                }
            },
            { errorMessage ->
                runOnUiThread { for (input in codeInputs) {
                    input?.setText("")
                } }
                showToast("\u767b\u5f55\u5931\u8d25")
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_verify_code)
        setupUI()

        // A missing extra becomes "", so the lateinit field is always set before onResume reads
        // it.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Without a phone number a code can't be checked, so the user is sent back to phone login.
        if ( phoneNumber.isEmpty()  ){
            startActivity(Intent(this, com.ralrevel.aikan.drama.PhoneLoginActivity::class.java))
            finish()
        }
    }

    private lateinit var phoneNumber: String
}
