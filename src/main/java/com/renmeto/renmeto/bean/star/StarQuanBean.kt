package com.renmeto.renmeto.bean.star

import java.io.Serializable
import java.util.ArrayList

// 明星全部数据
data class StarQuanBean(
        var id: Int,
        var name: String,
        var firstchar: String,
        var bieming: String,
        var shengao: String,
        var jiguan: String,
        var tizhong: String,
        var xingzuo: String,
        var xuexing: String,
        var chushengriqi: String,
        var haibao: String,
        var touxiang: String,
        var ziliao: String,
        var addtime: Int,
        var minzu: String,
        var biyeyuanxiao: String,
        var daibiaozuo: String,
        var wb: String,
        var zhiye: String,
        var zhuyaochengjiu: String,
        var chushengdi: String,
        var status: Int,
        var tuijian: Int,
        var article_count: Int,
        var follow_count: Int,
        var zan_count: Int,
        var shoucang_count: Int,
        var is_follow: Int,
        var article_list: ArrayList<StarArticleBean>
) : Serializable
