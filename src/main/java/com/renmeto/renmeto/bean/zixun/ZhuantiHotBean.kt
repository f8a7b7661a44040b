package com.renmeto.renmeto.bean.zixun

// 热门专题
data class ZhuantiHotBean(var id: Int, var name: String)
