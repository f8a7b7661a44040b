/*
 * Hosts six channel fragments behind a bottom tab bar and opens pushed articles. The tabs list and
 * the fragments list grow together, so a tab's position is also its fragment's index. Switching
 * hides the current fragment and shows or adds the target. Startup also checks for a new version
 * and starts the push service.
 */
package com.renmeto.renmeto

import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.fragment.FaxianFragment
import com.renmeto.renmeto.fragment.JianxunFragment
import com.renmeto.renmeto.fragment.MineFragment
import com.renmeto.renmeto.fragment.YulehaoFragment
import com.renmeto.renmeto.fragment.ZhishuFragment
import com.renmeto.renmeto.fragment.ZixunFragment
import com.renmeto.renmeto.service.PushService
import com.renmeto.renmeto.tabs.TabItem
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面：底部标签栏切换各个频道页
 */
class MainActivity : BaseActivity() {

    // Index-aligned with fragments; addTab is the only place that appends to either list.
    private val tabs = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<Fragment>()
    // The fragment now shown, or null before the first switch.
    private var current: Fragment? = null

    override fun layoutId() = R.layout.activity_main

    override fun initData() {
    }

    override fun initView() {
        addTab("资讯", ZixunFragment.newInstance("资讯"))
        addTab("指数", ZhishuFragment())
        addTab("娱乐号", YulehaoFragment())
        addTab("发现", FaxianFragment.newInstance("发现"))
        addTab("简讯", JianxunFragment.newInstance("简讯"))
        addTab("我的", MineFragment.newInstance("我的"))
        tab_layout.setTabData(tabs)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchTo(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Shows the first channel at startup; selecting a tab later calls the same method.
        switchTo(0)
    }

    private fun addTab(title: String, fragment: Fragment) {
        tabs.add(TabItem(title, R.drawable.tab_selected, R.drawable.tab_unselected))
        fragments.add(fragment)
    }

    /** 显示第 position 个频道页，其余隐藏 */
    private fun switchTo(position: Int) {
        val target = fragments[position]
        val transaction = supportFragmentManager.beginTransaction()
        current?.let { transaction.hide(it) }
        // Each fragment is added to fl_container once and afterwards only hidden or shown, so its
        // views and state stay alive between tab switches.
        if (target.isAdded) transaction.show(target) else transaction.add(R.id.fl_container, target)
        // Commits even if the activity state is already saved; such a change can be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
        current = target
    }

    /** 启动时检查新版本、开启推送服务 */
    override fun start() {
        (application as MyApplication).checkVersion()
        val push = Intent(this, PushService::class.java)
        // From Android 8.0 the service must be started with startForegroundService; older versions
        // use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(push) else startService(push)
        openPushArticle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see the new push data.
        setIntent(intent)
        openPushArticle(intent)
    }

    /** 推送打开（push=1）时进入推送的文章 */
    private fun openPushArticle(intent: Intent?) {
        // Both extras must be present: push must equal 1 and aid must be positive. A missing extra
        // reads as 0, so nothing opens.
        if (intent?.getIntExtra("push", 0) == 1 && intent.getLongExtra("aid", 0) > 0) {
            startActivity(Intent(this, XingwenViewActivity::class.java).putExtra("aid", intent.getLongExtra("aid", 0)))
        }
    }
}
