package io.github.melbenia.business.wxapi

/**
 * Posted on EventBus by WXEntryActivity; result 201 carries the WeChat user-info JSON in resultMsg.
 */
class WXPayEvent(val result: Int, val resultMsg: String)
