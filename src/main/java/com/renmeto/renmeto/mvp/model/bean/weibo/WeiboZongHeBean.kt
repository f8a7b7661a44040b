/*
 * Holds a nested tree of plain values with no behaviour of its own. The root has an ok integer and
 * a Data node. Data's cards list holds Card_group entries, and each of those carries an Mblog with
 * its user, pictures, page info and long text. Callers read it top-down: data, then cards, then
 * card_group, then mblog. Every class is a Kotlin data class that implements java.io.Serializable,
 * so the whole graph can go through Java object serialization. Each class also gets generated
 * equals, hashCode, toString and copy built from its constructor properties.
 */
package com.renmeto.renmeto.mvp.model.bean.weibo

import java.io.Serializable

/**
 * Root node. Both properties are val and non-null, so a changed ok or data needs copy(). The
 * generated equals compares the entire nested tree reached through data, not just two references.
 */
data class WeiboZongHeBean(
        val ok: Int,
        val data: Data
) : Serializable {

    /**
     * Java serialization walks every reachable field, so this type and every type nested below it
     * must stay Serializable. A new property whose class is not Serializable would make writing
     * the root throw NotSerializableException. The lists are declared as ArrayList, which is
     * itself Serializable.
     */
    data class Data(
            val cardlistInfo: CardlistInfo,
            val cards: ArrayList<Cards>,
            val showAppTips: Int,
            val scheme: String
    ) : Serializable {

        /**
         * Only v_p, containerid and title_top are val. Every other property is var and can be
         * reassigned in place. Doing so also changes this object's hashCode, so an instance kept
         * as a hash key or set element must not be mutated while stored.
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
                var cardlist_title: String,
                var shared_text: String,
                var share_containerid: String,
                var object_id: String,
                var desc: String,
                var portrait: String,
                var shared_text_qrcode: String,
                var share_content: Share_content,
                var page: Int
        ) : Serializable {

            /**
             * Two-string leaf reached only through CardlistInfo.share_content.
             */
            data class Share_content(
                    var description: String,
                    var icon: String
            ) : Serializable


            /**
             * Plain pair of strings. It is used only as an element of cardlist_menus.
             */
            data class Cardlist_menus(
                    var type: String,
                    var name: String
            ) : Serializable


            /**
             * Besides its four scalar fields, this is the only CardlistInfo child that nests a
             * further list, channel_list. Since data-class equality is structural, comparing two
             * head cards compares every channel as well.
             */
            data class Cardlist_head_cards(
                    var head_type: Int,
                    var head_type_name: String,
                    var show_menu: String,
                    var menu_scheme: String,
                    var channel_list: ArrayList<Channel_list>
            ) : Serializable {
                /**
                 * default_add and must_show are declared Int rather than Boolean, so callers must
                 * compare them against numbers themselves.
                 */
                data class Channel_list(
                        var id: String,
                        var name: String,
                        var default_add: Int,
                        var must_show: Int,
                        var scheme: String,
                        var containerid: String
                ) : Serializable
            }

            /**
             * Has the same two fields as Cardlist_menus but is a separate type. Equals between the
             * two is therefore always false, and one cannot be passed where the other is expected.
             */
            data class Toolbar_menus(
                    var type: String,
                    var name: String
            ) : Serializable

        }

        /**
         * Shares the names card_type, itemid, scheme, desc and show_type with Card_group, yet the
         * two levels are distinct classes. A Card_group is reachable only through this class's
         * card_group list.
         */
        data class Cards(
                var card_type: Int,
                var itemid: String,
                var title: String,
                var scheme: String,
                var desc: String,
                var show_type: Int,

                var card_group: ArrayList<Card_group>
        ) : Serializable {

            /**
             * Every property is non-null, so building an entry through its constructor requires a
             * value for each one, including the actionlog and mblog objects. hide_oids is a list
             * of raw strings.
             */
            data class Card_group(
                    var card_type: Int,
                    var card_type_name: String,
                    var itemid: String,

                    var actionlog: Actionlog,
                    var hide_oids: ArrayList<String>,
                    var display_arrow: Int,
                    var show_type: Int,
                    var mblog: Mblog,
                    var scheme: String,
                    var pic: String,
                    var title_sub: String,
                    var desc1: String,
                    var desc2: String,
                    var desc: String
            ) : Serializable {
                /**
                 * Leaf of five fields behind Card_group.actionlog, holding one Int and four
                 * Strings.
                 */
                data class Actionlog(
                        var act_code: Int,
                        var ext: String,
                        var luicode: String,
                        var uicode: String,
                        var fid: String
                ) : Serializable

                /**
                 * retweeted_status has the same type as its owner, so an Mblog nests another
                 * Mblog. Since that type is non-null, building one through the constructor
                 * requires an existing Mblog for it. The generated toString, equals and hashCode
                 * descend into that chain, so their cost grows with its depth. id, idstr, mid and
                 * bid are Strings here while User.id is a Long, so matching across the two needs a
                 * conversion.
                 */
                data class Mblog(
                        var created_at: String,
                        var id: String,
                        var idstr: String,
                        var mid: String,
                        var can_edit: Boolean,
                        var text: String,
                        var textLength: Int,
                        var source: String,
                        var favorited: Boolean,
                        var is_paid: Boolean,
                        var mblog_vip_type: Int,
                        var user: User,
                        var retweeted_status: Mblog,
                        var reposts_count: Int,
                        var comments_count: Int,
                        var attitudes_count: Int,
                        var pending_approval_count: Int,
                        var isLongText: Boolean,
                        var longText: LongText,
                        var multi_attitude: ArrayList<Multi_attitude>,
                        var hide_flag: Int,
                        var visible: Visible,
                        var topic_id: String,
                        var sync_mblog: Boolean,
                        var is_imported_topic: Boolean,
                        var rid: String,
                        var more_info_type: Int,
                        var content_auth: Int,
                        var status: Int,
                        var itemid: String,
                        var weibo_position: Int,
                        var obj_ext: String,
                        var raw_text: String,
                        var page_info: Page_info,
                        var product_struct: ArrayList<Product_struct>,
                        var bid: String,
                        var pics: ArrayList<Pics>,
                        var scheme: String
                ) : Serializable {
                    // Four-string leaf used as the elements of product_struct.
                    data class Product_struct(
                            var url: String,
                            var name: String,
                            var img: String,
                            var page_id: String
                    ) : Serializable

                    // size is kept as a String, not a number, so any arithmetic on it needs
                    // parsing first.
                    data class Pics(
                            var pic: String,
                            var url: String,
                            var size: String
                    ) : Serializable

                    // id is a Long, but counters such as followers_count, follow_count and
                    // statuses_count are Int. They therefore cannot hold values above 2147483647.
                    // verified, following and follow_me are separate Boolean flags, not one
                    // combined state.
                    data class User(
                            var id: Long,
                            var screen_name: String,
                            var profile_image_url: String,
                            var profile_url: String,
                            var statuses_count: Int,
                            var verified: Boolean,
                            var verified_type: Int,
                            var close_blue_v: Boolean,
                            var description: String,
                            var gender: String,
                            var mbtype: Int,
                            var urank: Int,
                            var follow_me: Boolean,
                            var following: Boolean,
                            var followers_count: Int,
                            var follow_count: Int,
                            var cover_image_phone: String,
                            var avatar_hd: String,
                            var like: Boolean,
                            var like_me: Boolean,
                            var badge: Badge
                    ) : Serializable {

                        /**
                         * Every field is an Int. The class is reached only through User.badge.
                         */
                        data class Badge(
                                var user_name_certificate: Int,
                                var suishoupai_2018: Int,
                                var super_star_2018: Int,
                                var wenda_v2: Int
                        ) : Serializable
                    }

                    // Elements of multi_attitude, each pairing a type code with its count, both as
                    // Int.
                    data class Multi_attitude(
                            var type: Int,
                            var count: Int
                    ) : Serializable

                    // Two Int fields behind Mblog.visible. No range for either is enforced here.
                    data class Visible(
                            var type: Int,
                            var list_id: Int
                    ) : Serializable

                    // page_pic is a nested object rather than a string, so reading the picture
                    // address takes the path page_info.page_pic.url. type is a String here, while
                    // the Info and Visible types use Int.
                    data class Page_info(
                            var page_pic: Page_pic,
                            var page_url: String,
                            var page_title: String,
                            var content1: String,
                            var content2: String,
                            var type: String,
                            var object_id: String
                    ) : Serializable {

                        /**
                         * One-field wrapper kept as its own class because Page_info declares
                         * page_pic as an object.
                         */
                        data class Page_pic(
                                var url: String
                        ) : Serializable
                    }

                    // url_objects sits beside longTextContent. Each element carries its own nested
                    // Info, so equality checks on a LongText walk that whole list.
                    data class LongText(
                            var longTextContent: String,
                            var url_objects: ArrayList<Url_objects>
                    ) : Serializable {

                        /**
                         * Mixes Int counters with Boolean flags. Every counter is an Int, and the
                         * only nested object is info.
                         */
                        data class Url_objects(
                                var url_ori: String,
                                var object_id: String,
                                var info: Info,
                                var like_count: Int,
                                var play_count: Int,
                                var isActionType: Boolean,
                                var follower_count: Int,
                                var asso_like_count: Int,
                                var card_info_un_integrity: Boolean,
                                var super_topic_status_count: Int,
                                var super_topic_photo_count: Int,
                                var is_follow_object_author: Boolean,
                                var object_author_video_status_count: Int
                        ) : Serializable {
                            /**
                             * last_modified is a Long while type and transcode are Int, and result
                             * is a Boolean. The short and long addresses are both plain Strings.
                             */
                            data class Info(
                                    var url_short: String,
                                    var url_long: String,
                                    var type: Int,
                                    var result: Boolean,
                                    var title: String,
                                    var description: String,
                                    var last_modified: Long,
                                    var transcode: Int
                            ) : Serializable

                        }
                    }
                }
            }
        }
    }
}
