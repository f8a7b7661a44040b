/*
 * Runs a music tab with a one-page track list pager and a mini play bar that mirrors the shared
 * AudioPlayer. initView wires the header, search and pager, then registers this fragment as a play
 * event listener, and onDestroy unregisters it. Player callbacks keep the bar's play button and
 * progress in step with playback. Tapping the bar slides a PlayxFragment over the content
 * container.
 */
package com.renmeto.renmeto.ui.fragment

import android.content.Intent
import android.os.Bundle

import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.music.activity.MusicActivity
import com.renmeto.renmeto.music.activity.PlaylistActivity
import com.renmeto.renmeto.music.activity.SearchMusicActivity
import com.renmeto.renmeto.music.control.ControlPanel
import com.renmeto.renmeto.music.model.MusicInfo
import com.renmeto.renmeto.music.fragment.PlayxFragment
import com.renmeto.renmeto.music.loader.CoverLoader
import com.renmeto.renmeto.music.service.AudioPlayer
import com.renmeto.renmeto.music.service.PlayEventListener
import com.renmeto.renmeto.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_welfare.*

import androidx.fragment.app.Fragment

class WelfareFragment : BaseFragment(), PlayEventListener {
    private var mTitle:String?=null

    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private var controlPanel: ControlPanel? = null
    private var isPlayFragmentShow: Boolean = false
    private var mPlayFragment: PlayxFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_welfare
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        StatusBarUtil.darkMode(activity!!)
        StatusBarUtil.setPaddingSmart(activity!!,  toolbar)
        tv_header_title.text = "试听"
        tv_header_title.setOnClickListener {
            val intent = Intent(activity, MusicActivity::class.java)
            activity!!.startActivity(intent)
            activity!!.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        }
        ic_search.setOnClickListener {
            startActivity(Intent(activity, SearchMusicActivity::class.java))
        }
        tabList += "试听列表"//添加题目
        fragments += ShitinglistFragment.getInstance("试听列表")//添加fragment

        mViewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments, tabList)
        viewpagertab.setViewPager(mViewPager)
        // Paired with the removal in onDestroy; otherwise the player would keep this fragment and
        // keep calling into its views.
        AudioPlayer.get().addOnPlayEventListener(this)
        parseIntent()
        // Fills the bar with a track that was already loaded, since no change event arrives for
        // it. With no track the call returns at once and the bar keeps its layout defaults.
        onChange(AudioPlayer.get().getPlayMusic())

        fl_play_bar.setOnClickListener {
            showPlayingFragment()
        }
        iv_play_bar_play.setOnClickListener { AudioPlayer.get().playPause() }
        iv_play_bar_next.setOnClickListener { AudioPlayer.get().next() }
        v_play_bar_playlist.setOnClickListener { startActivity(Intent(activity, PlaylistActivity::class.java)) }
    }

    // Opens the player screen when started from the playback notification
    private fun parseIntent() {
        val intent = activity!!.intent
        if (intent.hasExtra("me.yinyouqu.music.notification")) {
            showPlayingFragment()
            // Swapping in an empty intent drops the extra, so a later parseIntent call on the same
            // activity does not open the player again.
            activity!!.setIntent(Intent())
        }

    }

    /**
     * The first call creates and adds the player fragment. Later calls only show that same
     * instance, so mPlayFragment holds at most one.
     */
    private fun showPlayingFragment() {
        val ft = childFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.fragment_slide_up, 0)
        if (mPlayFragment == null) {
            mPlayFragment = PlayxFragment()
            ft.add(R.id.fragment_welfare_content, mPlayFragment as Fragment).commit()
            ft.addToBackStack("mplay")
        } else {
            ft.show(mPlayFragment as Fragment)
            ft.commit()
        }
    }

    override fun onDestroy() {
        AudioPlayer.get().removeOnPlayEventListener(this)
        super.onDestroy()
    }

    override fun onChange(music: MusicInfo?) {
        music ?: return
        val bitmap = CoverLoader.get().loadCover(music)
        if (bitmap != null)
            iv_play_bar_cover.setImageBitmap(bitmap)
        tv_play_bar_title.text = music.title
        tv_play_bar_artist.text = music.artist
        // Preparing counts as active, so the button stays in its playing state between picking a
        // track and playback starting.
        iv_play_bar_play.isSelected = AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()
        // Max and progress must share units. For example, a duration of 200000 with a position of
        // 50000 shows the bar a quarter full.
        pb_play_bar.max = music.duration.toInt()
        pb_play_bar.progress = AudioPlayer.get().getAudioPosition().toInt()
    }

    override fun onPlayerStart() {
        iv_play_bar_play.isSelected = true
    }

    override fun onPlayerPause() {
        iv_play_bar_play.isSelected = false
    }

    /**
     * Progress is taken as given, in the same units as the max set in onChange.
     */
    override fun onPublish(progress: Int) {
        pb_play_bar.progress = progress
    }

    override fun onBufferingUpdate(percent: Int) {

    }


    companion object {

        fun getInstance(title: String): WelfareFragment {
            val fragment = WelfareFragment()
            fragment.arguments= Bundle()
            // The title goes straight into the field, and the arguments Bundle is left empty.
            fragment.mTitle = title
            return fragment
        }
    }

}
