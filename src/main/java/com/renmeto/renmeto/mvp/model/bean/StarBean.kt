/*
 * Holds one record as an immutable value; as a data class, its equality, hashing, toString and
 * copy use every constructor property, and Serializable lets instances go through Java
 * serialization.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable

/**
 * Every property is a non-null type, and Int flags such as verified and status get no range check
 * here.
 */
data class StarBean(
    val id: Int,
    val leibie_id: Int,
    val yuming: String,
    val weibourl: String,
    val weibouid: String,
    val screen_name: String,
    val profile_image_url: String,
    val profile_url: String,
    val statuses_count: Int,
    val verified: Int,
    val verified_type: Int,
    val verified_type_ext: Int,
    val verified_reason: String,
    val close_blue_v: Int,
    val description: String,
    val gender: String,
    val mbtype: Int,
    val urank: Int,
    val mbrank: Int,
    val followers_count: Int,
    val follow_count: Int,
    val cover_image_phone: String,
    val avatar_hd: String,
    val fans_scheme: String,
    val follow_scheme: String,
    val weibo_containerid: String,
    val profile_containerid: String,
    val showAppTips: Int,
    val status: Int
) : Serializable
