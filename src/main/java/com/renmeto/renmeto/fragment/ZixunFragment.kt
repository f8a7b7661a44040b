/*
 * Shows a news screen whose categories become pages of a view pager with a tab strip, plus a panel
 * listing channels, stars, topics and events. initView attaches the fragment to the presenter and
 * asks for the categories, and the show methods receive the answers. showZixunCat builds the
 * pages, then requests the channel list and wires every button. The star, topic and event lists
 * are requested only when their tab is tapped, and each show method empties its container before
 * refilling it. selectTab keeps at most one of the four containers visible.
 */
package com.renmeto.renmeto.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.EventViewActivity
import com.renmeto.renmeto.activity.PindaoActivity
import com.renmeto.renmeto.activity.SearchActivity
import com.renmeto.renmeto.activity.ZhuantiActivity
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.zixun.StarHotBean
import com.renmeto.renmeto.bean.zixun.ZhuantiHotBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean
import com.renmeto.renmeto.mvp.contract.ZixunContract
import com.renmeto.renmeto.mvp.presenter.ZixunPresenter
import com.renmeto.renmeto.showToast
import kotlinx.android.synthetic.main.zixun_fragment.*
import java.io.Serializable

class ZixunFragment : BaseFragment(), ZixunContract.View {
  private var zixunCats: ArrayList<ZixunCatBean> = arrayListOf()
  /**
   * Built on first use, which is attachView in initView.
   */
  private val mPresenter: ZixunPresenter by lazy { ZixunPresenter() }
  private val pindaoNames: ArrayList<String> = arrayListOf()
  private val fragments: ArrayList<BaseViewPageFragment> = arrayListOf()
  /**
   * Assigned only in showZixunCat; reading it before the categories arrive throws.
   */
  lateinit var mViewPagerAdapter: BaseViewPagerAdapter
  lateinit var appData: MyApplication
	override fun getLayoutId(): Int = R.layout.zixun_fragment
	/**
	 * Set only by newInstance, directly on the field rather than in the arguments Bundle.
	 */
	private var title: String? = null

	override fun initView() {
		// Attaching comes before the first request so the answer has a view to reach.
		mPresenter.attachView(this)
    mPresenter.getZixunCatData()
    // Both "!!" throw if the fragment has no activity or the application holds no user info.
    appData = activity!!.application as MyApplication
    appData.userInfo!!.uid
  }

	override fun lazyLoad() {
	}
	override fun showError(errorMsg: String, errorCode: Int) {
		showToast(errorMsg)
	}

	override fun showLoading() {
		multipleStatusView?.showLoading()
	}

	override fun dismissLoading() {
		multipleStatusView?.showContent()
	}

  /**
   * Each category becomes a text row whose tap opens PindaoActivity with the category id and its
   * name as the title. Removing the old rows first means a repeat answer replaces the list rather
   * than doubling it.
   */
  override fun showPindaoCat(zixunCatList: ArrayList<ZixunCatBean>){
    ff_content_pindao.removeAllViews()
    for (i in zixunCatList.indices){
      // Inflated with no parent, so the row takes the container's default layout params when added
      // below.
      val child : View = LayoutInflater.from(context).inflate(R.layout.item_pindao_cat,null)
      val tv_cat = child.findViewById<TextView>(R.id.name)
      tv_cat.text = zixunCatList[i].name
      tv_cat.setOnClickListener {
        val intent = Intent(context, PindaoActivity::class.java)
        intent.putExtra("catid", zixunCatList[i].catid)
        intent.putExtra("mTitle", zixunCatList[i].name)
        startActivity(intent)
      }
      ff_content_pindao.addView(child)
    }
  }

  override fun showZixunCat(zixunCatList: ArrayList<ZixunCatBean>) {
    zixunCats = zixunCatList
    // The lists are cleared first, so an answer that comes again (the view built anew) replaces
    // the pages instead of adding a second set. Titles and pages stay paired by index, so page i
    // shows pindaoNames[i].
    pindaoNames.clear()
    fragments.clear()
    for (item in zixunCats) {
      pindaoNames.add(item.name)
      // For example, catid 0 named "推荐" gets a TuijianzixunlistFragment. A catid of 0 with any
      // other name, or any nonzero catid, gets a ZixunlistFragment.
      if(item.catid == 0) {
        if(item.name == "推荐") {
          fragments.add(TuijianzixunlistFragment.newInstance(item.name, item.catid))
          continue
        }
        fragments.add(ZixunlistFragment.newInstance(item.name, item.catid))
      } else {
        fragments.add(ZixunlistFragment.newInstance(item.name, item.catid))
      }
    }
    mViewPagerAdapter = BaseViewPagerAdapter(childFragmentManager, fragments, pindaoNames)
    mViewPagerAdapter.switchTo(0)

  // bind mViewPagerAdapter
    mViewPager.adapter = mViewPagerAdapter
    mViewPager.offscreenPageLimit = 0

    // The channel list is fetched once per category answer; the channel tab does not fetch again.
    mPresenter.getPindaoCatData()


    // Bound after the adapter is set, so the strip has pages to show.
    viewpagertab.setViewPager(mViewPager)
    // Listeners are set here, so the panel and search buttons do nothing until the categories have
    // arrived.
    iv_jiudian.setOnClickListener {
      ff_pingdao.visibility = View.VISIBLE
    }
    iv_search.setOnClickListener {
      openSearch("")
    }
    iv_close.setOnClickListener {
      ff_pingdao.visibility = View.GONE
    }
    tv_pindao.setOnClickListener {
      selectTab("pindao")
    }
    tv_star.setOnClickListener {
      // Each tap fetches afresh. selectTab runs at once, so the container shows its earlier rows,
      // or none, until showStarHot replaces them.
      mPresenter.getStarHotData()
      selectTab("star")
    }
    tv_zhuanti.setOnClickListener {
      mPresenter.getZhuantiHotData()
      selectTab("zhuanti")
    }
    tv_event.setOnClickListener {
      mPresenter.getEventHotData()
      selectTab("event")
    }
	}

  /**
   * A star's row opens search with the star's name as the keyword.
   */
  override fun showStarHot(starHotList: ArrayList<StarHotBean>){
    ff_content_star.removeAllViews()
    for (i in starHotList.indices){
      val child : View = LayoutInflater.from(context).inflate(R.layout.item_pindao_cat,null)
      val tv_cat = child.findViewById<TextView>(R.id.name)
      tv_cat.text = starHotList[i].name
      tv_cat.setOnClickListener {
        openSearch(starHotList[i].name)

      }
      ff_content_star.addView(child)
    }
  }

  /**
   * A topic's row opens ZhuantiActivity with the topic id and name.
   */
  override fun showZhuantiHot(zhuantiHotList: ArrayList<ZhuantiHotBean>){
    ff_content_zhuanti.removeAllViews()
    for (i in zhuantiHotList.indices){
      val child : View = LayoutInflater.from(context).inflate(R.layout.item_pindao_cat,null)
      val tv_cat = child.findViewById<TextView>(R.id.name)
      tv_cat.text = zhuantiHotList[i].name
      tv_cat.setOnClickListener {
        val intent = Intent(context, ZhuantiActivity::class.java)
        intent.putExtra("zhuanti_id", zhuantiHotList[i].id)
        intent.putExtra("mTitle", zhuantiHotList[i].name)
        startActivity(intent)
      }
      ff_content_zhuanti.addView(child)
    }
  }

  /**
   * An event's row passes its id and the whole bean, under the key from IntentKeys, with a fixed
   * title.
   */
  override fun showEventHot(eventHotList: ArrayList<EventBean>){
    ff_content_event.removeAllViews()
    for (i in eventHotList.indices){
      val child : View = LayoutInflater.from(context).inflate(R.layout.item_pindao_cat,null)
      val tv_cat = child.findViewById<TextView>(R.id.name)
      tv_cat.text = eventHotList[i].title
      tv_cat.setOnClickListener {
        val mIntent = Intent(context, EventViewActivity::class.java)
        mIntent.putExtra("event_id", eventHotList[i].id)
        // The cast requires EventBean to implement Serializable, or it throws when tapped.
        mIntent.putExtra(IntentKeys.getEventDataKey(), eventHotList[i] as Serializable)
        mIntent.putExtra("mTitle", "活动")
        startActivity(mIntent)
      }
      ff_content_event.addView(child)
    }
  }

  /**
   * The search icon passes an empty keyword; star rows pass a name.
   */
  private fun openSearch(keyword: String){
    val intent = Intent(activity, SearchActivity::class.java)
    intent.putExtra("keywords", keyword)
    startActivity(intent)
  }

  /**
   * Every tab is first reset to 16sp gray and its container hidden, then the chosen one is raised
   * to 22sp in the primary color and shown. For example, selectTab("star") leaves only
   * ff_content_star visible. An unknown name leaves all four hidden.
   */
  @SuppressLint("ResourceAsColor")
  fun selectTab(tab: String) {
    ff_content_pindao.visibility = View.GONE
    tv_pindao.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
    tv_pindao.setTextColor(resources.getColor(R.color.gray_7))
    ff_content_star.visibility = View.GONE
    tv_star.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
    tv_star.setTextColor(resources.getColor(R.color.gray_7))
    ff_content_zhuanti.visibility = View.GONE
    tv_zhuanti.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
    tv_zhuanti.setTextColor(resources.getColor(R.color.gray_7))
    ff_content_event.visibility = View.GONE
    tv_event.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
    tv_event.setTextColor(resources.getColor(R.color.gray_7))

    when (tab) {
      "pindao" -> {
        showToast("pindao")
        tv_pindao.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f)
        tv_pindao.setTextColor(resources.getColor(R.color.colorPrimary))
        ff_content_pindao.visibility = View.VISIBLE
      }
      "star" -> {
        showToast("star")
        tv_star.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f)
        tv_star.setTextColor(resources.getColor(R.color.colorPrimary))
        ff_content_star.visibility = View.VISIBLE
      }
      "zhuanti" -> {
        tv_zhuanti.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f)
        tv_zhuanti.setTextColor(resources.getColor(R.color.colorPrimary))
        ff_content_zhuanti.visibility = View.VISIBLE
      }
      "event" -> {
        tv_event.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f)
        tv_event.setTextColor(resources.getColor(R.color.colorPrimary))
        ff_content_event.visibility = View.VISIBLE
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with attachView in initView.
    mPresenter.detachView()
  }

  companion object {

    fun newInstance(title: String): ZixunFragment {
      // The Bundle stays empty, so only the field carries the title.
      val args = Bundle()
      val fragment = ZixunFragment()
      fragment.arguments = args
      fragment.title = title
      return fragment
    }
  }


}
