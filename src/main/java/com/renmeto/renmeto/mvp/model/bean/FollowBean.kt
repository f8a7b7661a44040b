package com.renmeto.renmeto.mvp.model.bean

/** A star with the cards of its latest posts. */
data class FollowBean(val star: StarBean, val cardslist: ArrayList<WeibouclistBean.Data.Cards>)
