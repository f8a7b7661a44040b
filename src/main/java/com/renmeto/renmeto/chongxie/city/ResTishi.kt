/*
 * Holds a response's integer status code together with its tishi text, both mutable.
 */
package com.renmeto.renmeto.chongxie.city

data class ResTishi(

        var status: Int,//状态码

        var tishi: String

)
