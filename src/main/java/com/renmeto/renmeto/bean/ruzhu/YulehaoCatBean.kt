package com.renmeto.renmeto.bean.ruzhu

// 娱乐号分类
data class YulehaoCatBean(var id: Int, var name: String)
