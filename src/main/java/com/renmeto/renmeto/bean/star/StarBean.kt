package com.renmeto.renmeto.bean.star

import java.io.Serializable

/**
 * Equality covers every field, counts and is_follow included, so two copies of one star compare
 * unequal once counts change. No field is nullable.
 */
data class StarBean(
    var id: Int,//id
    var name: String,//姓名
    var firstchar: String,//首字母
    var bieming: String,//别名
    var shengao: String,//身高
    var jiguan: String,//籍贯
    var tizhong: String,//体重
    var xingzuo: String,//星座
    var xuexing: String,//血型
    var chushengriqi: String,//出生日期
    var haibao: String,//海报
    var touxiang: String,//头像
    var ziliao: String,//资料
    var addtime: Int,//添加时间
    var minzu: String,//民族
    var biyeyuanxiao: String,//毕业院校
    var daibiaozuo: String,//代表作
    var wb: String,//微博
    var zhiye: String,//职业
    var zhuyaochengjiu: String,//主要成就
    var chushengdi: String,//出生地
    var status: Int,//状态
    var tuijian: Int,//推荐
    var article_count: Int,//条目个数
    var follow_count: Int,//关注数量
    var zan_count: Int, // 点赞
    var shoucang_count: Int, // 收藏
    var is_follow: Int // 是否关注
) : Serializable
