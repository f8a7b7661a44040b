/*
 * Serializable record holding id, name and mobile plus four more integer fields.
 */
package com.renmeto.renmeto.mvp.model.bean.event

import java.io.Serializable

data class Zhuli(var id: Int, var name: String, var mobile: String, var zhuli: Int, var isend: Int, var jlxs: Int, var prize: Int) : Serializable
