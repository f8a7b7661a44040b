package com.renmeto.renmeto.mvp.model.bean

/** One page of a category's stars. */
data class StarLeibieDetailBean(val current_page: Int, val total: Int, val data: ArrayList<StarBean>)
