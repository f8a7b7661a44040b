/*
 * Receives the results the WeChat app sends back. Each incoming intent goes to the client on
 * MyApplication, which calls onReq or onResp on this activity. Every path ends in finish, so the
 * screen closes at once.
 */
package com.renmeto.renmeto.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.showToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调页：收到分享或登录结果后提示并关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        const val TAG = "WXEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null client, or an intent the client cannot handle, finishes the activity immediately.
        if ((application as MyApplication).wxApi?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent rather than the one that first
        // created the activity.
        setIntent(intent)
        if ((application as MyApplication).wxApi?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onResp:" + resp.errCode)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> showToast("分享成功")
            BaseResp.ErrCode.ERR_USER_CANCEL -> showToast("已取消")
            else -> showToast("分享失败")
        }
        finish()
    }
}
