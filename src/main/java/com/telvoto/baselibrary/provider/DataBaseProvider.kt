/*
 * An ARouter IProvider whose init performs no setup.
 */
package com.telvoto.baselibrary.provider

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

class DataBaseProvider:IProvider {
    override fun init(context: Context) {

    }
}
