/*
 * Retrofit declaration for the postal-code lookup, where zip1 "123" and zip2 "4567" request
 * /api/v1/123/4567.json.
 */
package com.elvorio.opapp.api

import com.elvorio.opapp.api.entity.response.ZipCodeApiResponse

import retrofit.http.GET
import retrofit.http.Path

import rx.Observable

interface ZipCodeApiInterface
{
    @GET("/api/v1/{zip1}/{zip2}.json")
    fun getZipInfo(
            @Path("zip1")
            zip1: String?,
            @Path("zip2")
            zip2: String?
    ): Observable<ZipCodeApiResponse>
}
