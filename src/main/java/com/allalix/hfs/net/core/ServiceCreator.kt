/*
 * The app's Retrofit factory. create picks the API base URL, reuses the cached Retrofit when its
 * base URL matches, and otherwise builds and caches a new one. All of them share one OkHttpClient.
 */
package com.allalix.hfs.net.core

import com.allalix.hfs.cache.sharepreference.CommonSp
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services on the API address. The host is the one given to init (the app's
 * server_url setting) unless CommonSp holds another; requests carry the login token.
 */
object ServiceCreator {
    private var defaultHost = ""
    private var retrofit: Retrofit? = null
    private val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", CommonSp.getToken() ?: "").build())
            }
            .build()

    @JvmStatic
    fun init(host: String) {
        defaultHost = host
    }

    fun host(): String = CommonSp.getServerUrl() ?: defaultHost

    @JvmStatic
    fun getBaseUrl(type: URLTYPE): String = if (CommonSp.isReleaseChecked()) type.releaseUrl else type.url

    @JvmStatic
    fun <T> create(service: Class<T>): T {
        val baseUrl = getBaseUrl(URLTYPE.API)
        // Because base URLs are compared, flipping the release switch builds a fresh Retrofit on
        // the next create, while calls with an unchanged setting reuse the cached one.
        val current = retrofit?.takeIf { it.baseUrl().toString() == baseUrl }
                ?: Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                        .build()
                        .also { retrofit = it }
        return current.create(service)
    }
}
