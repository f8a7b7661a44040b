/*
 * Wraps an ArrayList of StarBean, which serializes because StarBean is Serializable too.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

data class StarGuanzhuListBean(
    val list: ArrayList<StarBean>
) : Serializable
