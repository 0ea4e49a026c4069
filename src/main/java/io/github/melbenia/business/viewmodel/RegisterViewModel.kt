/*
 * Backs a sign-up screen. getVerCode requests a captcha for a phone number through the Api, and
 * register posts a JSON RegisterReq. Both launch in viewModelScope and wrap the loading flag
 * around the network call. Results reach the UI through three LiveData fields: toastStr for
 * messages, isLoading, and isRegistered. On success, isRegistered carries the user name and the
 * user id from the response.
 */
package io.github.melbenia.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.RegisterReq
import java.io.IOException
import kotlin.Triple
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    private val _toastStr = MutableLiveData("")
    val toastStr: LiveData<String> = _toastStr

    // first is isRegistered, second is userName, third is userId
    private val _isRegistered = MutableLiveData(Triple(false, "", -1))
    /**
     * Observers can check first to tell the initial Triple(false, "", -1) apart from a successful
     * registration.
     */
    val isRegistered: LiveData<Triple<Boolean, String, Int>> = _isRegistered

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Follows the same flow as ForgetViewModel.getVerCode: a non-200 response becomes an
     * IOException whose message goes to toastStr.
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
                // Clears loading again because the request may throw before the inline reset after
                // the call has run.
                _isLoading.postValue(false)
                _toastStr.postValue(it.message ?: "网络异常")
                it.printStackTrace()
            }
        }
    }

    fun register(
        userName: String,
        phone: String,
        verCode: String,
        password: String,
    ) {
        viewModelScope.launch {
            // Uses try/catch rather than runCatching, and a non-200 code is not thrown but posts
            // resp.msg directly, so only real exceptions reach the catch block.
            try {
                val registerReq = RegisterReq(
                    userName = userName,
                    phonenumber = phone,
                    code = verCode,
                    password = password
                )

                val registerReqStr = Gson().toJson(registerReq)
                val requestBody = registerReqStr.toRequestBody("application/json;charset=utf-8".toMediaType())
                _isLoading.postValue(true)
                val resp = Api.register(requestBody)
                _isLoading.postValue(false)

                if (resp.code == 200) {
                    // If a 200 response has no user, the non-null assertion throws, and the catch
                    // block shows the fixed fallback text instead of a successful registration.
                    _isRegistered.postValue(Triple(true, userName, resp.user!!.userId))
                } else {
                    _toastStr.postValue(resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Needed because an exception from Api.register skips the reset on the line after
                // the call.
                _isLoading.postValue(false)
                // Every caught exception shows this same fixed text, whatever its own message.
                _toastStr.postValue("网络异常")
            }
        }
    }
}
