/*
 * Shows a bottom popup with a text field, whose hint comes from the caller, and a commit button
 * that works only while the field holds text. A TextWatcher toggles the button's clickability and
 * text color after every edit. A click hands the popup itself and the current text to the
 * OnCommitListener, which decides what happens next.
 */
package com.telvoto.baselibrary.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.telvoto.baselibrary.R
import com.lxj.xpopup.core.BottomPopupView

class CommentEditDialog(
        context: Context,
        private val textHint: String,
        private val commitListener: OnCommitListener
) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_comment_edit
    }

    override fun onCreate() {
        super.onCreate()
        val et = findViewById<EditText>(R.id.et_content)
        val btCommit = findViewById<TextView>(R.id.btm_commit)
        et.hint = textHint
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    btCommit.isClickable = true
                    btCommit.setTextColor(Color.parseColor("#1173D6"));
                } else {
                    btCommit.isClickable = false
                    btCommit.setTextColor(Color.parseColor("#B4B6B8"));
                }
            }
        })
        btCommit.setOnClickListener {
            commitListener.commit(this, et.text.toString())
        }
        // setOnClickListener makes the view clickable again, so this line must come after it to
        // keep the button disabled while the field starts empty.
        btCommit.isClickable = false
    }
}
