package com.renmeto.renmeto.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.renmeto.renmeto.R

/**
 * This only inflates its layout. It extends AppCompatActivity directly, not BaseActivity.
 */
class WanShanXinxiActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wan_shan_xinxi)
    }
}
