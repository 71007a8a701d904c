/*
 * Sends the app's requests to its application server through a Retrofit 1 REST adapter and returns
 * each one as an RxJava stream. Every public call builds a fresh adapter with getRestAdapter and
 * passes a key from getAccessCheckKey, which changes once an hour. Every call except issueAirCard
 * also passes the access token as a "Bearer" value. The request runs on a new thread, and its
 * result or error reaches the caller's Observer on the Android main thread. registerQuestionnaire
 * first flattens a map of form answers into text fields with
 * createRegisterQuestionnaireRequestBodyFromParams, and linkAirCard reads the card details from
 * PreferencesManager.
 */
package com.elvorio.opapp.api

import com.auth0.android.jwt.JWT
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.elvorio.opapp.api.entity.response.AirCardIssueResponse
import com.elvorio.opapp.api.entity.response.BalanceResponse
import com.elvorio.opapp.api.entity.response.LinkAirCardResponse
import com.elvorio.opapp.api.entity.response.PointHistoryResponse
import com.elvorio.opapp.api.entity.response.RegisterQuestionnaireResponse
import com.elvorio.opapp.api.entity.response.RegisterWithLinkAirResponse
import com.elvorio.opapp.api.entity.resquest.LinkAirCardRequest
import com.elvorio.opapp.api.entity.resquest.RegisterQuestionnaireRequest
import com.elvorio.opapp.api.entity.resquest.RegisterWithLinkAirRequest
import com.squareup.okhttp.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import retrofit.ErrorHandler
import retrofit.RestAdapter
import retrofit.android.AndroidLog
import retrofit.client.OkClient
import retrofit.converter.GsonConverter
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers.mainThread
import rx.schedulers.Schedulers.newThread

/**
 * The class holds nothing itself: all members sit in the companion object and are called as
 * AppServerApi.method(...).
 */
class AppServerApi {

    companion object {
        /**
         * Read once, when the companion object is first initialised; every adapter built
         * afterwards uses this value.
         */
        private val ENDPOINT = ModuleSettingManager.APP_SERVER_API_ENDPOINT
        val DEVICE_NUMBER = 1234

        /**
         * Builds a new adapter on each call, so nothing is shared between requests except the
         * constants above; all public methods pass ENDPOINT here.
         */
        private fun getRestAdapter(endpoint: String): RestAdapter {
            // With NONE, Retrofit writes nothing to the AndroidLog set below, so its tag only
            // matters if this level is raised.
            val logLevel = RestAdapter.LogLevel.NONE

            // The naming policy maps camelCase Kotlin field names to snake_case JSON names in both
            // directions, e.g. a field userId is written and read as user_id.
            val gson = GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

            val okHttpClient = OkHttpClient()
            // Only the connect timeout is set here; read and write timeouts keep the OkHttp
            // defaults.
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS)

            // The error handler returns the RetrofitError unchanged, so network and HTTP failures
            // reach the Observer's onError as Retrofit produced them.
            return RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(OkClient(okHttpClient))
                .setConverter(GsonConverter(gson))
                .setLogLevel(logLevel)
                .setLog(AndroidLog("=AppServerApi"))
                .setErrorHandler(ErrorHandler { cause ->
                    // 受け取ったエラーをそのまま各Subscriberに渡す
                    return@ErrorHandler cause
                })
                .build()
        }

        // ************************************************************************************************************************
        // 発行
        // ************************************************************************************************************************
        fun issueAirCard(observer: Observer<AirCardIssueResponse>): Subscription {
            // Card issue request: sends only the access check key and an empty map, with no bearer
            // token; the returned Subscription can be unsubscribed to stop delivery to the
            // observer.
            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .issueAirCard(
                    getAccessCheckKey(),
                    HashMap()
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer)

        }

        // ************************************************************************************************************************
        // アンケート登録
        // ************************************************************************************************************************
        fun registerQuestionnaire(
            accessToken: String,
            params: HashMap<String, String>,
            observer: Observer<RegisterQuestionnaireResponse>
        ): Subscription {
            // The user id is the subject claim decoded from the JWT access token, or an empty
            // string when the token has no subject; a token that cannot be decoded makes the JWT
            // constructor throw here, before any request is built.
            val userId = JWT(accessToken).subject ?: ""
            // The body is built on the caller's thread; only the HTTP call below runs on the new
            // thread.
            val requestBody = createRegisterQuestionnaireRequestBodyFromParams(params, userId)

            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .registerQuestionnaire(
                    "Bearer $accessToken",
                    getAccessCheckKey(),
                    requestBody
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer)
        }

        /**
         * Converts the questionnaire form map into the request object: two station values pass
         * through, and three multi-choice answers are encoded as comma-separated input turned into
         * fixed-key text blocks.
         */
        private fun createRegisterQuestionnaireRequestBodyFromParams(params: HashMap<String, String>, userId: String): RegisterQuestionnaireRequest {
            // A missing key gives an empty string rather than null, both here and for the next
            // station value.
            val nrstStnHome = params["nrst_stn_home"] ?: ""
            val nrstStnCmutnPlace = params["nrst_stn_cmutn_place"] ?: ""

            val weluseStn = params["weluse_stn"] ?: ""
            // Kotlin's split always returns at least one element, so even an empty or missing
            // value yields a list holding one empty string and the isNotEmpty check below always
            // passes.
            val weluseStnList: List<String> = weluseStn.split(",")
            var weluseStn1 = ""
            var weluseStn2 = ""
            var weluseStn3 = ""
            // Only the first three entries are kept, e.g. "a,b,c,d" gives weluseStn1 = a,
            // weluseStn2 = b, weluseStn3 = c and drops d; "a" leaves the second and third as empty
            // strings.
            if (weluseStnList.isNotEmpty()) {
                weluseStn1 = weluseStnList[0]
                if (weluseStnList.size > 1) {
                    weluseStn2 = weluseStnList[1]
                    if (weluseStnList.size > 2) {
                        weluseStn3 = weluseStnList[2]
                    }
                }
            }
            // Each key and value is wrapped in doubled quote marks, e.g. for "a,b" the text is
            // {""weluse_stn_1"":""a"",""weluse_stn_2"":""b"",""weluse_stn_3"":""""}.
            val weluseStnPostData = "{\"\"weluse_stn_1\"\":\"\"$weluseStn1\"\",\"\"weluse_stn_2\"\":\"\"$weluseStn2\"\",\"\"weluse_stn_3\"\":\"\"$weluseStn3\"\"}"


            // Null when the key is absent, in which case every contains check below is not true
            // and every flag is written as 0.
            val familyConsitution = params["fmly_cnsttin"]?.split(",")
            // Each step appends the current key's 0 or 1 and then opens the next key, so the steps
            // must stay in this order and a new key must be spliced into both neighbouring
            // strings; the last step closes the brace.
            var familyConsitutionPostData = if (familyConsitution?.contains("chd") == true) {
                "{\"\"chd\"\":\"\"1\"\",\"\"grndchd\"\":\"\""
            } else {
                "{\"\"chd\"\":\"\"0\"\",\"\"grndchd\"\":\"\""
            }
            // Matching is by whole list element, so "chd,grndchd" sets chd and grndchd to 1 and
            // all other family keys to 0.
            familyConsitutionPostData += if (familyConsitution?.contains("grndchd") == true) {
                "1\"\",\"\"grndprnt\"\":\"\""
            } else {
                "0\"\",\"\"grndprnt\"\":\"\""
            }
            familyConsitutionPostData += if (familyConsitution?.contains("grndprnt") == true) {
                "1\"\",\"\"noans\"\":\"\""
            } else {
                "0\"\",\"\"noans\"\":\"\""
            }
            familyConsitutionPostData += if (familyConsitution?.contains("noans") == true) {
                "1\"\",\"\"normmt\"\":\"\""
            } else {
                "0\"\",\"\"normmt\"\":\"\""
            }
            familyConsitutionPostData += if (familyConsitution?.contains("normmt") == true) {
                "1\"\",\"\"prnt\"\":\"\""
            } else {
                "0\"\",\"\"prnt\"\":\"\""
            }
            familyConsitutionPostData += if (familyConsitution?.contains("prnt") == true) {
                "1\"\",\"\"spus\"\":\"\""
            } else {
                "0\"\",\"\"spus\"\":\"\""
            }
            // For input "spus" alone the finished text ends in ""prnt"":""0"",""spus"":""1""}
            // after six zeros for the earlier keys.
            familyConsitutionPostData += if (familyConsitution?.contains("spus") == true) {
                "1\"\"}"
            } else {
                "0\"\"}"
            }

            // Built the same way as the family block: an absent key gives null and every genre
            // flag is written as 0.
            val interestGenre = params["intrst_genre"]?.split(",")
            // Same chained pattern as the family block: each step writes one genre's flag and
            // opens the next key, in this fixed order.
            var interestGenrePostData = if (interestGenre?.contains("alcl") == true) {
                "{\"\"alcl\"\":\"\"1\"\",\"\"ampark\"\":\"\""
            } else {
                "{\"\"alcl\"\":\"\"0\"\",\"\"ampark\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("ampark") == true) {
                "1\"\",\"\"anml_pets\"\":\"\""
            } else {
                "0\"\",\"\"anml_pets\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("anml_pets") == true) {
                "1\"\",\"\"beaty\"\":\"\""
            } else {
                "0\"\",\"\"beaty\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("beaty") == true) {
                "1\"\",\"\"brand\"\":\"\""
            } else {
                "0\"\",\"\"brand\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("brand") == true) {
                "1\"\",\"\"cafe\"\":\"\""
            } else {
                "0\"\",\"\"cafe\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("cafe") == true) {
                "1\"\",\"\"car\"\":\"\""
            } else {
                "0\"\",\"\"car\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("car") == true) {
                "1\"\",\"\"clock\"\":\"\""
            } else {
                "0\"\",\"\"clock\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("clock") == true) {
                "1\"\",\"\"dam\"\":\"\""
            } else {
                "0\"\",\"\"dam\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("dam") == true) {
                "1\"\",\"\"dlic\"\":\"\""
            } else {
                "0\"\",\"\"dlic\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("dlic") == true) {
                "1\"\",\"\"event_fest\"\":\"\""
            } else {
                "0\"\",\"\"event_fest\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("event_fest") == true) {
                "1\"\",\"\"flwr\"\":\"\""
            } else {
                "0\"\",\"\"flwr\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("flwr") == true) {
                "1\"\",\"\"fshn\"\":\"\""
            } else {
                "0\"\",\"\"fshn\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("fshn") == true) {
                "1\"\",\"\"game\"\":\"\""
            } else {
                "0\"\",\"\"game\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("game") == true) {
                "1\"\",\"\"gorm\"\":\"\""
            } else {
                "0\"\",\"\"gorm\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("gorm") == true) {
                "1\"\",\"\"ivst\"\":\"\""
            } else {
                "0\"\",\"\"ivst\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("ivst") == true) {
                "1\"\",\"\"lisr\"\":\"\""
            } else {
                "0\"\",\"\"lisr\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("lisr") == true) {
                "1\"\",\"\"movie\"\":\"\""
            } else {
                "0\"\",\"\"movie\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("movie") == true) {
                "1\"\",\"\"msum\"\":\"\""
            } else {
                "0\"\",\"\"msum\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("msum") == true) {
                "1\"\",\"\"music\"\":\"\""
            } else {
                "0\"\",\"\"music\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("music") == true) {
                "1\"\",\"\"park\"\":\"\""
            } else {
                "0\"\",\"\"park\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("park") == true) {
                "1\"\",\"\"read\"\":\"\""
            } else {
                "0\"\",\"\"read\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("read") == true) {
                "1\"\",\"\"sprt_ftns\"\":\"\""
            } else {
                "0\"\",\"\"sprt_ftns\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("sprt_ftns") == true) {
                "1\"\",\"\"swts\"\":\"\""
            } else {
                "0\"\",\"\"swts\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("swts") == true) {
                "1\"\",\"\"train\"\":\"\""
            } else {
                "0\"\",\"\"train\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("train") == true) {
                "1\"\",\"\"trvl\"\":\"\""
            } else {
                "0\"\",\"\"trvl\"\":\"\""
            }
            interestGenrePostData += if (interestGenre?.contains("trvl") == true) {
                "1\"\",\"\"wktwn\"\":\"\""
            } else {
                "0\"\",\"\"wktwn\"\":\"\""
            }
            // The last genre step closes the brace, so the genre text is complete only after every
            // step above has run.
            interestGenrePostData += if (interestGenre?.contains("wktwn") == true) {
                "1\"\"}"
            } else {
                "0\"\"}"
            }

            // Unlike the list checks above, this is a substring test on the raw string, so any
            // value containing "yes" gives 1, while "no", an empty string or a missing key gives
            // 0.
            val mailRcvHopeFlag_ = params["mail_rcv_hope_flag"]
            val mailRcvHopeFlag = if (mailRcvHopeFlag_?.contains("yes") == true) {
                1
            } else {
                0
            }

            // Arguments are positional, so their order must follow the
            // RegisterQuestionnaireRequest constructor.
            return RegisterQuestionnaireRequest(
                userId,
                "1",
                nrstStnHome,
                nrstStnCmutnPlace,
                weluseStnPostData,
                familyConsitutionPostData,
                interestGenrePostData,
                mailRcvHopeFlag
            )
        }

        // ************************************************************************************************************************
        // カード連携
        // ************************************************************************************************************************
        fun linkAirCard(accessToken: String?, observer: Observer<LinkAirCardResponse>): Subscription {
            // Card number and security code are read from PreferencesManager at call time, so they
            // must be saved there before this call.
            val cardNumber = PreferencesManager.getAircardNumber()
            val securityCode = PreferencesManager.getAircardSecurityCode()
            val linkAirCardRequest = LinkAirCardRequest(cardNumber, securityCode)
            // The request is sent as soon as subscribe is called, and the response is delivered to
            // the given observer on the main thread.
            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .linkAirCard(
                    "Bearer $accessToken",
                    getAccessCheckKey(),
                    linkAirCardRequest
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer)
        }
        /**
         * Same request as the overload above but left unsubscribed: with Retrofit 1's Rx support
         * nothing is sent until the caller subscribes, and the thread settings are already
         * applied.
         */
        fun linkAirCard(accessToken: String?): Observable<LinkAirCardResponse> {
            val cardNumber = PreferencesManager.getAircardNumber()
            val securityCode = PreferencesManager.getAircardSecurityCode()
            val linkAirCardRequest = LinkAirCardRequest(cardNumber, securityCode)
            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .linkAirCard(
                    "Bearer $accessToken",
                    getAccessCheckKey(),
                    linkAirCardRequest
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
        }

        // ************************************************************************************************************************
        // 新規会員登録
        // ************************************************************************************************************************
        fun registerWithAir(
            accessToken: String,
            lastName: String?,
            firstName: String?,
            hiraLastName: String?,
            hiraFirstName: String?,
            zipcode1: String?,
            zipcode2: String?,
            prefecture: String?,
            city: String?,
            town: String?,
            building: String?,
            phoneOne1: String?,
            phoneOne2: String?,
            phoneOne3: String?,
            phoneTwo1: String?,
            phoneTwo2: String?,
            phoneTwo3: String?,
            birthYear: String?,
            birthMonth: String?,
            birthDay: String?,
            genderType: String?,
            promoMailReceiveFlag: Boolean?,
            shokugyouType: String?,
            elvorioCustomerNumber: String?,
            securityCode: String?,
            requestCardType: String?,
            observer: Observer<RegisterWithLinkAirResponse>
        ): Subscription? {
            // Every nullable form field is sent as an empty string when null, and the promo mail
            // flag as false, so the request object always gets non-null values.
            try {
                val registerWithAirRequest = RegisterWithLinkAirRequest(
                    lastName ?: "",
                    firstName ?: "",
                    hiraLastName ?: "",
                    hiraFirstName ?: "",
                    zipcode1 ?: "",
                    zipcode2 ?: "",
                    prefecture ?: "",
                    city ?: "",
                    town ?: "",
                    building ?: "",
                    phoneOne1 ?: "",
                    phoneOne2 ?: "",
                    phoneOne3 ?: "",
                    phoneTwo1 ?: "",
                    phoneTwo2 ?: "",
                    phoneTwo3 ?: "",
                    birthYear ?: "",
                    birthMonth ?: "",
                    birthDay ?: "",
                    genderType ?: "",
                    promoMailReceiveFlag ?: false,
                    shokugyouType ?: "",
                    elvorioCustomerNumber ?: "",
                    securityCode ?: "",
                    requestCardType ?: ""
                )

                // Network failures happen later on the new thread and go to observer.onError, not
                // to the catch below.
                return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                    .registerWithLinkAir(
                        "Bearer $accessToken",
                        getAccessCheckKey(),
                        registerWithAirRequest
                    )
                    .subscribeOn(newThread())
                    .observeOn(mainThread())
                    .subscribe(observer)
            } catch (e: Throwable) {
                // Only exceptions thrown while building the request, the adapter or the
                // subscription land here; they are logged and the observer is never called.
                LogUtil.v(e.toString())
            }

            // Reached only after a caught exception, so callers must handle a null Subscription.
            return null
        }

        // ************************************************************************************************************************
        // 獲得ポイント通算取得
        // ************************************************************************************************************************
        fun getBalance(accessToken: String, deviceNumber: Int, elvorioCustomerNumber: String, observer: Observer<BalanceResponse?>): Subscription {
            // deviceNumber and the customer number are passed through unchanged; the observer's
            // type allows a null body.
            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .getBalance(
                    "Bearer $accessToken",
                    getAccessCheckKey(),
                    deviceNumber,
                    elvorioCustomerNumber
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer)
        }
        // ************************************************************************************************************************
        // 獲得ポイント履歴取得
        // ************************************************************************************************************************
        fun getPointHistory(
            accessToken: String,
            elvorioCustomerNumber: String,
            from: String,
            to: String,
            pageNumber: Int,
            observer: Observer<Array<PointHistoryResponse>?>
        ): Subscription {
            // from, to and pageNumber are forwarded as given with no format or range check here,
            // so their format is whatever the server accepts.
            return getRestAdapter(ENDPOINT).create(AppServerApiInterface::class.java)
                .getPointHistory(
                    "Bearer $accessToken",
                    getAccessCheckKey(),
                    elvorioCustomerNumber,
                    from,
                    to,
                    pageNumber
                )
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer)
        }

        /**
         * Hours since the Unix epoch are computed as millis / 1000 / 3600 with integer division,
         * e.g. 7,200,000 ms gives 7200 s and then 2, so the key stays the same for a whole clock
         * hour and client and server must fall in the same hour.
         */
        fun getAccessCheckKey(): String {
            // ● 算出方法
            // 　 hex(hmac_sha256(認証キー＋現在の時刻(時間単位), salt値))
            val timestamp = System.currentTimeMillis() / 1000 / 3600 // 時間単位

            val authenticationKey = "YOUR_AUTH_KEY"
            val salt = "YOUR_SALT"

            // The salt bytes are the HMAC key and the authentication key with the hour appended is
            // the message, as in the formula above.
            val hmacKey = salt.toByteArray()
            val mHmacSha256 = SecretKeySpec(hmacKey, "HmacSHA256")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(mHmacSha256)
            // The message is the authentication key followed by the hour number written in
            // decimal, e.g. hour 2 appends "2".
            val rawHmac = mac.doFinal((authenticationKey + timestamp).toByteArray())

            // Each of the 32 HMAC-SHA256 bytes is written as two lowercase hex digits, negative
            // bytes included, so the result is always 64 characters.
            return rawHmac.joinToString("") { "%02x".format(it) }
        }
    }
}
