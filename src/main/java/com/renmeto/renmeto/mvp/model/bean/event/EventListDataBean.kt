/*
 * Serializable list of EventBean items, with integer count and p alongside.
 */
package com.renmeto.renmeto.mvp.model.bean.event

import java.io.Serializable
import java.util.ArrayList

data class EventListDataBean(var count: Int, var p: Int, var list: ArrayList<EventBean>) : Serializable
