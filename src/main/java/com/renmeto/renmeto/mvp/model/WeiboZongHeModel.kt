/*
 * Builds a mixed search url by hand, like WeiboHuaTiModel but with no type parameter. It sends the
 * url through RetrofitManagerweibo.service composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboZongHeBean
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.net.URLEncoder

class WeiboZongHeModel {
    fun  requestWeiboZongHeData(containerid:String,q: String,page: Int): Observable<WeiboZongHeBean> {
        // q is wrapped in # marks before encoding. For containerid "c1", q "abc" and page 1, the
        // value becomes "c1%26q%3D%23abc%23%26page%3D1".
        var containeridstring="${containerid}&q=#${q}#&page=${page}"
        // the whole query is passed encoded as the containerid value
        containeridstring=URLEncoder.encode(containeridstring,"utf-8")
        var url="https://m.weibo.cn/api/container/getIndex?&containerid="+containeridstring
        return RetrofitManagerweibo.service.getWeiboZongHe(url).compose(SchedulerUtils.ioToMain())
    }
}
