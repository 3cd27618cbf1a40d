/*
 * Builds AboutOwnActivity lazily once per test, taps its rows and reads each started intent from
 * the application's shadow. The first test checks the version text against the package's
 * versionName, the market intent, the website, and the ICP page opened in TencentWebView with its
 * title. The second checks the toast shown when nothing can take the store intent.
 */
package com.telvoto.cloudinteract.activities.about

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** About us: version, rating in the store, the website and the ICP page. */
@RunWith(RobolectricTestRunner::class)
class AboutOwnActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val about by lazy { Robolectric.buildActivity(AboutOwnActivity::class.java).setup().get() }

    /**
     * Returns null when the tap starts nothing.
     */
    private fun tap(id: Int): Intent? {
        about.findViewById<View>(id).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun showsTheVersionAndOpensTheStoreTheWebsiteAndTheIcpPage() {
        assertEquals("版本号V" + app.packageManager.getPackageInfo(app.packageName, 0).versionName, about.findViewById<TextView>(R.id.edition).text.toString())
        val store = tap(R.id.scoring)!!
        assertEquals(Intent.ACTION_VIEW to "market://details?id=${app.packageName}", store.action to store.dataString)
        // NEW_TASK is tested with a mask, since other flags may be set as well.
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val site = tap(R.id.ccmtv_web)!!
        assertEquals(Intent.ACTION_VIEW to "http://www.medsite.example/", site.action to site.dataString)
        val icp = tap(R.id.icp_record_layout)!!
        assertEquals(TencentWebView::class.java.name to "https://beian.miit.gov.cn", icp.component!!.className to icp.getStringExtra("url"))
        assertEquals("ICP备案" to true, icp.getStringExtra("title") to icp.getBooleanExtra("needTitle", false))
    }

    @Test
    fun rateSaysSoWhenNoStoreAnswers() {
        // checkActivities(true) makes startActivity throw for intents no known activity resolves,
        // so the market intent fails and the screen shows label_aboutown_2.
        shadowOf(app).checkActivities(true)
        tap(R.id.scoring)
        assertEquals(app.getString(R.string.label_aboutown_2), ShadowToast.getTextOfLatestToast())
    }
}
