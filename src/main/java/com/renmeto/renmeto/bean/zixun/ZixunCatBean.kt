package com.renmeto.renmeto.bean.zixun

// 资讯分类、频道
data class ZixunCatBean(var catid: Int, var name: String)
