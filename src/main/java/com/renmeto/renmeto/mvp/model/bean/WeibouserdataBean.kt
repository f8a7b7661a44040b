/*
 * Holds a Weibo user profile as a tree of nested data classes: the outer object carries an ok code
 * and an optional Data, which in turn holds user info, tabs and scheme strings. Every class
 * implements Serializable, because Java serialization writes the whole object graph and needs each
 * nested type to support it.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 *  @ProjectName:   RenmeTo
 *  @ClassName      WeibouserdataBean
 *  @Description: 微博用户
 */
data class WeibouserdataBean(
    var ok:Int,
    val data: Data?
):Serializable {

    /**
     * Only userInfo and tabsInfo may be null. The avatar_guide list and all the strings are
     * non-null. Using ArrayList instead of List keeps the field's type Serializable.
     */
    data class Data(
        val userInfo: UserInfo?,
        val avatar_guide: ArrayList<String>,
        val fans_scheme: String,
        val follow_scheme: String,
        val tabsInfo: TabsInfo?,
        val showAppTips: Int,
        val scheme: String
    ):Serializable {

        /**
         * The two follower counts are Long, while statuses_count and the rank fields are Int.
         */
        data class UserInfo(
            val id: String,
            val screen_name: String,
            val profile_image_url: String,
            val profile_url: String,
            val statuses_count: Int,
            val verified: Boolean,
            val verified_type: Int,
            val verified_type_ext: Int,
            val verified_reason: String,
            val close_blue_v: Boolean,
            val description: String,
            val gender: String,
            val mbtype: Int,
            val urank: Int,
            val mbrank: Int,
            val follow_me: Boolean,
            val following: Boolean,
            val followers_count: Long,
            val follow_count: Long,
            val cover_image_phone: String,
            val avatar_hd: String,
            val like: Boolean,
            val like_me: Boolean,
            val toolbar_menus: ArrayList<Toolbar_Menus>
        ):Serializable {

            /**
             * Params is nullable, so a toolbar menu entry may have no parameters.
             */
            data class Toolbar_Menus(
                val type: String,
                val name: String,
                val pic: String,
                val params: Params?,
                val scheme: String
            ):Serializable {

                /**
                 * Params must stay Serializable. Otherwise, serializing a UserInfo with toolbar
                 * menus throws NotSerializableException.
                 */
                data class Params(
                    val uid: String,
                    val scheme: String
                ):Serializable
            }
        }

        data class TabsInfo(
            val selectedTab: Int,
            val tabs: ArrayList<Tabs>
        ):Serializable {

            /**
             * filter_group_info is a var, so it can be replaced after construction; it is the only
             * mutable field apart from ok.
             */
            data class Tabs(
                val title: String,
                val tab_type: String,
                val containerid: String,
                val apipath: String,
                val url: String,
                var filter_group_info: Filter_group_info?
            ):Serializable {
                data class Filter_group_info(
                    val title: String,
                    val icon: String,
                    val icon_name: String,
                    val icon_scheme: String
                ):Serializable
            }
        }
    }
}
