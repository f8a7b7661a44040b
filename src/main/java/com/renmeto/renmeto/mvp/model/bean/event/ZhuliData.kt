/*
 * Serializable list of Zhuli records, with count, p, prize and jlxs integers.
 */
package com.renmeto.renmeto.mvp.model.bean.event

import java.io.Serializable
import java.util.ArrayList

data class ZhuliData(var count: Int, var list: ArrayList<Zhuli>, var p: Int, var prize: Int, var jlxs: Int) : Serializable
