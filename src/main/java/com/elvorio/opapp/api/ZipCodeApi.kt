/*
 * Looks up postal-code information through a RestAdapter that execGetZipInfo builds anew on every
 * call. The endpoint comes from ModuleSettingManager. The adapter creates ZipCodeApiInterface,
 * runs the request on a new background thread and delivers the result or error to the caller's
 * Observer on the Android main thread. The caller keeps the returned Subscription and can
 * unsubscribe to stop delivery.
 */
package com.elvorio.opapp.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.elvorio.opapp.api.entity.response.ZipCodeApiResponse

import retrofit.RestAdapter
import retrofit.android.AndroidLog
import retrofit.client.OkClient
import retrofit.converter.GsonConverter

import rx.Observer
import rx.Subscription

/**
 * 郵便番号 API
 */
class ZipCodeApi
{
    companion object
    {
        /**
         * @param   endpoint    APIのエンドポイント
         * @return              RestAdapter
         */
        private fun getRestAdapter(
                endpoint: String
        ) : RestAdapter
        {
            // ログレベル
            val logLevel = RestAdapter.LogLevel.NONE
            // The Gson naming policy maps snake_case JSON keys onto camelCase fields, so
            // "zip_code" fills zipCode. Logging is NONE, so the AndroidLog tag only matters if the
            // level changes. The error handler returns the cause unchanged, so the Observer's
            // onError receives the original Retrofit error.
            val restAdapter = RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setClient(OkClient())
                    .setConverter(
                            GsonConverter(
                                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                            )
                    )
                    .setLogLevel(logLevel)
                    .setLog(AndroidLog("=ZipApi"))
                    .setErrorHandler ({ cause -> cause })
                    .build()

            return restAdapter
        }


        fun execGetZipInfo(
                zip1: String?,
                zip2: String?,
                observer: Observer<ZipCodeApiResponse>

        ) : Subscription
        {
            val endpoint = ModuleSettingManager.ZIP_CODE_API_URL
            // No adapter or service is cached, so each lookup pays for a new OkClient and Gson
            // instance.
            val restAdapter = getRestAdapter(endpoint)
            val apiService = restAdapter.create(ZipCodeApiInterface::class.java)

            // subscribeOn starts a fresh thread for each lookup, and observeOn lets the Observer
            // update views directly.
            val subscription = apiService.getZipInfo(zip1, zip2)
                    .subscribeOn(rx.schedulers.Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer)

            return subscription
        }

    }
}
