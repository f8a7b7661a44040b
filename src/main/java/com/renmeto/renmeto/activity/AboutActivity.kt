/*
 * An about screen that shows the app version and the current image cache size. It also offers four
 * actions: open feedback, scan a barcode or QR code, clear the image cache, and check for updates.
 * Each action starts from a tap on one of the screen's rows. Scan results come back through
 * onActivityResult, which opens web URLs in WebLiuLanActivity and shows any other text as a toast.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Patterns
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.version.core.AllenChecker
import com.renmeto.renmeto.chongxie.version.core.VersionDialogActivity
import com.renmeto.renmeto.chongxie.version.core.VersionParams
import com.renmeto.renmeto.service.VersionService
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.AppUtils
import com.renmeto.renmeto.utils.GlideCacheUtil
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    // One instance serves both the initial cache label and the clear-cache handler.
    val glideCacheUtil = GlideCacheUtil()

    override fun layoutId(): Int {
        return R.layout.activity_about
    }

    override fun start() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        tv_version_name.text = "v" + AppUtils.getVerName(MyApplication.context)
        toolbar.setNavigationOnClickListener { finish() }
        // The label is set once here and changes again only after a clear.
        tvCacheSize.text = "清空缓存 :   " + glideCacheUtil.getCacheSize(this)
        rl_feedback.setOnClickListener { startActivity(Intent(this@AboutActivity, FanKuiActivity::class.java)) }

        rl_saoyisao.setOnClickListener {
            IntentIntegrator(this)
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt("将二维码/条码放入框内，即可自动扫描")
                    .setOrientationLocked(false)
                    .setCaptureActivity(CustomScanAct::class.java).initiateScan()
        }
        rl_qingkonghuancun.setOnClickListener {
            // The size is read before clearing so the toast can report the sizes before and after.
            val cacheTemp = glideCacheUtil.getCacheSize(this)
            showToast(this, "开始清除缓存。。。")

            glideCacheUtil.clearImageAllCache(this)

            val cacheAll = glideCacheUtil.getCacheSize(this)
            showToast(this, "清除了" + cacheTemp + "缓存,现在缓存为" + cacheAll)

            tvCacheSize.text = "清空缓存 :   $cacheAll"

        }

        // The update check is rebuilt on every tap from a fresh builder.
        rl_xbjiance.setOnClickListener {
            val mVersionParams = VersionParams.Builder()
                    .setRequestUrl("https://www.appserver.example/version.xml")
                    .setService(VersionService::class.java)
            stopService(Intent(this@AboutActivity, VersionService::class.java))

            try {
                mVersionParams.setPauseRequestTime(("30").toLong())

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // These settings go on the shared config object of CustomVersionDialogActivity, not on
            // mVersionParams.
            CustomVersionDialogActivity.config.setStyle(2)//选择自定义风格
            mVersionParams.setCustomDownloadActivityClass(VersionDialogActivity::class.java)
            CustomVersionDialogActivity.config.setAutoStart(true)
            mVersionParams.setCustomDownloadActivityClass(VersionDialogActivity::class.java)

            CustomVersionDialogActivity.config.setShowNotify(false)
            mVersionParams.setCustomDownloadActivityClass(CustomVersionDialogActivity::class.java)

            //不是静默下载
            mVersionParams.setSilentDownload(false)
            //不强制重新下载
            mVersionParams.setForceRedownload(false)
            // build() runs after every setter, so all of the settings above go into the check.
            AllenChecker.startVersionCheck(this, mVersionParams.build())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // This returns null when the request code does not belong to the scanner, and that case
        // falls through to super.
        val mIntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (mIntentResult != null) {// 扫描到结果了
            // Contents are null when the scan is cancelled, and then nothing is shown.
            if (mIntentResult!!.contents != null) {
                val result = mIntentResult.contents

                if (Patterns.WEB_URL.matcher(result).matches()) {
                    startActivity(Intent(this, WebLiuLanActivity::class.java).putExtra("url", result))
                } else {
                    showToast(this, result)
                }


            }
        } else {
            // 扫描没有结果
            super.onActivityResult(requestCode, resultCode, data)
        }


    }

    override fun initData() {

    }

}
