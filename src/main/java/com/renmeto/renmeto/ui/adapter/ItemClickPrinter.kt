/*
 * Click listener object that prints "item" to standard output on every click.
 */
package com.renmeto.renmeto.ui.adapter

import android.view.View

internal object ItemClickPrinter : View.OnClickListener {

    override fun onClick(v: View) {
        println("item")
    }

}
