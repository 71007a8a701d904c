/*
 * Declares the app server's Retrofit endpoints, and each one returns an RxJava Observable, so no
 * request is sent until something subscribes. Every call carries the X-OP-Custom001 hash header.
 * All calls except issueAirCard also send an Authorization token. Request bodies and responses
 * pass through whatever converter the RestAdapter that creates this interface was given.
 */
package com.elvorio.opapp.api

import com.elvorio.opapp.api.entity.response.AirCardIssueResponse
import com.elvorio.opapp.api.entity.response.BalanceResponse
import com.elvorio.opapp.api.entity.response.LinkAirCardResponse
import com.elvorio.opapp.api.entity.response.PointHistoryResponse
import com.elvorio.opapp.api.entity.response.RegisterQuestionnaireResponse
import com.elvorio.opapp.api.entity.response.RegisterWithLinkAirResponse
import com.elvorio.opapp.api.entity.resquest.LinkAirCardRequest
import com.elvorio.opapp.api.entity.resquest.RegisterQuestionnaireRequest
import com.elvorio.opapp.api.entity.resquest.RegisterWithLinkAirRequest

import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.POST
import retrofit.http.Query

import rx.Observable

interface AppServerApiInterface
{
    // This is the only endpoint without an Authorization header. Its body is an untyped map, so
    // the converter serializes whatever keys the caller puts in.
    @POST("/api/v1/op/cards/issue")
    fun issueAirCard(
            @Header("X-OP-Custom001")
            hash: String,
            @Body
            body: HashMap<String, Any>
    ): Observable<AirCardIssueResponse>


    //
    // OP API
    //
    @GET("/api/v1/op/cards/balance")
    fun getBalance(
            @Header("Authorization")
            token: String,
            @Header("X-OP-Custom001")
            hash: String,
            @Query("device_no")
            deviceNumber: Int,
            @Query("elvorio_customer_no")
            elvorioCustomerNumber: String
    ): Observable<BalanceResponse>


    // The from and to strings are sent as query values exactly as given, with no formatting
    // applied here. The response is decoded as a JSON array, one element per history entry, for
    // the requested page.
    @GET("/api/v1/op/cards/point_histories")
    fun getPointHistory(
            @Header("Authorization")
            token: String,
            @Header("X-OP-Custom001")
            hash: String,
            @Query("elvorio_customer_no")
            elvorioCustomerNumber: String,
            @Query("from")
            from: String,
            @Query("to")
            to: String,
            @Query("page_no")
            pageNumber: Int
    ): Observable<Array<PointHistoryResponse>>

    // This path and registerWithLinkAir sit under /one/users rather than /op/cards, but they take
    // the same two headers as the card calls.
    @POST("/api/v1/one/users/link_air")
    fun linkAirCard(
            @Header("Authorization")
            token: String,
            @Header("X-OP-Custom001")
            hash: String,
            @Body
            body: LinkAirCardRequest
    ): Observable<LinkAirCardResponse>

    @POST("/api/v1/one/users/with_link_opcard")
    fun registerWithLinkAir(
            @Header("Authorization")
            token: String,
            @Header("X-OP-Custom001")
            hash: String,
            @Body
            body: RegisterWithLinkAirRequest
    ): Observable<RegisterWithLinkAirResponse>

    // This call posts the questionnaire answers as a typed request body and needs the same token
    // and hash headers.
    @POST("/api/v1/survey/regist")
    fun registerQuestionnaire(
            @Header("Authorization")
            token: String,
            @Header("X-OP-Custom001")
            hash: String,
            @Body
            body: RegisterQuestionnaireRequest
    ): Observable<RegisterQuestionnaireResponse>
}
