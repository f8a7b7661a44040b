package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable as n
import com.renmeto.renmeto.mvp.model.bean.HomeBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class RankModel {

    /**
     * apiUrl is the full address for getRankList, and nothing here checks or alters it.
     */
    fun requestRankList(apiUrl: String): n<HomeBean.Issue> {
        return RetrofitManager.service.getRankList(apiUrl)
                .compose(SchedulerUtils.ioToMain())
    }
}
