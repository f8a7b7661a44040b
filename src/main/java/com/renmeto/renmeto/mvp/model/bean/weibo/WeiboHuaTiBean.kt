/*
 * Nested data classes hold one response tree: a root with an integer ok field and a Data payload.
 * Data splits into CardlistInfo, which holds list metadata, menus, header channel lists and
 * paging, and a list of Cards, each holding Card_group entries. Every class implements
 * Serializable, so the whole tree can be written by Java serialization.
 */
package com.renmeto.renmeto.mvp.model.bean.weibo

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields breaks reading of instances written before the change.
 */
data class WeiboHuaTiBean(
        val ok: Int,
        val data: Data
) : Serializable {


    data class Data(
            val cardlistInfo: CardlistInfo,
            val cards: ArrayList<Cards>,
            val showAppTips: Int,
            val scheme: String
    ):Serializable {

        /**
         * val fields are fixed at construction, while var fields can be reassigned afterwards.
         * page is an Int but page_size is a String, so paging arithmetic needs a conversion first.
         */
        data class CardlistInfo(
                val v_p: String,
                val containerid: String,
                val title_top: String,
                var total: Int,
                var show_style: Int,
                var starttime: Int,
                var can_shared: Int,
                var cardlist_menus: ArrayList<Cardlist_menus>,
                var cardlist_head_cards: ArrayList<Cardlist_head_cards>,
                var toolbar_menus: ArrayList<Toolbar_menus>,
                var page_size: String,
                var page: Int
        ) : Serializable{
            //分类名字
            data class Cardlist_menus(
                    var type: String,
                    var name: String
            ) : Serializable

            /**
             * Each Channel_list entry carries its own containerid and scheme, separate from the
             * outer list's containerid.
             */
            data class Cardlist_head_cards(
                    var head_type: Int,
                    var head_type_name: String,
                    var show_menu: String,
                    var menu_scheme: String,
                    var channel_list: ArrayList<Channel_list>
            ) : Serializable{
               //有哪些分类
                data class Channel_list(
                        var id: String,
                        var name: String,
                        var default_add: Int,
                        var must_show: Int,
                        var scheme: String,
                        var containerid: String
                ) : Serializable
            }

            data class Toolbar_menus(
                    var type: String,
                    var name: String
            ) : Serializable
        }


        /**
         * card_type exists both here and on each Card_group, so a card and its entries are typed
         * independently.
         */
        data class Cards(
                var card_type: Int,
                var show_type: Int,
                var card_group: ArrayList<Card_group>
        ) : Serializable{

            data class Card_group(
                    var card_type: Int,
                    var itemid: String,
                    var actionlog: Actionlog,
                    var scheme: String,
                    var pic: String,
                    var title_sub: String,
                    var desc1: String,
                    var desc2: String
            ) : Serializable{

                /**
                 * Every nested class must stay Serializable, or serializing the root throws
                 * NotSerializableException.
                 */
                data class Actionlog(
                        var act_code: Int,
                        var ext: String,
                        var luicode: String,
                        var uicode: String,
                        var fid: String
                ) : Serializable
            }
        }
    }
}
