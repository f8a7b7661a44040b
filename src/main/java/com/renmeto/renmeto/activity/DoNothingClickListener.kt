/*
 * Dialog button listener that ignores the click, so the dialog simply closes.
 */
package com.renmeto.renmeto.activity

import android.content.DialogInterface

object DoNothingClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //do nothing
    }
}
