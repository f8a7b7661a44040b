/*
 * Prints the position and name of a share-clicked StarQuanBean to standard output;
 * StarQuanFragment registers it on its list.
 */
package com.renmeto.renmeto.fragment

import android.view.View

import com.renmeto.renmeto.adapter.StarQuanlistAdapter
import com.renmeto.renmeto.bean.star.StarQuanBean

class ItemClickLogger : StarQuanlistAdapter.OnShareItemClickListener {
    override fun onItemClick(view: View, item: StarQuanBean, position: Int) {
        println("点击了${position}名字为： ${item.name}")
    }
}
