/*
 * Backs a profile form. It loads department and post lists, submits a profile, then logs in again
 * with the same credentials and stores the returned tokens. Each call launches a coroutine in
 * viewModelScope and turns any response code other than 200 into an IOException, so one catch
 * block handles both server and network failures by posting the message to toastStr. State is
 * exposed as read-only LiveData backed by private mutable holders, and isSuccess turns true only
 * after the follow-up login succeeds.
 */
package io.github.melbenia.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.Department
import io.github.melbenia.business.network.model.LoginReq
import io.github.melbenia.business.network.model.Post
import io.github.melbenia.business.network.model.ProfileReq

import java.io.IOException

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class UserInfoViewModel : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _toastStr = MutableLiveData<String>("")
    val toastStr: LiveData<String> = _toastStr

    private val _departmentList = MutableLiveData<List<Department>>(arrayListOf())
    val department: LiveData<List<Department>> = _departmentList

    private val _postList = MutableLiveData<List<Post>>(arrayListOf())
    val postList: LiveData<List<Post>> = _postList

    private val _isSuccess = MutableLiveData<Boolean>(false)
    val isSuccess:LiveData<Boolean> = _isSuccess
    var departmentId: Int = -1

    var postIdList: List<Int> = arrayListOf()
    /**
     * Sends req as JSON and, on code 200, chains to login with req's userName and password. A null
     * in either makes !! throw, and the catch reports that like any other failure.
     */
    fun commitUserInfo(req: ProfileReq) {
        viewModelScope.launch {
            try {
                val json = Gson().toJson(req)
                val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
                _isLoading.postValue(true)
                val resp = Api.profile(body)
                // Loading is cleared before the code check, so a non-200 response does not leave
                // it set, while the catch clears it for exceptions thrown by Api.profile.
                _isLoading.postValue(false)
                if (resp.code != 200)
                    throw IOException(resp.msg)
                // Log in again with the submitted credentials
                login(req.userName!!, req.password!!)
            } catch (e: Throwable) {
                _toastStr.postValue(e.localizedMessage)
                _isLoading.postValue(false)
                e.printStackTrace()
            }
        }
    }

    fun getDepartmentList() {
        viewModelScope.launch {
            try {
                val resp = Api.departmentList()
                if (resp.code != 200)
                    throw IOException(resp.msg)
                // On failure the list keeps its previous value, which is initially empty.
                _departmentList.postValue(resp.data)
            } catch (e: Throwable) {
                _toastStr.postValue(e.localizedMessage)
                e.printStackTrace()
            }
        }
    }

    fun getPostsList() {
        viewModelScope.launch {
            try {
                val resp = Api.postList()
                if (resp.code != 200)
                    throw IOException(resp.msg)
                // The list is read from the response's posts field, not from data as in
                // getDepartmentList.
                _postList.postValue(resp.posts)
            } catch (e: Throwable) {
                _toastStr.postValue(e.localizedMessage)
                e.printStackTrace()
            }
        }
    }

    private fun login(account: String, password: String) {
        // Login runs in its own coroutine, so its failures reach this catch, not the one in
        // commitUserInfo.
        viewModelScope.launch {
            try {
                val req = LoginReq(account, password)
                val body = Gson().toJson(req)
                    .toRequestBody("application/json;charset=utf-8".toMediaType())
                _isLoading.postValue(true)
                val loginResp = Api.login(body)
                _isLoading.postValue(false)
                if (loginResp.code != 200) {
                    throw IOException(loginResp.msg)
                }
                val mmkv = MMKV.defaultMMKV()
                // A response without a token encodes null for both keys. If defaultMMKV returns
                // null, nothing is stored, yet isSuccess is still posted true.
                mmkv?.encode("token", loginResp.token?.token)
                mmkv?.encode("refreshToken", loginResp.token?.refreshToken)
                _isSuccess.postValue(true)
            } catch (e: Throwable) {
                _isLoading.postValue(false)
                // Falls back to a fixed message when the exception has none, whereas the other
                // handlers post localizedMessage as is.
                _toastStr.postValue(e.message?:"网络异常")
                e.printStackTrace()
            }
        }
    }
}
