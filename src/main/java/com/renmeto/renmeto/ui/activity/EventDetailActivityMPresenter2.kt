package com.renmeto.renmeto.ui.activity
