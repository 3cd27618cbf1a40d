/*
 * Shows the signed-in user's profile page and the entry points to settings, privacy pages,
 * records, messages and the push list. The root layout stays invisible until the profile request
 * in initData returns, whether it succeeds or fails. On success, the request stores the user's
 * name, account and phone and loads a circular avatar. Quitting first posts an exit check to the
 * server and, only on success, shows a confirmation popup that clears stored user data and returns
 * to login. The push list row is shown or hidden again on every onResume, from Utils.getIsPush.
 */
package com.telvoto.cloudinteract.activities.main.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.data.StaticData
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.GlideCircleTransform
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.about.AboutOwnActivity
import com.telvoto.cloudinteract.activities.account.LoginActivity
import com.telvoto.cloudinteract.activities.livelist.PushListActivity
import com.telvoto.cloudinteract.activities.msg.NewMessageActivity
import com.telvoto.cloudinteract.activities.record.RecordVideosActivity
import com.telvoto.cloudinteract.activities.setting.SettingActivity
import com.lxj.xpopup.XPopup
import com.lzy.okgo.model.Response

import org.json.JSONObject

class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned anew on each quitLogin call, so each confirmation shows a freshly built popup.
     */
    private lateinit var centerPopupView: BaseCenterPop


    override fun getContentLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Hidden so no empty profile fields flash before getUserData reveals the layout.
        requireView().findViewById<LinearLayout>(R.id.fl_all).visibility = View.INVISIBLE
        // Top padding equals the status bar height, so the content starts below the status bar.
        requireView().findViewById<LinearLayout>(R.id.fl_all).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        requireView().findViewById<TextView>(R.id.btn_quit_login).setOnClickListener {
            // The quit popup appears only after this exit check succeeds; on failure nothing
            // further happens here.
            OkGoUtils.post(
                Urls.CCMTVAPPTP,
                JSONObject().apply {
                    put("act", "exitVerification")
                    put("uid", Utils.getUid())
                    put("type", "CCMTVMeeting")
                }.toString(),
                object : CommonStringLoadingCallback(){
                    override fun onSuccess(result: String) {
                        quitLogin()
                    }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.btn_privacy).setOnClickListener {
            // The privacy page opens in the web view with its title bar turned off via needTitle.
            runActivity(mContext, TencentWebView::class.java, Bundle().apply {
                putString("url", StaticData.privacyUrl)
                putBoolean("needTitle", false)
            })
        }

        requireView().findViewById<LinearLayout>(R.id.btn_user_privacy).setOnClickListener {
            runActivity(mContext, TencentWebView::class.java, Bundle().apply {
                putString("url", StaticData.privacyUserUrl)
                putBoolean("needTitle", false)
            })
        }

        requireView().findViewById<LinearLayout>(R.id.btn_setting).setOnClickListener {
            runActivity(mContext, SettingActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.btn_about_us).setOnClickListener {
            runActivity(mContext, AboutOwnActivity::class.java)
        }

        // The switch is hidden, yet its label and click handler below are still set.
        requireView().findViewById<TextView>(R.id.btn_change_environment).visibility = View.GONE
        // By the label text, status 1 means the test environment and any other value means the
        // formal one.
        if (Utils.getNetStatus() == 1) {
            requireView().findViewById<TextView>(R.id.btn_change_environment).text =
                "当前为测试环境，点击切换"
        } else {
            requireView().findViewById<TextView>(R.id.btn_change_environment).text =
                "当前为正式环境，点击切换"
        }
        requireView().findViewById<TextView>(R.id.btn_change_environment)
            .setOnClickListener {
                // Toggles the stored status, for example 1 becomes 2 and anything else becomes 1,
                // then closes the activity.
                if (Utils.getNetStatus() == 1) {
                    Utils.saveNetStatus(2)
                    requireActivity().finish()
                    // The process is killed after a 500 ms delay, so the new status only takes
                    // effect after a restart.
                    Handler().postDelayed({ System.exit(0) }, 500)
                } else {
                    Utils.saveNetStatus(1)
                    requireActivity().finish()
                    Handler().postDelayed({ System.exit(0) }, 500)
                }
            }

        // Routed to the fragment's own onClick, which opens the message list.
        requireView().findViewById<AppCompatImageButton>(R.id.mine_message).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.btn_my_record)
            .setOnClickListener {
                runActivity(mContext, RecordVideosActivity::class.java)
            }
    }

    fun quitLogin() {
        centerPopupView = object : BaseCenterPop(mContext, R.layout.dialog_quit) {

            override fun initPopupContent() {
                super.initPopupContent()
                findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    // Stored user data is cleared before opening login. The host activity is then
                    // finished, which requires the context to be a BaseActivity, or the cast
                    // throws.
                    Utils.cleanUp()
                    runActivity(mContext, LoginActivity::class.java)
                    this.dismiss()
                    (mContext as BaseActivity).finish()
                }

                findViewById<TextView>(R.id.tv_canal).setOnClickListener {
                    this.dismiss()
                }
            }
        }

        // Dismissing by the back key or by touching outside behaves like the cancel button.
        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .navigationBarColor(R.color.transparent)
            .asCustom(centerPopupView)
            .show()
    }

    override fun initData() {
        super.initData()
        getUserData()
    }

    /**
     * 个人信息
     */
    private fun getUserData() {
        // The response must nest the profile as data.data.userinfo; any missing level makes
        // getJSONObject throw inside onSuccess.
        OkGoUtils.post(
            Urls.CCMTVAPPTP,
            JSONObject().apply {
                put("act", "getminedata")
                put("uid", Utils.getUid())
            }.toString(),
            object : CommonStringCallback() {
                override fun onSuccess(result: String) {
                    val data = JSONObject(result).getJSONObject("data")
                    val userinfo = data.getJSONObject("data").getJSONObject("userinfo")
                    // The icon is read before the truename check, so a response without icon
                    // throws here before the relogin path is reached.
                    val iconUrl = userinfo.getString("icon")
                    // Without truename the user is sent to login and this activity finishes, so
                    // the layout never becomes visible.
                    if(!userinfo.has("truename")){
                        UIToast.showMessage("需要重新登陆")
                        runActivity(mContext, LoginActivity::class.java)
                        requireActivity().finish()
                        return
                    }
                    // The name, account and phone are saved before the UI updates, using the raw
                    // values even when they are empty.
                    Utils.saveTrueName(userinfo.getString("truename"))
                    Utils.saveAccount(userinfo.getString("username"))
                    Utils.savePhone(userinfo.getString("mobphone"))
                    loadHeadImg(iconUrl)
                    // For example, truename "" and username "" display mobphone.
                    requireView().findViewById<TextView>(R.id.tv_name).text =
                        userinfo.getString("truename").ifEmpty {  // 优先使用真名 空则使用用户名 依旧空则使用手机号码
                            userinfo.getString("username").ifEmpty { userinfo.getString("mobphone") }
                        }
                    requireView().findViewById<LinearLayout>(R.id.fl_all).visibility =
                        View.VISIBLE
                }

                // On failure the layout is still revealed, with whatever default content the views
                // hold.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    requireView().findViewById<LinearLayout>(R.id.fl_all).visibility =
                        View.VISIBLE
                }
            }
        )
        // This listener is attached as soon as the request is sent, regardless of its outcome.
        requireView().findViewById<LinearLayout>(R.id.btn_push_list)
            .setOnClickListener {
                runActivity(mContext, PushListActivity::class.java)
            }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so a change to the push flag made on another screen
        // shows up when the user returns here.
        requireView().findViewById<LinearLayout>(R.id.btn_push_list).visibility =
            if (Utils.getIsPush()) View.VISIBLE else View.GONE
    }

    /**
     * Draws the avatar as a circle without a fade. Skipping the memory cache makes each call
     * reload the image rather than reuse a cached bitmap.
     */
    private fun loadHeadImg(url: String) {
        val options: RequestOptions = RequestOptions()
                .transform(
                        GlideCircleTransform(
                                mContext
                        )
                )
                .dontAnimate()
                .skipMemoryCache(true)
        // An empty URL loads the app logo resource instead, and a failed load also falls back to
        // the logo.
        Glide.with(mContext)
                .load(url.ifEmpty { R.mipmap.img_app_logo })
                .error(R.mipmap.img_app_logo)
                .apply(options)
                .into(requireView().findViewById<ImageView>(R.id.iv_head))
    }

    /**
     * Ignores v and always opens the messages screen; in this file only mine_message is registered
     * with this listener.
     */
    override fun onClick(v: View?) {
        runActivity(mContext, NewMessageActivity::class.java)
    }
}
