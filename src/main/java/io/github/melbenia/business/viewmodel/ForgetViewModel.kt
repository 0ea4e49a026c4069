/*
 * Drives a password-reset screen through LiveData. getVerCode asks the Api to send a captcha to a
 * phone number, and forget posts a JSON reset request. Both run in viewModelScope and set
 * isLoading around the network call. Each turns a non-200 response into an IOException, so a
 * single onFailure branch clears loading and posts the message to toastStr. A successful reset is
 * signalled only by isForget becoming true.
 */
package io.github.melbenia.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.ForgetReq
import java.io.IOException
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ForgetViewModel : ViewModel() {
    /**
     * Starts as an empty string, so an observer receives that value before any request has run.
     */
    private val _toastStr = MutableLiveData("")
    val toastStr: LiveData<String> = _toastStr

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isForget = MutableLiveData(false)
    val isForget: LiveData<Boolean> = _isForget

    /**
     * Uses the login-captcha call, and rethrows any response code other than 200 with the server's
     * msg so that text reaches toastStr.
     */
    fun getVerCode(phone: String) {
        viewModelScope.launch {
            runCatching {
                _isLoading.postValue(true)
                val resp = Api.sendLoginCaptcha(phone)
                _isLoading.postValue(false)
                if (resp.code != 200) {
                    throw IOException(resp.msg)
                }
                _toastStr.postValue("发送成功")
            }.onFailure {
                // Clears loading again because Api.sendLoginCaptcha can throw before the inline
                // reset after the call has run.
                _isLoading.postValue(false)
                // Falls back to a fixed text when the throwable carries no message.
                _toastStr.postValue(it.message ?: "网络异常")
                it.printStackTrace()
            }
        }
    }

    fun forget(
        userName: String,
        phone: String,
        verCode: String,
        password: String
    ) {
        viewModelScope.launch {
            runCatching {
                val forgetReq = ForgetReq(
                    userName = userName,
                    code = verCode,
                    password = password,
                    phonenumber = phone
                )
                // The body is built from ForgetReq with Gson before loading is shown, so a
                // serialization failure goes straight to onFailure.
                val forgetReqStr = Gson().toJson(forgetReq)
                val requestBody = forgetReqStr.toRequestBody("application/json;charset=utf-8".toMediaType())

                _isLoading.postValue(true)
                val resp = Api.forget(requestBody)
                _isLoading.postValue(false)

                if (resp.code != 200) {
                    throw IOException(resp.msg)
                }

                // Stays true once set, because nothing in this class resets it to false.
                _isForget.postValue(true)
            }.onFailure {
                _isLoading.postValue(false)
                _toastStr.postValue(it.message ?: "网络异常")
                it.printStackTrace()
            }
        }
    }

}
