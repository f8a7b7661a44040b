package com.renmeto.renmeto.bean.event

// 活动列表一页
data class EventListDataBean(var p: Int, var list: ArrayList<EventBean>)
