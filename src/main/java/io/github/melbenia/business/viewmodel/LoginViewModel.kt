/*
 * Runs the login screen's three server logins (account and password, WeChat openid, SMS code) and
 * reports their results through LiveData that the UI observes. Each public action launches a
 * coroutine in viewModelScope and sets isLoading around the Api call. A non-200 code becomes an
 * IOException, and any Throwable ends up in toastStr. A user with a null deptId is routed to one
 * of the userinfo streams with no token saved; otherwise tokens go into the default MMKV store and
 * isLogin becomes true. The SMS path also runs a 60-second CountDownTimer that feeds checkText,
 * and onCleared cancels it.
 */
package io.github.melbenia.business.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.CountDownTimer

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.CodeLoginReq
import io.github.melbenia.business.network.model.LoginReq
import io.github.melbenia.business.network.model.UserInfo
import io.github.melbenia.business.network.model.WxLoginReq
import io.github.melbenia.business.network.model.makeUserInfo
import io.github.melbenia.business.utils.CaptchaUtils

import java.io.IOException

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val _isLogin = MutableLiveData<Boolean>(false)
    val isLogin: LiveData<Boolean> = _isLogin
    /**
     * Holds (flag, openid, userId), posted by loginByOpenid when the user has no deptId; the
     * initial (false, "", -1) means nothing has happened yet.
     */
    private val _isUserinfo = MutableLiveData<Triple<Boolean, String, Int>>(Triple(false, "", -1))
    val userinfo: LiveData<Triple<Boolean, String, Int>> = _isUserinfo
    /**
     * Posted by login as (true, UserInfo built from the response id, the typed account and
     * password, and the phone number) when deptId is null.
     */
    private val _isUserinfoUsername = MutableLiveData(Pair(false, makeUserInfo()))
    val userinfoUsername: LiveData<Pair<Boolean, UserInfo>> = _isUserinfoUsername
    /**
     * Holds (flag, phone number, userId), posted by loginByCode for a user without a deptId.
     */
    private val _isUserinfoPhone = MutableLiveData<Triple<Boolean, String, Int>>(Triple(false, "", -1))
    val userinfoPhone: LiveData<Triple<Boolean, String, Int>> = _isUserinfoPhone
    /**
     * Holds (true, openid, nickname) when no user is found for a WeChat openid, so the UI can
     * start binding.
     */
    private val _isWxBind = MutableLiveData<Triple<Boolean, String, String>>(Triple(false, "", ""))
    val isWxBind: LiveData<Triple<Boolean, String, String>> = _isWxBind
    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading
    private val _toastStr = MutableLiveData<String>("")
    val toastStr: LiveData<String> = _toastStr
    /**
     * The first value is whether the code button is enabled; the second is its label.
     */
    private val _checkText = MutableLiveData<Pair<Boolean, String>>(Pair(true, "获取验证码"))
    val checkText: LiveData<Pair<Boolean, String>> = _checkText

    /**
     * Holds the countdown most recently started, so onCleared can cancel it.
     */
    private var timer: CountDownTimer? = null

    fun login(account: String, password: String, isRemember: Boolean) {
        viewModelScope.launch {
            try {
                val loginReq = LoginReq(account, password)
                val json = Gson().toJson(loginReq)
                val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
                // Loading is set only after the body is built; any earlier failure still goes to
                // the catch, which resets it.
                _isLoading.postValue(true)
                val loginResp = Api.login(body)
                _isLoading.postValue(false)
                if (loginResp.code != 200) {
                    // The server message becomes the toast text; if it is null, the catch falls
                    // back to the generic network text.
                    throw IOException (loginResp.msg)
                }
                // A null user throws here and is reported through the catch block. With no deptId,
                // only the remembered credentials are saved, not tokens.
                if (loginResp.user!!.deptId == null) {
                    val kv = MMKV.defaultMMKV()
                    if (isRemember) {
                        kv?.encode("rememberAccount", account)
                        kv?.encode("rememberPassword", password)
                    } else {
                        // Blank strings overwrite any credentials remembered earlier, so
                        // unchecking the option clears them.
                        kv?.encode("rememberAccount", "")
                        kv?.encode("rememberPassword", "")
                    }
                    _isUserinfoUsername.postValue(Pair(
                        true, UserInfo(loginResp.user.userId, account, password, loginResp.user.phonenumber)))
                } else {
                    val kv = MMKV.defaultMMKV()
                    // The token fields are nullable, so null may be encoded when the response has
                    // no token object.
                    kv?.encode("token", loginResp.token?.token)
                    kv?.encode("refreshToken", loginResp.token?.refreshToken)
                    if (isRemember) {
                        kv?.encode("rememberAccount", account)
                        kv?.encode("rememberPassword", password)
                    } else {
                        kv?.encode("rememberAccount", "")
                        kv?.encode("rememberPassword", "")
                    }
                    // Posted only after the tokens and remembered credentials are written, so
                    // observers can read them at once.
                    _isLogin.postValue(true)
                }
            } catch (e: Throwable) {
                // Needed because the exception may come after loading was set to true, for example
                // when the Api call itself throws.
                _isLoading.postValue(false)
                _toastStr.postValue(e.message?: "网络异常")
                e.printStackTrace()
            }
        }
    }

    fun loginByWeChat(nickname: String, openid: String, unionid: String) {
        viewModelScope.launch {
            try {
                _isLoading.postValue(true)
                val getUserResp = Api.getUserByOpenid(openid)
                _isLoading.postValue(false)
                if (getUserResp.code != 200) {
                    throw IOException (getUserResp.msg)
                }
                // Empty rows mean no user is bound to this openid.
                if (getUserResp.rows.isEmpty()) {
                    _isWxBind.postValue(Triple(true, openid, nickname))
                } else {
                    // Only the first matching row is used; its userName is sent with the openid.
                    val username = getUserResp.rows[0]["userName"].asString
                    // loginByOpenid starts its own coroutine, so this one finishes right away, and
                    // loading is switched on again there.
                    loginByOpenid(openid, username)
                }
            } catch (e: Throwable) {
                _isLoading.postValue(false)
                _toastStr.postValue(e.message?: "网络异常")
                e.printStackTrace()
            }
        }
    }

    private fun loginByOpenid(openid: String, username: String) {
        viewModelScope.launch {
            try {
                val wxLoginReq = WxLoginReq(username, openid)
                val json = Gson().toJson(wxLoginReq)
                val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
                _isLoading.postValue(true)
                val loginResp = Api.loginByOpenId(body)
                _isLoading.postValue(false)
                if (loginResp.code != 200) {
                    throw IOException (loginResp.msg)
                }
                if (loginResp.user!!.deptId == null) {
                    // As in login, a user without a deptId gets no token saved; the UI receives
                    // the openid and userId instead.
                    _isUserinfo.postValue(Triple(true, openid, loginResp.user.userId))
                } else {
                    val kv = MMKV.defaultMMKV()
                    kv?.encode("token", loginResp.token?.token)
                    kv?.encode("refreshToken", loginResp.token?.refreshToken)
                    _isLogin.postValue(true)
                }
            } catch (e: Throwable) {
                _isLoading.postValue(false)
                _toastStr.postValue(e.message?: "网络异常")
                e.printStackTrace()
            }
        }
    }

    fun sendLoginCaptcha(phone: String) {
        viewModelScope.launch {
            try {
                _isLoading.postValue(true)
                val sendLoginCaptchaResp = Api.sendLoginCaptcha(phone)
                _isLoading.postValue(false)
                if (sendLoginCaptchaResp.code != 200) {
                    throw IOException(sendLoginCaptchaResp.msg)
                }
                _toastStr.postValue("发送成功")
                // The countdown starts only after a 200 response, so a failed send leaves the
                // button enabled.
                startCountDown()
            } catch (e: Throwable) {
                _isLoading.postValue(false)
                _toastStr.postValue(e.message?: "网络异常")
                e.printStackTrace()
            }
        }
    }

    private fun startCountDown() {
        // The timer runs 60000 ms with 1000 ms ticks. For example, 59400 ms left gives 59400 /
        // 1000 = 59, shown as "59s" while the button is disabled.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                _checkText.postValue(Pair(false, "${millisUntilFinished / 1000}s"))
            }
            override fun onFinish() {
                // Enables the button again and restores the original label.
                _checkText.postValue(Pair(true, "获取验证码"))
            }
        }
        timer?.start()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops ticks from posting to checkText after the ViewModel is cleared.
        timer?.cancel()
    }

    fun loginByCode(phoneNumber: String, verCode: String) {
        viewModelScope.launch {
            try {
                // CodeLoginReq takes the code first, then the phone number.
                val req = CodeLoginReq(verCode, phoneNumber)
                val json = Gson().toJson(req)
                val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
                _isLoading.postValue(true)
                val loginResp = Api.loginByCode(body)
                _isLoading.postValue(false)
                if (loginResp.code != 200) {
                    throw IOException (loginResp.msg)
                }
                if (loginResp.user!!.deptId == null) {
                    _isUserinfoPhone.postValue(Triple(
                        true, phoneNumber, loginResp.user.userId))
                } else {
                    val kv = MMKV.defaultMMKV()
                    // This path reads tokens from loginResp.data rather than loginResp.token.
                    kv?.encode("token", loginResp.data?.token)
                    kv?.encode("refreshToken", loginResp.data?.refreshToken)
                    _isLogin.postValue(true)
                }
            } catch (e: Throwable) {
                _isLoading.postValue(false)
                _toastStr.postValue(e.message?: "网络异常")
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and returns a new bitmap each time, without
     * touching any LiveData.
     */
    fun refreshCaptcha(): Bitmap {
        return CaptchaUtils.createBitmap()
    }
}
