package io.github.melbenia.business.network

import retrofit2.create

/**
 * Singleton that forwards each ApiService call to retrofit's generated implementation.
 */
object Api : ApiService by retrofit.create<ApiService>()
