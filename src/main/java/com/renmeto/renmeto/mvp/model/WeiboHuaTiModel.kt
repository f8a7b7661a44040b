/*
 * Builds a topic search url by hand and sends it through RetrofitManagerweibo.service, so the
 * request address is set here rather than in the service interface.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboHuaTiBean
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.net.URLEncoder

class WeiboHuaTiModel {
    /**
     * URLEncoder uses form encoding, so a space in q becomes "+" inside the value.
     */
    fun  requestWeiboHuaTiData(containerid:String,q: String,type: Int,page: Int): Observable<WeiboHuaTiBean> {
        // Example: containerid "c1", q "abc", type 1 and page 2 give "c1&q=abc&t=1&page=2". The
        // encode step turns this into "c1%26q%3Dabc%26t%3D1%26page%3D2", which stays a single
        // containerid value in the url.
        var containeridstring="${containerid}&q=${q}&t=${type}&page=${page}"
        // the whole query is passed encoded as the containerid value
        containeridstring=URLEncoder.encode(containeridstring,"utf-8")
        var url="https://m.weibo.cn/api/container/getIndex?&containerid="+containeridstring
        return RetrofitManagerweibo.service.getWeiboHuaTi(url).compose(SchedulerUtils.ioToMain())
    }
}
