package com.telvoto.cloudinteract.activities.meeting

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.bean.FormInfo

/**
 * One input row per sign-up form field; what is typed is kept in FormInfo.local_et_content.
 */
class FormInfoAdapter(list: ArrayList<FormInfo>) :
    BaseQuickAdapter<FormInfo, BaseViewHolder>(R.layout.item_form_info, list) {

    override fun convert(holder: BaseViewHolder, item: FormInfo) {
        holder.setText(R.id.tv_form_name, item.form_name)
        holder.setGone(R.id.tv_form_required, item.is_required != "1")
        val editText = holder.getView<EditText>(R.id.et_form_content)
        // Holders are recycled: the watcher bound for the previous item goes before the text is
        // set, so that item keeps its own text.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(item.local_et_content)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                item.local_et_content = s.toString()
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
    }
}
