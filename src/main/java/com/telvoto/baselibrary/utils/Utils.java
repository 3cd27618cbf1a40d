/*
 * Static helpers for an Android app. Most of the methods read or write one value each in
 * persistent key-value storage through RxSPUtils, using the BaseApplication instance; these values
 * cover login state, credentials, privacy flags, and meeting and network settings. cleanUp ties
 * several of them together by blanking the login fields, and it keeps the account and password
 * only while the ISPASS flag is true. The other helpers are stateless: unit conversion, screen and
 * view measurement, version and signature lookup, publishing recorded videos to the gallery,
 * creating the record folder, a confirm dialog, and tablet and dark-mode detection. The public
 * mainActivity list is the only shared mutable field.
 */
package com.telvoto.baselibrary.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.base.BaseActivity;
import com.telvoto.baselibrary.base.BaseApplication;
import com.telvoto.baselibrary.dialog.BaseCenterPop;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers never need an instance and the class itself holds no
 * per-object state.
 */
public class Utils {

    /**
     * Unwraps ContextWrapper layers recursively through getBaseContext until an Activity is found.
     * It returns null for a null context, or when the chain ends in a context that is neither an
     * Activity nor a ContextWrapper.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so non-negative results
     * round to the nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        Resources resources = context.getResources();
        return (int) (dpValue * resources.getDisplayMetrics().density + 0.5f);
    }
    /**
     * Inverse of dp2px with the same half-up rounding; for example, 100px at density 3 gives 33.33
     * + 0.5, which is truncated to 33.
     */
    public static int px2dp(Context context, float pxValue) {
        Resources resources = context.getResources();
        return (int) (pxValue / resources.getDisplayMetrics().density + 0.5f);
    }


    /**
     * 清除缓存
     * 1.清除登录状态  2.清除isLogin
     */
    public static void cleanUp() {
        // The account and password are blanked only when the ISPASS flag is false; otherwise they
        // stay stored through logout.
        if (!getisPass()) {
            Utils.saveAccount("");
            Utils.savePassword("");
        }
        // The remaining login fields are reset to empty strings and IsLogin is set to false, so
        // getIsLogin reports logged out afterwards. trueName, metaccount, metpswd and both privacy
        // flags are not touched here.
        Utils.saveUid("");
        Utils.saveLogin_type("");
        Utils.saveLogin_type_name("");
        Utils.savePhone("");
        Utils.saveIsLogin(false);

    }

    //隐私协议相关
    //隐私协议
    public static void setPrivacyFlag(String flag) {
        // Stored as a string under PRIVACYFLAG, a key separate from the login-screen flag kept
        // under PRIVACYFLAGLOGIN.
        RxSPUtils.putString(BaseApplication.getInstance(), "PRIVACYFLAG", flag);
    }

    public static String getPrivacyFlag() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "PRIVACYFLAG");
    }


    public static void setPrivacyFlagLogin(String flag) {
        RxSPUtils.putString(BaseApplication.getInstance(), "PRIVACYFLAGLOGIN", flag);
    }

    public static String getPrivacyFlagLogin() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "PRIVACYFLAGLOGIN");
    }


    /**
     * Writes the same ISPASS key that saveisPass writes further down.
     */
    public static void saveIsPass(Boolean ispass) {
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "ISPASS", ispass);
    }

    public static Boolean getIsPass() {
        return RxSPUtils.getBoolean(BaseApplication.getInstance(), "ISPASS");
    }

    /*true 为已经登录*/
    public static void saveIsLogin(boolean isLogin) {
        // The key is spelled "IsLogin" in mixed case, so any other code reading it directly must
        // match that exact spelling.
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "IsLogin", isLogin);
    }

    public static boolean getIsLogin() {
        return RxSPUtils.getBoolean(BaseApplication.getInstance(), "IsLogin");
    }


    /**
     * cleanUp blanks this value, and the ACCOUNT value, only when ISPASS is false.
     */
    public static void savePassword(String pswd) {
        RxSPUtils.putString(BaseApplication.getInstance(), "PASSWORD", pswd);
    }

    public static String getPassword() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "PASSWORD");
    }

    /**
     * PHONE, LOGIN_TYPE and LOGIN_TYPE_NAME are each reset to an empty string by cleanUp.
     */
    public static void savePhone(String phone) {
        RxSPUtils.putString(BaseApplication.getInstance(), "PHONE", phone);
    }

    public static String getPhone() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "PHONE");
    }

    public static void saveLogin_type(String login_type) {
        RxSPUtils.putString(BaseApplication.getInstance(), "LOGIN_TYPE", login_type);
    }

    public static String getLogin_type() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "LOGIN_TYPE");
    }

    public static void saveLogin_type_name(String login_type_name) {
        RxSPUtils.putString(BaseApplication.getInstance(), "LOGIN_TYPE_NAME", login_type_name);
    }

    public static String getLogin_type_name() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "LOGIN_TYPE_NAME");
    }

    /**
     * Stored under the camel-case key "trueName"; cleanUp leaves this value in place.
     */
    public static void saveTrueName(String true_name) {
        RxSPUtils.putString(BaseApplication.getInstance(), "trueName", true_name);
    }

    public static String getTrueName() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "trueName");
    }

    public static void saveAccount(String account) {
        RxSPUtils.putString(BaseApplication.getInstance(), "ACCOUNT", account);
    }

    public static String getAccount() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "ACCOUNT");
    }

    /*保存用户uid*/
    public static void saveUid(String uid) {
        // cleanUp resets this to an empty string on every call, regardless of ISPASS.
        RxSPUtils.putString(BaseApplication.getInstance(), "uid", uid);
    }

    public static String getUid() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "uid");
    }

    /*保存用户云会议平台uid*/
    public static void saveUidaccount(String metaccount) {
        // The meeting-platform account here and the secret under metpswd are never reset by
        // cleanUp, so they persist across logouts.
        RxSPUtils.putString(BaseApplication.getInstance(), "metaccount", metaccount);
    }

    public static String getUidaccount() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "metaccount");
    }

    /*保存用户云会议平台秘钥*/
    public static void saveUidpswd(String metpswd) {
        RxSPUtils.putString(BaseApplication.getInstance(), "metpswd", metpswd);
    }

    public static String getUidpswd() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "metpswd");
    }

    /*保存防诈骗内容*/
    public static void savefraud_prevention_text(String fraud_prevention_text) {
        // Kept as one string under its own key and returned unchanged by getfraud_prevention_text.
        RxSPUtils.putString(BaseApplication.getInstance(), "fraud_prevention_text", fraud_prevention_text);
    }


    public static String getfraud_prevention_text() {
        return RxSPUtils.getString(BaseApplication.getInstance(), "fraud_prevention_text");
    }

    /**
     * Writes the same ISPASS key as saveIsPass, and getisPass reads the same key as getIsPass, so
     * the two pairs are interchangeable; cleanUp reads through getisPass.
     */
    public static void saveisPass(Boolean ispass) {
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "ISPASS", ispass);
    }

    public static Boolean getisPass() {
        return RxSPUtils.getBoolean(BaseApplication.getInstance(), "ISPASS");
    }

    public static void saveNetStatus(int netStatus) {
        RxSPUtils.putInt(BaseApplication.getInstance(), "NetStatus", netStatus);
    }

    /**
     * Only the values 1 and 2 pass through; any other stored value becomes 1. For example, a
     * stored 0 or 5 yields 1, while a stored 2 yields 2.
     */
    public static int getNetStatus() {
        int NetStatus = RxSPUtils.getInt(BaseApplication.getInstance(), "NetStatus");
        boolean isNeed = NetStatus == 2 ? true : NetStatus == 1 ? true : false;
        if (!isNeed)
            NetStatus = 1;
        return NetStatus;
    }


    public static void saveIsNormalQuit(Boolean isNormalQuit) {
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "ISNORMALQUIT", isNormalQuit);
    }

    /**
     * Looks for the key in a preferences file named ISNORMALQUIT before reading through RxSPUtils.
     * When that file lacks the key, the result is true rather than whatever RxSPUtils would
     * return.
     */
    public static Boolean getIsNormalQuit() {
        SharedPreferences ISNORMALQUIT = BaseApplication.getInstance().getSharedPreferences("ISNORMALQUIT", Context.MODE_PRIVATE);
        if (ISNORMALQUIT.contains("ISNORMALQUIT")) {
            return RxSPUtils.getBoolean(BaseApplication.getInstance(), "ISNORMALQUIT");
        } else {
            //没有初始化(第一次进入)
            return true;
        }

    }


    //保存最后一次打开摄像头状态
    public static void saveLastCameraStatus(Boolean LastCameraStatus) {
        // Stored under LASTCAMERASTATUS and read back unchanged by getLastCameraStatus.
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "LASTCAMERASTATUS", LastCameraStatus);
    }

    public static Boolean getLastCameraStatus() {
        return RxSPUtils.getBoolean(BaseApplication.getInstance(), "LASTCAMERASTATUS");
    }


    //保存最后一次登录的会议id
    public static void saveLastMeetId(int LastMeetId) {
        // Stored as an int under LASTMEETID, and getLastMeetId reads the same key.
        RxSPUtils.putInt(BaseApplication.getInstance(), "LASTMEETID", LastMeetId);
    }

    public static int getLastMeetId() {
        return RxSPUtils.getInt(BaseApplication.getInstance(), "LASTMEETID");
    }


    /**
     * Stored under ISPUSH; getIsPush reads the same key.
     */
    public static void saveIsPush(Boolean isPush) {
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "ISPUSH", isPush);
    }

    public static Boolean getIsPush() {
        return RxSPUtils.getBoolean(BaseApplication.getInstance(), "ISPUSH");
    }

    /**
     * 是否删除记录消息的数据库
     *
     * @param isClear
     */
    public static void saveHasClearDatabase(Boolean isClear) {
        RxSPUtils.putBoolean(BaseApplication.getInstance(), "CLEARDATABASE", isClear);
    }

    /**
     * 是否删除记录消息的数据库
     *
     * @return
     */
    public static Boolean getHasClearDatabase() {
        // Same pattern as getIsNormalQuit, but with the CLEARDATABASE file and key, and it
        // defaults to false when the key is absent.
        SharedPreferences ISNORMALQUIT = BaseApplication.getInstance().getSharedPreferences("CLEARDATABASE", Context.MODE_PRIVATE);
        if (ISNORMALQUIT.contains("CLEARDATABASE")) {
            return RxSPUtils.getBoolean(BaseApplication.getInstance(), "CLEARDATABASE");
        } else {
            //没有初始化(第一次进入)
            return false;
        }

    }


    /**
     * 检测网络是否可用
     * @param context
     * @return true:可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Looks only at the active network and returns false when there is none; reading it needs
        // the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * @return 当前程序版本名
     */
    public static String versionName() {
        // Returns null when the package lookup fails, whereas getversionName returns just "V" in
        // that case.
        String versionName = null;
        PackageManager pack_manager = BaseApplication.getInstance().getPackageManager();
        PackageInfo pack_info;
        try {
            pack_info = pack_manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            versionName = pack_info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 11位手机号校验
     * @param phoneNumber
     * @return
     */
    public static boolean validatePhoneNumber(String phoneNumber) {
        // Checks the length only, so any 11-character string passes; for example, "abcdefghijk"
        // gives true while a 10-digit number gives false.
        if (phoneNumber.length() == 11) {
            return true;
        }
        return false;
    }


    /**
     * 获取当前程序版本名，前缀为"V"
     */
    public static String getversionName() {
        // Prefixes the app's own versionName; for example, 2.1.0 becomes "V2.1.0".
        String pkName = BaseApplication.getInstance().getPackageName();
        String versionName = "";
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V" + versionName;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {
        // Width in pixels of the Activity's default display; getScreenHeight below does the same
        // for the height.
        return context.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Activity context) {
        return context.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 获取应用签名的MD5值。
     * @param context
     * @return
     */

    public static String getAppSecretName(Context context) {
        String appSecret = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up the signing certificates of a fixed package name rather than the caller's
            // own package, then hashes the first certificate's bytes with MD5.hexdigest. appSecret
            // stays empty when hexdigest returns null.
            info = manager.getPackageInfo("com.telvoto.cloudinteract", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String sign = MD5.hexdigest(info.signatures[0].toByteArray());
        if (sign != null) {
            appSecret = sign;
        }
        return appSecret;
    }


    /**
     * 设置文字描边宽度
     */
    public static void setStroke(TextView textView, float width){
        // Changes the TextView's own TextPaint in place, so later draws of that view use the
        // stroke. FILL_AND_STROKE draws an outline of the given width around the filled glyphs.
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(width);
        //画笔样式，填充并描边
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    /**
     * 获取view的长度。
     * @param view
     * @return
     */
    public static int getLongHeight(View view) {
        // Measures with UNSPECIFIED in both directions, so the view reports the full height it
        // wants, free of any parent limit. This runs a measure pass and overwrites the view's
        // stored measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return (view.getMeasuredHeight());
    }

    /**
     * 获取view的长度。
     * @param view
     * @return
     */
    public static int getLongWidth(View view) {
        // Same unconstrained measure pass as getLongHeight, returning the measured width instead.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return (view.getMeasuredWidth());
    }

    /**
     * Android Q将媒体文件保存到公共目录
     */
    public static void saveVideoNotifyGallery(Context context, final File file) {

        // When HarmonyUtil reports a Harmony system, the branch depends on the first character of
        // the version string, compared as a char: "2.0.0" gives '2' and takes the media-scanner
        // path, while "3.0" takes the MediaStore path.
        if (HarmonyUtil.isHarmonyOs()){
            String mVersion = HarmonyUtil.getHarmonyVersion();
            char versionNum = mVersion.charAt(0);
            if (versionNum<='2'){
                //2.0及以下
                beforeQNotifyGallery(context,file);
            }else {
                afterQNotifyGallery(context,file);
            }
        }else{
            // Below API 29 (Q), the existing file is media-scanned where it lies; from Q on, it is
            // copied into MediaStore, whose RELATIVE_PATH and IS_PENDING columns exist only from
            // Q.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                beforeQNotifyGallery(context, file);
            } else {
                afterQNotifyGallery(context, file);
            }
        }
    }

    public static void beforeQNotifyGallery(Context context, final File file) {
        // The null MIME type array lets the scanner infer the type from the file, and with no
        // callback the scan completes asynchronously after this returns.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);

    }

    public static void afterQNotifyGallery(Context context, final File file) {
        ContentValues values = new ContentValues();
        // Places the gallery entry under Movies/Folder in shared storage, independent of where the
        // source file lies.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Folder");
        // 需要设置TITLE
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        // 需要设置MediaStore.Images.Media.DISPLAY_NAME，这个也是重命名后保存的文件名
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // 需要设置MediaStore.Images.Media.MIME_TYPE
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_ADDED is in seconds, hence the division by 1000, while DATE_TAKEN below is in
        // milliseconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

        // IS_PENDING=1 hides the entry from other apps while bytes are still being written; it is
        // cleared only after a complete copy.
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // A null Uri means no row was created and nothing was copied, so there is nothing to
        // delete.
        Uri insertUri = context.getContentResolver().insert(external, values);
        if (insertUri == null) {
            return;
        }
        // try-with-resources closes the input stream, the output stream and the descriptor in
        // reverse order, whether or not copying fails.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(insertUri, "w");
             FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
             //保存本地视频操作
             FileInputStream fileInput = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks, writing only the len bytes actually read, until read returns
            // -1 at the end of the file.
            while ((len = fileInput.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy is not published.
            context.getContentResolver().delete(insertUri, null, null);
            return;
        }
        // Reuses the ContentValues holding only IS_PENDING=0, so the update changes that column
        // alone and publishes the finished video.
        values.clear();
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        context.getContentResolver().update(insertUri, values, null, null);
    }
    /**
     * 如果视频文件夹不存在则创建
     */
    public static void createRecordDirectory(){
        // The path matches the folder named in the showConFirmDialog message, under the primary
        // external storage root.
        String path = Environment.getExternalStorageDirectory().getPath()+"/ccmtv/CloudInteraction";
        File video = new File(path);
        if(!video.exists()){
            try{
                // mkdirs also creates missing parents. Its false result and any exception only
                // produce a log entry, so callers get no failure signal.
                if(video.mkdirs()){
                    LogUtil.e("录制文件保存","创建文件夹成功");
                }else{
                    LogUtil.e("录制文件保存","创建文件夹失败");
                }
            }catch (Exception e){
                LogUtil.e("录制文件保存","创建文件夹错误");
            }
        }
    }

    /**
     * 显示确认对话框
     * @param context
     */
    public static void showConFirmDialog(Context context){
        // Anonymous BaseCenterPop that fills the confirm-record layout when its content is
        // initialized: it hides split_line and tv_canal, sets fixed title and message text, and
        // makes tv_confirm dismiss the popup.
        BaseCenterPop baseCenterPop= new BaseCenterPop(context,R.layout.dialog_confirm_record) {
            @Override
            protected void initPopupContent() {
                super.initPopupContent();
                findViewById(R.id.split_line).setVisibility(View.GONE);
                findViewById(R.id.tv_canal).setVisibility(View.GONE);
                TextView tvConfirm = findViewById(R.id.tv_confirm);
                TextView tvTitle = findViewById(R.id.tv_title);
                tvTitle.setText("结束会议录制");
                TextView tvContent = findViewById(R.id.tv_title_content);
                tvContent.setText("会议结束后，可通过\"手机存储->ccmtv->CloudInteraction\"目录下查看录制文件");
                tvConfirm.setText("我知道了");
                tvConfirm.setOnClickListener(new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        // With back press and outside taps disabled, the confirm button is the only way to close
        // the popup.
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasShadowBg(true)
                .hasNavigationBar(true)
                .navigationBarColor(R.color.transparent)
                .asCustom(baseCenterPop)
                .show();
    }

    /**
     * 区别平板和手机
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Computes the diagonal in inches from the pixel sizes divided by the x and y dpi. For
        // example, 1200x1920 at 240 dpi gives 5 and 8 inches, sqrt(89) ≈ 9.43, so true; 1080x2340
        // at 400 dpi gives 2.7 and 5.85, about 6.44, so false.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于等于7尺寸则为Pad
        if (screenInches >= 7.0) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户暗黑模式开启状态
     * @param context
     * @return
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masks the night bits of uiMode and compares them with UI_MODE_NIGHT_YES, so both NO and
        // UNDEFINED give false.
        return (context.getResources().getConfiguration().uiMode&Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * A public static list of BaseActivity instances that any caller can change; nothing in this
     * class adds or removes entries.
     */
    public static List<BaseActivity> mainActivity = new ArrayList<>();
}
