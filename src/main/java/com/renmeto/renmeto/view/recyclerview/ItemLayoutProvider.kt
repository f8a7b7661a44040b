/*
 * The returned layout id doubles as CommonAdapter's view type.
 */
package com.renmeto.renmeto.view.recyclerview

/** Chooses the row layout per item, for adapters with several kinds of rows. */
interface ItemLayoutProvider<T> {
    fun getLayoutId(item: T, position: Int): Int
}
