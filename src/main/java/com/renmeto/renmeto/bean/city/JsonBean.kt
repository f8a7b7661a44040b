/*
 * One province from the province JSON, with its cities and each city's areas, used as a picker
 * item.
 */
package com.renmeto.renmeto.bean.city

import com.bigkoo.pickerview.model.IPickerViewData
import com.google.gson.annotations.SerializedName

// 省份及其城市、地区（province.json 的一项）
data class JsonBean(var name: String, @SerializedName("city") var cityList: List<CityBean>) : IPickerViewData {

    data class CityBean(var name: String, var area: List<String>)

    /**
     * The picker shows the province name.
     */
    override fun getPickerViewText(): String = name
}
