package com.renmeto.renmeto.bean.zixun

// 热门明星
data class StarHotBean(var name: String)
