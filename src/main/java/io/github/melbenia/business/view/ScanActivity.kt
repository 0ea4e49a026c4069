/*
 * Runs a QR code scanner screen and returns the decoded text to the activity that started it. The
 * ZXingView is bound in onCreate, scans between onStart and onStop, and is released in onDestroy,
 * while decode results arrive through the Delegate callbacks. A successful scan finishes with
 * result code 1 and the text under "code", and a camera error finishes with code 2 and no extras.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import io.github.melbenia.business.R

class ScanActivity : AppCompatActivity(), QRCodeView.Delegate {

    /**
     * Tracks torch state so one button can switch it on and off.
     */
    private var flashFlag = false
    private lateinit var mZXingView: ZXingView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        mZXingView = findViewById(R.id.zxingview)
        mZXingView.setDelegate(this) // 设置二维码解析回调

        val btnFlash = findViewById<ImageView>(R.id.btnFlash)
        btnFlash.setOnClickListener {
            if (!flashFlag) {
                mZXingView.openFlashlight()
                flashFlag = true
            } else {
                mZXingView.closeFlashlight()
                flashFlag = false
            }
        }
    }

    /**
     * Runs on every return to the foreground, so scanning resumes after onStop.
     */
    override fun onStart() {
        super.onStart()
        mZXingView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
    }

    override fun onStop() {
        mZXingView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        flashFlag = false // stopping the camera also turns the torch off
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String) {
        vibrate()
        val intent = Intent()
        intent.putExtra("code", result)
        // Codes 1 and 2 are not RESULT_OK, so callers must match these exact values.
        setResult(1, intent)
        finish()
    }

    fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {
        // 打开相机出错
        setResult(2, Intent())
        finish()
    }


}
