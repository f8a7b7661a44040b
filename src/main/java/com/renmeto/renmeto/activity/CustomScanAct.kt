package com.renmeto.renmeto.activity

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * 扫一扫页（zxing 的扫码页，方向随设备）
 */
class CustomScanAct : CaptureActivity()
