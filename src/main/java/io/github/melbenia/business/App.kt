/*
 * Stores the running Application in INSTANCE before initializing MMKV and RxActivityResult, so
 * AppContext can wrap it afterwards.
 */
package io.github.melbenia.business

import android.app.Application

import com.tencent.mmkv.MMKV

import rx_activity_result2.RxActivityResult

internal lateinit var INSTANCE: Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        MMKV.initialize(this)
        RxActivityResult.register(INSTANCE)
    }
}
