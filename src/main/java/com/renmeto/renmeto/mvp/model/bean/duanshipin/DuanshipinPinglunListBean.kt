/*
 * Groups count, p and an ArrayList of DuanshipinPinglunBean, so serializing it also writes every
 * element.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable
import java.util.ArrayList

data class DuanshipinPinglunListBean(
        var count: Int,
        var p: Int,
        var list: ArrayList<DuanshipinPinglunBean>) : Serializable
