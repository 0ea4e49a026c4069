/*
 * API and H5 page base URLs per environment; DEBUG and RELEASE hold identical values, as do the H5
 * pair.
 */
package io.github.melbenia.business.network

object BaseUrl {
    const val DEBUG = "https://app-server.example:9091/api/"
    const val H5UrlDebug = "https://app-server.example:9091/app/"

    // 正式环境
    const val RELEASE = "https://app-server.example:9091/api/"
    const val H5UrlRelease = "https://app-server.example:9091/app/"
}
