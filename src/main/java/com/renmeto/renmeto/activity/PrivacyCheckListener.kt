/*
 * Checked-change listener that ignores changes; the login code reads the checkbox state directly.
 */
package com.renmeto.renmeto.activity

import android.widget.CompoundButton

object PrivacyCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        //do nothing
    }
}
