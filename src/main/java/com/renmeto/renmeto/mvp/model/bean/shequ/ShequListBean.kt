/*
 * Serializable list of ShequBean items, with integer count and p alongside.
 */
package com.renmeto.renmeto.mvp.model.bean.shequ

import java.io.Serializable
import java.util.ArrayList

data class ShequListBean(var count: Int, var p: Int, var list: ArrayList<ShequBean>) : Serializable
