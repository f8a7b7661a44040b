/*
 * Wraps count, p and an ArrayList of DuanshipinBean into one Serializable value, which works
 * because each element is Serializable too.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable
import java.util.ArrayList

data class DuanshipinListBean(
        var count: Int,
        var p: Int,
        var list: ArrayList<DuanshipinBean>) : Serializable
