/*
 * Covers reading the followed list, updating it and reading all categories. Each is a stateless
 * call on RetrofitManager.service composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.util.ArrayList

class StarLeibieModel {

    fun requestStarGuanzhuList(uid: Long,password:String): Observable<StarGuanzhuListBean> {
        return RetrofitManager.service.getStarGuanzhuList(uid,password).compose(SchedulerUtils.ioToMain())
    }
    /**
     * starids is sent as one String exactly as the caller built it, with no splitting or joining
     * here, and the ResultBean reply is returned as is.
     */
    fun requestUpdateGuanzhu(starids:String,uid:Long,password:String):Observable<ResultBean>
    {
        return RetrofitManager.service.updateGuanzhu(starids,uid,password).compose(SchedulerUtils.ioToMain())
    }
    /**
     * Takes no parameters and emits the whole category list at once as an ArrayList.
     */
    fun getStarLeibieData(): Observable<ArrayList<StarLeibieBean>> {
        return RetrofitManager.service.getStarLeibie().compose(SchedulerUtils.ioToMain())
    }

}
