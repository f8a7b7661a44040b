/*
 * Requests the full CategoryBean list with no arguments and returns it through
 * SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.mvp.model.bean.CategoryBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class CategoryModel{
    fun getCategoryData(): Observable<ArrayList<CategoryBean>>{
        return RetrofitManager.service.getCategory()
                .compose(SchedulerUtils.ioToMain())
    }


}
