/*
 * Builds the About screen, which shows the app version and the image cache size. Its rows open
 * feedback, start a barcode scan, clear the Glide cache and start an update check. The scan runs
 * through IntentIntegrator, and its result comes back in onActivityResult. There a scanned web
 * address opens WebLiuLanActivity, and any other text is shown as a toast. initData and start are
 * left empty, so all setup happens in initView.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Patterns

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.service.VersionService
import com.renmeto.renmeto.activity.CustomScanAct
import com.renmeto.renmeto.activity.CustomVersionDialogActivity
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.version.core.AllenChecker
import com.renmeto.renmeto.chongxie.version.core.VersionDialogActivity
import com.renmeto.renmeto.chongxie.version.core.VersionParams
import com.renmeto.renmeto.utils.AppUtils
import com.renmeto.renmeto.utils.GlideCacheUtil
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity: BaseActivity(){
    // One helper is used for every cache read and clear, both at startup and when the cache is
    // cleared.
    var glideCacheUtil = GlideCacheUtil()

    @SuppressLint("SetTextI18n")
    override fun initView() {
        //将状态栏设置为黑色字体
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        // 版本号
        tv_version_name.text = "v" + AppUtils.getVerName(MyApplication.context)

        toolbar.setNavigationOnClickListener { finish() }

        //关于 -> 清空缓存
        var cacheSize = glideCacheUtil.getCacheSize(this)
        // This label is set once here and changes again only when the clear-cache row is clicked.
        tvCacheSize.text = "清空缓存 :   $cacheSize"
        rl_feedback.setOnClickListener { startActivity(Intent(this, FanKuiActivity::class.java)) }
        rl_saoyisao.setOnClickListener {
            // ALL_CODE_TYPES accepts both QR codes and linear barcodes, and the orientation is
            // left unlocked. The result is delivered to onActivityResult below.
            IntentIntegrator(this)
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt("将二维码/条码放入框内，即可自动扫描")//底部的提示文字
                    .setOrientationLocked(false)
                    .setCaptureActivity(CustomScanAct::class.java) // 设置自定义的activity是CustomScanAct
                    .initiateScan() // 初始化扫描
        }

        //清空缓存
        rl_qingkonghuancun.setOnClickListener {
            // The size is read before clearing so the toast can report both the old and the new
            // value.
            val oldGlideCacheSize = glideCacheUtil.getCacheSize(this)

            ToastUtils.show(this, "开始清除缓存。。。")
            glideCacheUtil.clearImageAllCache(this)

            val newGlideCacheSize = glideCacheUtil.getCacheSize(this)
            ToastUtils.show(this, "清除了" + oldGlideCacheSize + "缓存"
                    + ",现在缓存为" + newGlideCacheSize)
            //修改显示新的缓存
            tvCacheSize.text = "清空缓存 :   $newGlideCacheSize"
        }

        // The update check reads an XML version file and runs through VersionService.
        rl_xbjiance.setOnClickListener {
            val builder = VersionParams.Builder()
                    .setRequestUrl("https://update.example/version.xml")
                    .setService(VersionService::class.java)
            // Any running VersionService is stopped first, so the new check starts without an
            // earlier instance still running.
            stopService(Intent(this ,VersionService::class.java))
            try {
                // The repeat-request interval of 30 is passed as a Long.
                val time = "30";
                //设置重复请求间隔
                builder.setPauseRequestTime(time.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // These companion flags are set before the check starts, so they are already in place
            // whenever CustomVersionDialogActivity is shown.
            CustomVersionDialogActivity.dialogStyle = 2
            builder.setCustomDownloadActivityClass(VersionDialogActivity::class.java)
            CustomVersionDialogActivity.isCustomDownloading = true
            builder.setCustomDownloadActivityClass(VersionDialogActivity::class.java)
            CustomVersionDialogActivity.isForceUpdate = false
            // The download activity class given here matches the flags set above.
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity::class.java)
            //关闭静默下载
            builder.setSilentDownload(false)
            builder.setForceRedownload(false)
            AllenChecker.startVersionCheck(this, builder.build())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This returns null when requestCode is not the scanner's, and such results fall through
        // to super.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            // handle scan result
            if (scanResult.contents != null) {
                val value = scanResult.contents
                if (Patterns.WEB_URL.matcher(value).matches()) {
                    startActivity(Intent(this,WebLiuLanActivity::class.java).putExtra("url", value))
                } else {
                    ToastUtils.show(this, value)
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    // This is empty because every view and listener is set up in initView.
    override fun initData() { }

    override fun start() { }

    override fun layoutId()= R.layout.activity_about

}
