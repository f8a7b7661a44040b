package com.renmeto.renmeto.bean.event

// 报名者与助力数
data class Zhuli(var id: Int, var name: String?, var mobile: String?, var zhuli: Int, var isend: Int, var jlxs: Int, var prize: Int)
