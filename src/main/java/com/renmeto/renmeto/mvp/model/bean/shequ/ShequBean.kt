/*
 * Serializable item holding id, title, typetag, content, pic and nickname, plus integer addtime,
 * uid and status.
 */
package com.renmeto.renmeto.mvp.model.bean.shequ

import java.io.Serializable

data class ShequBean(var id: Int, var title: String, var typetag: String, var content: String, var addtime: Int, var uid: Int, var status: Int, var pic: String, var nickname: String) : Serializable {

}
