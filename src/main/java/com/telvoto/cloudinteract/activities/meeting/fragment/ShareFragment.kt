/*
 * Fragment whose only behaviour is inflating the share view layout; newInstance creates it and
 * puts the given id into its arguments under the key "id".
 */
package com.telvoto.cloudinteract.activities.meeting.fragment

import android.os.Bundle

import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.cloudinteract.R

class ShareFragment:BaseFragment() {
    companion object {
        fun newInstance(id: String): ShareFragment{
            val bundle = Bundle()
            bundle.putString("id",id)
            val fragment = ShareFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
    override fun getContentLayoutId(): Int {
         return R.layout.fragment_share_view
    }
}
