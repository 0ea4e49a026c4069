/*
 * Open base activity that holds a lateinit BridgeWebView field for subclasses; onCreate only calls
 * the superclass.
 */
package io.github.melbenia.business.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.lzyzsd.jsbridge.BridgeWebView

open class BaseWebActivity : AppCompatActivity() {
    lateinit var mWebView : BridgeWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
