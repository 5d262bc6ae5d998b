/*
 * Feedback screen that shows live character counters for a content field and a contact field and
 * hands submission to ReportClickListener. The two input fields are not private so that the
 * listener can read them. Each counter shows the trimmed text length against a cap of 200 or 50.
 */
package com.ralrevel.aikan.drama

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.TextView

import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.utils.TUtils

open class ReportActivity : BaseActivity() {

    /**
     * Assigned in initListener. Because it is lateinit, reading it before onCreate throws.
     */
    lateinit var etContent: EditText
    private lateinit var etContentCount: TextView

    lateinit var etContact: EditText
    private lateinit var etContactCount: TextView

    private lateinit var reportButton: TextView


    private fun initListener() {

        etContent = findViewById(R.id.etInput)
        etContentCount = findViewById(R.id.tvInputCount)
        // The counter changes only after the first edit and counts trimmed text, so "  ab " shows
        // a length of 2.
        etContent.addTextChangedListener(object: TUtils.OnTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null)
                    return
                val text = s.toString().trim()
                etContentCount.text = TUtils.format("%s/200", text.length)
            }
        })

        etContact = findViewById(R.id.etContact)
        etContactCount = findViewById(R.id.tvInputCount2)
        etContact.addTextChangedListener(object: TUtils.OnTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null)
                    return
                val text = s.toString().trim()
                etContactCount.text = TUtils.format("%s/50", text.length)
            }
        })

        reportButton = findViewById(R.id.tvCommit)
        // Passes this activity so the listener can read both fields, show toasts and finish the
        // screen.
        reportButton.setOnClickListener(ReportClickListener(this))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_report)
        initListener()
    }

}
