/*
 * Shows the detail screen for one entry chosen by the "ruzhu_id" extra: a header with logo, name,
 * follow and article counts and intro text, a follow button, and tabbed article lists, one tab per
 * category. initView reads the id and the signed-in user's uid, attaches the presenter and asks it
 * to load the entry. The presenter calls back setRuzhuView, which fills the header and then
 * requests the categories. Those arrive in showRuzhuCat, which builds the pager. The follow button
 * posts its own Volley form request outside the presenter, and onDestroy detaches the presenter.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean
import com.renmeto.renmeto.fragment.RuzhuZixunFragment
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.RuzhuViewContract
import com.renmeto.renmeto.mvp.presenter.RuzhuViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_ruzhu_view.*

import org.json.JSONException
import org.json.JSONObject

class RuzhuViewActivity : BaseActivity(), RuzhuViewContract.View {



    /**
     * Stays 0 when the intent has no "ruzhu_id" extra; the follow request and every tab fragment
     * read it through getRuzhuId.
     */
    private var ruzhuId: Int = 0
    private var zixunCatList: ArrayList<ZixunCatBean> = arrayListOf()

    private val mPresenter by lazy { RuzhuViewPresenter() }

    private var uid:Long = 0
    lateinit var appData: MyApplication

    lateinit var mViewPagerAdapter: BaseViewPagerAdapter
    /**
     * tabTitles and fragments are parallel lists indexed by tab position, and showRuzhuCat only
     * appends to them, so each further call adds another set of tabs.
     */
    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<BaseViewPageFragment>()
    private var defaultTitle = "娱乐号"


    override fun layoutId(): Int {
        return R.layout.activity_ruzhu_view
    }

    override fun initData() {

    }

    override fun start() {

    }
    override fun dismissLoading() {
        multipleStatusView?.apply {
            showContent()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish();
        }
        // The extra is cast straight to Int, so the caller must have stored it as an Int.
        if (intent.getSerializableExtra("ruzhu_id") != null) {
            ruzhuId = intent.getSerializableExtra("ruzhu_id") as Int
        }
        tv_header_title.setText(defaultTitle);

        appData = application as MyApplication
        // userInfo is asserted non-null here, so the screen needs a signed-in user before it
        // opens; uid is passed with the entry id to loadRuzhuView.
        uid = appData.userInfo!!.uid
        appData.userInfo!!.password

        // attachView comes before loadRuzhuView so the presenter has a view to deliver results and
        // loading states to.
        mPresenter.attachView(this)
        mPresenter.loadRuzhuView(ruzhuId,uid)

    }
    private fun getRuzhuId(): Int {
        return ruzhuId
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setRuzhuView(ruzhuViewBean: RuzhuViewBean) {
        GlideApp.with(this@RuzhuViewActivity).load(ruzhuViewBean.ruzhuview.logo).circleCrop().placeholder(R.mipmap.hzh_head).into (iv_logo);
        tv_jiancheng.setText(ruzhuViewBean.ruzhuview.jiancheng);
        var ruzhu_name: String? = ruzhuViewBean.ruzhuview.jiancheng;
        // The category request goes out from here, once the entry data has arrived.
        mPresenter.getRuzhuCatData()
        tv_follow_count.setText (ruzhuViewBean.ruzhuview.follow.toString());
        tv_article_count.setText (ruzhuViewBean.ruzhuview.zixun_count.toString() );
        tv_jianjie.setText (ruzhuViewBean.ruzhuview.jianjie );
        if (ruzhuViewBean.isfollow == 1){
            btn_follow.setText("关注");
        }else {
            btn_follow.setText("已关注");
        }

        // Every click builds a new request queue and posts the form fields from getParams; Volley
        // delivers the reply to the listener on the main thread.
        btn_follow.setOnClickListener {
            Volley.newRequestQueue(this@RuzhuViewActivity).add(object : StringRequest(Method.POST,
                    "https://www.community.example/app/index/addruzhufollow/",
                    Response.Listener { response ->
                        System.out.println(response)
                        try {
                            val jsonObject = JSONObject(response)
                            // On status 1 the label is set by an exact match of "tishi" against
                            // "关注成功！", and any other text resets it to "关注". Any other status is
                            // only printed, but the "tishi" toast is still shown. A missing key
                            // throws JSONException and skips the toast.
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("tishi") == "关注成功！"){
                                    btn_follow.setText("已关注")
                                }else {
                                    btn_follow.setText("关注")
                                }

                            } else {
                                System.out.print(jsonObject.getInt("status").toString() + "")
                            }
                            showToast(this@RuzhuViewActivity, jsonObject.getString("tishi"))

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    },
                    Response.ErrorListener { error ->
                        val msg = error.message
                        System.out.print(msg)
                    }
            ) {

                // Volley calls this when it builds the request body, so uid and password are read
                // from userInfo at send time, not at click time.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = appData.userInfo!!.uid.toString()
                    params["ruzhu_id"] = getRuzhuId().toString()
                    params["password"] = appData.userInfo!!.password
                    params["state"] = "STATE_KEY_PLACEHOLDER"
                    return params
                }
            })
        }
    }
    /**
     * The toast shows ExceptionHandle.errorMsg, not msg, and errorStatus only chooses between the
     * no-network view and the general error view.
     */
    override fun showError(msg: String,errorStatus:Int) {
        showToast(this, ExceptionHandle.errorMsg)
        if (errorStatus== ErrorStatus.NETWORK_ERROR){
            multipleStatusView.showNoNetwork()
        }else{
            multipleStatusView.showError()
        }
    }


    override fun showLoading() {
        multipleStatusView?.apply {
            showLoading()
        }
    }

    override fun showRuzhuCat(zixunCatList: ArrayList<ZixunCatBean>) {
        this.zixunCatList = zixunCatList
        // Each category becomes one tab titled "TA的" plus its name, so a category named "A" gives
        // "TA的A". Its fragment gets the same name and ruzhuId.
        zixunCatList.indices.forEach {
            tabTitles.add("TA的"+zixunCatList[it].name)
            if(zixunCatList[it].catid == 0){
                fragments.add(RuzhuZixunFragment.newInstance(zixunCatList[it].name,getRuzhuId()))
            }else{
                fragments.add(RuzhuZixunFragment.newInstance(zixunCatList[it].name,getRuzhuId()))
            }
        }
        // The adapter is built only after both lists are filled, switchTo(0) picks the first tab
        // before the adapter is set, and the tab strip is bound last so it reads titles from the
        // attached adapter.
        mViewPagerAdapter = BaseViewPagerAdapter(supportFragmentManager, fragments, tabTitles)
        mViewPagerAdapter?.switchTo(0)
        mViewPager.adapter = mViewPagerAdapter
        mViewPager.offscreenPageLimit = 0
        viewpagertab.setViewPager(mViewPager)
    }

}
