package io.github.melbenia.business.network

import io.github.melbenia.business.BuildConfig

import org.selnovik.convex.ConvexConverterFactory

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property business.api.url (ending with '/') replaces the BaseUrl address, e.g. with a
 * server on this machine.
 */
val retrofit: Retrofit = Retrofit.Builder()
    .baseUrl(System.getProperty("business.api.url") ?: if (BuildConfig.DEBUG) BaseUrl.DEBUG else BaseUrl.RELEASE)
    .addConverterFactory(ConvexConverterFactory.create())
    .addConverterFactory(GsonConverterFactory.create())
    .build()
