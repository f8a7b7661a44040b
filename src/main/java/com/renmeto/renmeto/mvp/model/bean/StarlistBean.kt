package com.renmeto.renmeto.mvp.model.bean

/** One page of stars: the page number p and its stars. */
data class StarlistBean(val p: Int, val list: ArrayList<StarBean>)
