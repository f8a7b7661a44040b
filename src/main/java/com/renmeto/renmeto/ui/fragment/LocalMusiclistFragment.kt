/*
 * Shows the device's local music in a pull-to-refresh RecyclerView that shares its adapter with
 * banner data, and lets the user queue a song, set it as the ringtone, open its details or delete
 * it. Loading starts from lazyLoad or a pull, and both ask LocalMusiclistPresenter for banners.
 * setBannerData and onStart then show the list cached in AppCache. When that cache is empty, they
 * instead ask for storage permission and scan with a LoaderManager loader. Every path ends in
 * setShitinglistData, which copies the cache into itemList, binds mAdapter and wires the click and
 * scroll listeners, while AppCache.get().localMusicList stays the shared source that the scan
 * fills and deletion shrinks.
 */
package com.renmeto.renmeto.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.Loader
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.TextView

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.music.a.AppCache
import com.renmeto.renmeto.music.activity.MusicInfoActivity
import com.renmeto.renmeto.music.c.MusicAsyncTask
import com.renmeto.renmeto.music.e.LocalMusicLoaderCallbacks
import com.renmeto.renmeto.music.model.MusicInfo
import com.renmeto.renmeto.music.model.OnlineMusic
import com.renmeto.renmeto.music.g.MusicToast
import com.renmeto.renmeto.music.g.Permissions
import com.renmeto.renmeto.music.service.AudioPlayer
import com.renmeto.renmeto.mvp.contract.LocalMusiclistContract
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.presenter.LocalMusiclistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.ui.adapter.LocalMusiclistAdapter
import com.renmeto.common.MultipleStatusView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File

/**
 * Implements the View side of LocalMusiclistContract; the presenter is attached in initView and
 * detached in onDestroy.
 */
class LocalMusiclistFragment : BaseViewPageFragment(), LocalMusiclistContract.View {
    /**
     * Banners from the last setBannerData call; it stays null until then, and setShitinglistData
     * skips all banner setup while it is null.
     */
    private var bannerlist: ArrayList<BannerBean>? = null
    /**
     * Set in initView from the host activity's application; reading it before that throws because
     * it is lateinit.
     */
    lateinit var appData: MyApplication
    /**
     * Created on the first showProgress call and reused afterwards; cancelProgress only hides it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * False until the first list is drawn or a pull starts; once it is true, showLoading no longer
     * switches the status view, so a refresh shows only the header animation.
     */
    private var isRefresh: Boolean = false
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
    }
    /**
     * Loader handed back by initLoader for the local-music scan.
     */
    private var loader: Loader<Cursor>? = null
    private var loadingMore = false
    /**
     * Built on first access, which needs the fragment attached because of activity!!; it receives
     * itemList, which setShitinglistData clears and refills in place.
     */
    private val mAdapter: LocalMusiclistAdapter by lazy {
        LocalMusiclistAdapter(
                activity!!,
                this.itemList
        )
    }
    private var mMaterialHeader: MaterialHeader? = null
    private val mPresenter: LocalMusiclistPresenter by lazy { LocalMusiclistPresenter() }
    private var mTitle: String? = null
    /**
     * User id from MyApplication.userInfo, or 0 when no user info is set.
     */
    private var uid: Long = 0
    /**
     * Rows shown by mAdapter; the field is never reassigned here, so the list object given to the
     * adapter stays the same across refills.
     */
    private var itemList: ArrayList<MusicInfo> = ArrayList()
    private var category_id: Int = 0

    override val layoutId: Int
        get() = R.layout.fragment_local_musiclist

    //下拉刷新监听事件
    override fun checkCanDoRefresh(): Boolean { // 第一个条目是否完全展示了，如果有一个条目没完全展示的话，我们就处理事件
        // canScrollVertically(-1) is false when the list cannot move further up, so the method
        // returns true exactly when the top is showing and a pull may start a refresh.
        val view = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        return !view?.canScrollVertically(-1)!!
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the fragment redraws from the cache; an empty
        // cache starts a fresh scan instead.
        if (AppCache.get().localMusicList.size > 0) {
            setShitinglistData()
        } else {
            MusicToast.show("没有扫描本地歌曲，开始扫描本地歌曲")
            this.loadMusic()
        }
    }

    override fun initView() {
        // Attached before any request so presenter callbacks have a view to reach.
        mPresenter.attachView(this)
        appData = activity!!.application as MyApplication
        uid = appData.userInfo?.uid ?: 0

        (view!!.findViewById(R.id.mRefreshLayout) as SmartRefreshLayout).setEnableRefresh(true)
        (view!!.findViewById(R.id.mRefreshLayout) as SmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marks the load as a refresh so showLoading leaves the status view alone while
                // the header spins, then reloads banners; setBannerData, the contract's banner
                // callback, redraws the list.
                isRefresh = true
                mPresenter.requestBannerData(1, 1, 0)
            }
        })

        // Keeps the refresh header only to turn on its wave; the nullable cast tolerates a layout
        // without a header.
        mMaterialHeader = (view!!.findViewById(R.id.mRefreshLayout) as SmartRefreshLayout)
                .refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        (view!!.findViewById(R.id.mRefreshLayout) as SmartRefreshLayout).setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))

        (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).itemAnimator = DefaultItemAnimator()

        // mLayoutStatusView comes from the base class; showLoading uses it, while the other status
        // methods look the view up by id.
        mLayoutStatusView = (view!!.findViewById(R.id.multipleStatusView) as MultipleStatusView)
    }

    /**
     * 加载本地音乐库
     */
    private fun loadMusic() {
        (view!!.findViewById(R.id.v_searching) as TextView).visibility = View.VISIBLE
        (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).visibility = View.GONE
        // Scanning needs storage access; the searching hint stays visible until the scan result or
        // a denial arrives.
        Permissions.with(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE).setListener(object : Permissions.PermissionListener {
            override fun onGranted() {
                initLoader()
            }

            override fun onDenied() {
                // On denial the hint is hidden and the previous list is shown again, without any
                // scan.
                MusicToast.show(R.string.no_permission_storage)
                (view!!.findViewById(R.id.v_searching) as TextView).visibility = View.GONE
                (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).visibility = View.VISIBLE
            }
        }).request()
    }

    /**
     * 加载本地音乐库
     */
    private fun initLoader() {
        // Uses the activity's LoaderManager with id 0; calling initLoader again while a loader
        // with that id exists reuses it instead of starting a second one.
        val mLoaderManager = activity!!.loaderManager
        loader = mLoaderManager.initLoader(0, null, LocalMusicLoaderCallbacks(
                context!!, object : ValueCallback<List<MusicInfo>> {
            override fun onReceiveValue(value: List<MusicInfo>) {
                // Replaces the shared cache wholesale so later onStart calls see a full list and
                // skip rescanning.
                AppCache.get().localMusicList.clear()
                AppCache.get().localMusicList.addAll(value)
                (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.v_searching) as TextView).visibility = View.GONE
                // Draws the freshly scanned list; this is how a scan result reaches the screen.
                setShitinglistData()
            }
        }))
    }

    fun showProgress() {
        showProgress(getString(R.string.loading))
    }

    /**
     * Reuses one non-cancelable dialog; a call while it is already showing only updates the
     * message.
     */
    fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(message)
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    fun cancelProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    private fun play(music: OnlineMusic?) {
        object : MusicAsyncTask(activity, music) {
            override fun onPrepare() {
                showProgress()
            }

            override fun onExecuteSuccess(music: MusicInfo) {
                cancelProgress()
                AudioPlayer.get().addToPlayList(music)
                MusicToast.show("已添加到播放列表")
            }

            override fun onExecuteFail(e: Exception) {
                cancelProgress()
                MusicToast.show(R.string.unable_to_play)
            }
        }.execute()
    }

    override// do nothing
    fun updateData() {
    }

    /**
     * First load for the page; the song list itself is drawn from setBannerData or, after a scan,
     * from the loader callback.
     */
    override fun lazyLoad() {
        mPresenter.requestBannerData(1,1,0)
    }


    override fun showLoading() {
        // Only the first load shows the full-page loading state, because isRefresh becomes true
        // after the first draw.
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        (view!!.findViewById(R.id.multipleStatusView) as MultipleStatusView).showContent()
    }

    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
        // Stored before drawing so setShitinglistData can pass the banner count and contents to
        // the adapter; with no cached songs the scan runs first and its callback draws the list.
        this.bannerlist=bannerlist
        if (AppCache.get().localMusicList.size > 0) {
            setShitinglistData()
        } else {
            MusicToast.show("没有扫描本地歌曲，开始扫描本地歌曲")
            this.loadMusic()
        }
    }


    fun setShitinglistData() {
        (view!!.findViewById(R.id.v_searching) as TextView).visibility = View.GONE
        // The click listeners below look songs up in AppCache by the clicked position, so the copy
        // keeps the cache's order.
        itemList.clear()
        for (music in AppCache.get().localMusicList) {
            itemList.add(music)
        }
        (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).adapter = mAdapter
        // Attached to the adapter's more action; opens a per-song menu titled with the song's
        // title.
        val onItemMoreListener = object : LocalMusiclistAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: MusicInfo, position: Int) {
                val music = AppCache.get().localMusicList[position]
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(item.getTitle())
                // Indices must follow the order of R.array.local_music_dialog: 0 sets the
                // ringtone, 1 opens the details screen, 2 asks to delete.
                builder.setItems(R.array.local_music_dialog) { dialog, which ->
                    when (which) {
                        0 -> requestSetRingtone(item)
                        1 -> MusicInfoActivity.start(context, item)
                        2 -> deleteMusic(item, position)
                    }
                }
                builder.show()
            }
        }

        val onItemClickListener = object : LocalMusiclistAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: MusicInfo, position: Int) {
                val music = AppCache.get().localMusicList[position]
                // A plain tap adds the song at that position in AppCache to AudioPlayer's play
                // list and shows a toast, without opening any screen.
                AudioPlayer.get().addToPlayList(music)
                MusicToast.show("已添加到播放列表")
            }
        }

        mAdapter.setMoreClickListener(onItemMoreListener)
        mAdapter.setItemClickListener(onItemClickListener)
        //监听滚动，实现方式为第一个条目滚出视图
        (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstItemVisibleFirstPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // At the top (first visible position 0) the toolbar turns translucent with a white
                // search icon and an empty title. Further down, when the position is valid and the
                // adapter holds more than one item, it turns opaque with a black icon.
                if (firstItemVisibleFirstPosition == 0) {
                    (view!!.findViewById(R.id.toolbar) as Toolbar).setBackgroundColor(getColor(R.color.color_translucent))
                    (view!!.findViewById(R.id.iv_search) as ImageView).setImageResource(R.mipmap.ic_action_search_white)
                    (view!!.findViewById(R.id.tv_header_title) as TextView).text = ""
                } else if (firstItemVisibleFirstPosition != RecyclerView.NO_POSITION && mAdapter.getItems().size > 1) {
                    (view!!.findViewById(R.id.toolbar) as Toolbar).setBackgroundColor(getColor(R.color.color_title_bg))
                    (view!!.findViewById(R.id.iv_search) as ImageView).setImageResource(R.mipmap.ic_action_search_black)
                    val item: MusicInfo = mAdapter.getItems().get(
                            firstItemVisibleFirstPosition
                    )
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // childCount counts attached rows, so childCount plus the first visible
                    // position reaches itemCount only when the last row is on screen; for example,
                    // 5 rows from position 15 of 20 gives 20.
                    val lastVisibleItem = (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).childCount
                    val totalItemCount = (view!!.findViewById(R.id.mRecyclerView) as RecyclerView).layoutManager!!.itemCount

                    // 判断是否滚动到底部
                    if (lastVisibleItem + ((view!!.findViewById(R.id.mRecyclerView) as RecyclerView).layoutManager as LinearLayoutManager)
                                    .findFirstVisibleItemPosition() == totalItemCount) {
                        // The flag is only cleared again by setShitinglistData when it has items,
                        // so the bottom is flagged once per draw.
                        if (!loadingMore) {
                            loadingMore = true
                        }
                    }
                }
            }
        })

        if (itemList.size > 0) {
            loadingMore = false
            // The banner count and banners reach the adapter before notifyDataSetChanged, so the
            // redraw includes them; with an empty list only a toast appears and the adapter is not
            // notified.
            if(bannerlist!=null){
                mAdapter?.setBannerCount(bannerlist!!.size)
            }
            if(bannerlist!=null){
                mAdapter?.setBanners(bannerlist!!)
            }
            mAdapter?.notifyDataSetChanged()
        } else {
            MusicToast.show("没有本地歌曲")
        }
        (view!!.findViewById(R.id.mRefreshLayout) as SmartRefreshLayout).finishRefresh()
        // From here on showLoading no longer changes the status view.
        this.isRefresh = true
    }

    private fun shareMusic(music: MusicInfo) {
        val file = File(music.path)
        val share = Intent(Intent.ACTION_SEND)
        share.type = "audio/*"
        share.addCategory(Intent.CATEGORY_DEFAULT)
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri : Uri
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(activity!!, "", file)
        } else {
            Uri.fromFile(file)
        }
        share.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            startActivity(Intent.createChooser(share, getString(R.string.share)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun requestSetRingtone(music: MusicInfo) {
        // From Android M on, changing the default ringtone needs the write-settings grant. Without
        // it, the system settings page for this package opens with request code 0 and this call
        // sets nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            MusicToast.show(R.string.no_permission_setting)
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + context!!.packageName)
            startActivityForResult(intent, 0)
        } else {
            setRingtone(music)
        }
    }

    private fun setRingtone(music: MusicInfo) {
        // Picks the media-store table for the file's storage location, then looks the file up by
        // its DATA path.
        val ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(music.path)
        // 查询音乐文件在媒体库是否存在
        val cursor = context!!.contentResolver.query(ringtoneUri, null,
                MediaStore.MediaColumns.DATA + "=?", arrayOf<String>(music.path), null)
        // A null cursor means the query could not run, so nothing is changed.
        if (cursor == null) {
            return
        }
        if (cursor.moveToFirst() && cursor.count > 0) {
            // 设置铃声
            val uri = cursor.getString(0)
            val values = ContentValues()
            // Marks every row with this path as music and ringtone and clears the alarm,
            // notification and podcast flags.
            values.put(MediaStore.Audio.Media.IS_MUSIC, true)
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            values.put(MediaStore.Audio.Media.IS_ALARM, false)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
            values.put(MediaStore.Audio.Media.IS_PODCAST, false)
            context!!.contentResolver.update(ringtoneUri, values,
                    MediaStore.MediaColumns.DATA + "=?", arrayOf<String>(music.path))
            // Appends the id to the table URI, so id 42 gives the table URI ending in /42; that
            // URI becomes the default ringtone.
            val newUri = ContentUris.withAppendedId(ringtoneUri,
                    java.lang.Long.valueOf(uri))
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, newUri)
            MusicToast.show(R.string.setting_ringtone_success)
        }
        // Closed on both the found and the not-found paths; the early null return has nothing to
        // close.
        cursor.close()
    }

    internal fun deleteMusic(music: MusicInfo,position : Int) {
        // Deletes only after confirmation; if File.delete returns false, the cache and the adapter
        // stay unchanged.
        AlertDialog.Builder(context!!).setMessage(getString(R.string.delete_music, music.title))
                .setPositiveButton(R.string.delete) { dialog, which ->
                    val file = File(music.path)
                    val success = file.delete() //删除文件
                    if (success) {
                        // 通知系统媒体库更新
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + music.path))
                        // Asks the media scanner to recheck the path so the media store drops the
                        // deleted file.
                        context!!.sendBroadcast(intent)
                        // Removes the song from the shared cache by equality and from the adapter
                        // by the clicked position.
                        AppCache.get().localMusicList.remove(music)
                        mAdapter.removeItem(position)
                    }
                }.setNegativeButton(R.string.cancel, null).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the write-settings page opened by requestSetRingtone; a grant is only
        // confirmed by a toast, so the user must pick the ringtone option again.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                MusicToast.show(R.string.grant_permission_setting)
            }
        }
    }

    /**
     * Always shows the message as a toast; a network error gets the no-network page and every
     * other status the generic error page.
     */
    override fun showError(errorMsg: String, errorStatus: Int) {
        ToastUtils.show(this, errorMsg)
        if (errorStatus == ErrorStatus.NETWORK_ERROR) {
            (view!!.findViewById(R.id.multipleStatusView) as MultipleStatusView).showNoNetwork()
        } else {
            (view!!.findViewById(R.id.multipleStatusView) as MultipleStatusView).showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    /**
     * Resolves a color resource through the fragment's resources for the toolbar colors set by the
     * scroll listener.
     */
    fun getColor( colorId: Int):Int {
        return  resources.getColor(colorId)
    }

    private fun goToWebliulanqi(activity: Activity, view: View, bean: BannerBean) {
        System.out.println(bean)
        if (bean.urltype == "zixun") {
            goToXingwenView(activity, view, bean.murl.toLong())
        }else{
            val intent = Intent(activity, WebLiuLanActivity::class.java)
            intent.putExtra("url", bean.murl)
            intent.putExtra("imageUrl", bean.pic)
            intent.putExtra("title",bean.title)
            intent.putExtra("description",bean.description)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        }

    }
    private fun goToXingwenView(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }
    companion object {
        /**
         * The title goes into the mTitle field, and the argument bundle is left empty.
         */
        fun getInstance(title: String): LocalMusiclistFragment {
            val fragment = LocalMusiclistFragment()

            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }


}
