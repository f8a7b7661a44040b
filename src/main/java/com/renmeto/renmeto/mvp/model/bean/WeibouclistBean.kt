/*
 * Holds a feed listing as a tree of nested data classes: a top-level status code, then a Data
 * block with listing info and a list of cards, each card carrying one post with its pictures and
 * optional linked page. Every class implements Serializable, so a whole tree can be passed as one
 * serialized object. Data classes give each node value-based equals, hashCode and copy. Nothing
 * here checks or fills values; it only fixes the shape and which parts may be null.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * ok is the only var in the tree, so it can be changed after construction; data is non-null and
 * must always be supplied.
 */
data class WeibouclistBean(
    var ok: Int,
    val data: Data
) : Serializable {
    /**
     * cards is a mutable ArrayList, so whoever holds this Data can add or remove cards in place.
     */
    data class Data(
        val cardlistInfo: CardlistInfo,
        val cards: ArrayList<Cards>,
        val fans_scheme: String,
        val showAppTips: Int,
        val scheme: String
    ) : Serializable {
        data class CardlistInfo(
            val containerid: String,
            val v_p: Int,
            val show_style: Int,
            val total: Int,
            val page: Int
        ) : Serializable

        /**
         * mblog is non-nullable, so each card has to carry a post.
         */
        data class Cards(
            val card_type: Int,
            val itemid: String,
            val scheme: String,
            val mblog: Mblog,
            val show_type: Int
        ) : Serializable {
            /**
             * user, visible, edit_config and page_info may be null and need null checks before
             * reading; pics is non-null but may be empty.
             */
            data class Mblog(
                val created_at: String,
                val id: String,
                val idstr: String,
                val mid: String,
                val can_edit: Boolean,
                val text: String,
                val textLength: Int,
                val source: String,
                val favorited: Boolean,
                val is_paid: Boolean,
                val mblog_vip_type: Int,
                val user: WeibouserdataBean.Data.UserInfo?,
                val reposts_count: Int,
                val comments_count: Int,
                val attitudes_count: Int,
                val pending_approval_count: Int,
                val isLongText: Boolean,
                val visible: Visible?,
                val more_info_type: Int,
                val cardid: String,
                val content_auth: String,
                val edit_config: Edit_config?,
                val mblogtype: Int,
                val weibo_position: Int,
                val obj_ext: String,
                val page_info: Page_info?,
                val bid: String,
                val pics: ArrayList<Pics>
            ) : Serializable {

                /**
                 * geo and large are both optional on a picture.
                 */
                data class Pics(
                    val pid: String,
                    val url: String,
                    val size: String,
                    val geo: Geo?,
                    val large: Large?
                ) : Serializable {
                    data class Geo(
                        val width: Int,
                        val height: Int,
                        val croped: Boolean
                    ) : Serializable

                    /**
                     * Unlike its picture, a Large always carries a non-null Geo.
                     */
                    data class Large(
                        val size: String,
                        val url: String,
                        val geo: Geo
                    ) : Serializable
                }

                data class Visible(
                    val type: Int,
                    val list_id: Int
                ) : Serializable

                data class Edit_config(
                    val edited: Boolean
                ) : Serializable

                /**
                 * page_pic and media_info may be null, while every string field here is non-null.
                 */
                data class Page_info(
                    val page_pic: Page_pic?,
                    val page_url: String,
                    val page_title: String,
                    val content1: String,
                    val content2: String,
                    val type: String,
                    val media_info: Media_info?,
                    val object_id: String
                ) : Serializable {
                    data class Page_pic(
                        val url: String
                    ) : Serializable

                    data class Media_info(
                        val stream_url: String
                    ) : Serializable
                }

            }
        }
    }
}
