/*
 * Mutable, Serializable value record of nine Int fields and three String fields, with data-class
 * equals, hashCode and copy.
 */
package com.renmeto.renmeto.mvp.model.bean.xiaoxi

import java.io.Serializable

data class Xiaoxi(
    var  id: Int,
    var title: String,
    var content: String,
    var f_uid: Int,
    var t_uid: Int,
    var isnew: Int,
    var ispush: Int,
    var addtime: Int,
    var type: Int,
    var event_id: Int,
    var aid: Int,
    var typename: String
):Serializable{}
