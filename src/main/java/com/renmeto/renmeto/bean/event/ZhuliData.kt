package com.renmeto.renmeto.bean.event

// 报名者列表一页
data class ZhuliData(var p: Int, var list: ArrayList<Zhuli>)
