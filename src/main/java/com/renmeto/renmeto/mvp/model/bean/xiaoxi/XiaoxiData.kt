/*
 * Serializable record of two Ints, a String and an ArrayList of Xiaoxi, which is itself
 * Serializable.
 */
package com.renmeto.renmeto.mvp.model.bean.xiaoxi

import java.io.Serializable

data class XiaoxiData(
        var count : Int,
        var p : Int,
        var tishi : String,
        var list : ArrayList<Xiaoxi>
):Serializable{}
