/*
 * Holds the ONE-ID registration form as LiveData shared by the input, confirm and complete
 * screens, and runs the server steps. register() fetches Auth0 credentials, then either registers
 * at once with a held air card or a typed customer number, or first issues an air card, stores it
 * in PreferencesManager and registers with that card. tokenRefreshAndForwardOneIdComplete() renews
 * the tokens once registration is done. Results reach the screens through the event LiveData
 * posted from callbacks, and a credential failure posts forwardOneIdConfirm. Converter maps
 * spinner positions, radio ids and server codes to each other and to display text.
 */
package com.elvorio.opapp.oneid

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.dortalor.R
import com.elvorio.opapp.api.AppServerApi
import com.elvorio.opapp.api.ZipCodeApi
import com.elvorio.opapp.api.entity.response.AirCardIssueResponse
import com.elvorio.opapp.api.entity.response.ZipCodeApiResponse
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback
import retrofit.RetrofitError
import rx.Observer

/**
 * ONE-ID会員登録（入力・確認・完了）で共有する入力値と処理
 */
class OneIdRegisterViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Fields without an initial value stay null until a screen sets them, and registerWithAir
     * sends them exactly as held, null included.
     */
    val lastName = MutableLiveData<String>()
    val firstName = MutableLiveData<String>()
    val furiganaLastName = MutableLiveData<String>()
    val furiganaFirstName = MutableLiveData<String>()
    val sex = MutableLiveData<String>()
    val birthdayYear = MutableLiveData<String>()
    val birthdayMonth = MutableLiveData<String>()
    val birthdayDay = MutableLiveData<String>()
    val birthdayString = MutableLiveData<String>()
    val job = MutableLiveData<String>()
    /**
     * The first phone number is kept in three typed parts and sent as three separate values.
     */
    val phoneNumberOne1 = MutableLiveData<String>()
    val phoneNumberOne2 = MutableLiveData<String>()
    val phoneNumberOne3 = MutableLiveData<String>()
    // The input screen measures these three with !! even when the second number is left blank.
    val phoneNumberTwo1 = MutableLiveData("")
    val phoneNumberTwo2 = MutableLiveData("")
    val phoneNumberTwo3 = MutableLiveData("")
    /**
     * Read by fillAddressByZipCode as two parts, passed on as is even when null.
     */
    val zipCode1 = MutableLiveData<String>()
    val zipCode2 = MutableLiveData<String>()
    /**
     * Holds the two-digit code string, e.g. "13", as fillAddressByZipCode writes it, not the
     * prefecture name.
     */
    val prefecture = MutableLiveData<String>()
    val city = MutableLiveData<String>()
    val chome = MutableLiveData<String>()
    val building = MutableLiveData<String>()
    val elvorioCustomerNumber1 = MutableLiveData<String>()
    val elvorioCustomerNumber2 = MutableLiveData<String>()
    val elvorioCustomerNumber3 = MutableLiveData<String>()
    /**
     * Sent as a nullable Boolean; null when the setting was never touched.
     */
    val mailSetting = MutableLiveData<Boolean>()

    /**
     * As the date picker gives them: the month counts from 0.
     */
    val birthdayYearInt = MutableLiveData<Int>()
    val birthdayMonthInt = MutableLiveData<Int>()
    val birthdayDayInt = MutableLiveData<Int>()

    /**
     * True when the app holds an issued air card; set by the input screen.
     */
    var hasAirCard = false

    /**
     * The three typed parts of the customer number joined, "" when none is typed.
     */
    val elvorioCustomerNumber: String
        get() = (elvorioCustomerNumber1.value ?: "") + (elvorioCustomerNumber2.value ?: "") +
                (elvorioCustomerNumber3.value ?: "")

    /**
     * One-shot signals: the value is Unit and only the change matters to observers.
     */
    val forwardOneIdConfirm = MutableLiveData<Unit>()
    val forwardOneIdCompleteFragment = MutableLiveData<Unit>()
    val showRegisterApiErrorDialog = MutableLiveData<Int?>()
    /**
     * Carries the HTTP status of a failed issue call, or 0 when no response came back.
     */
    val showIsuueAirCardApiErrorDialog = MutableLiveData<Int?>()

    /**
     * 郵便番号から都道府県・市区町村・町名を埋める
     */
    fun fillAddressByZipCode() {
        ZipCodeApi.execGetZipInfo(zipCode1.value, zipCode2.value, object : Observer<ZipCodeApiResponse> {
            override fun onCompleted() {}

            // Failure is only logged, so the address fields keep whatever they held.
            override fun onError(e: Throwable?) {
                LogUtil.e(e.toString())
            }

            override fun onNext(t: ZipCodeApiResponse?) {
                // Only the first match is used; a null response or an empty list leaves every
                // field untouched.
                val data = t?.dataList?.firstOrNull() ?: return
                // A non-numeric code is skipped; "1" becomes "01" through prefectureIndexToString.
                data.prefcode?.toIntOrNull()?.let { prefecture.value = Converter.prefectureIndexToString(it) }
                data.ja?.let { ja ->
                    city.value = ja.address1 ?: ""
                    // Non-null parts are joined with no separator, e.g. "A", "B" and null give
                    // "AB"; all null gives "".
                    chome.value = listOfNotNull(ja.address2, ja.address3, ja.address4).joinToString("")
                }
            }
        })
    }

    /**
     * 生年月日の表示文字列を作る（月は0始まりで保持しているため+1する）
     */
    fun setBirthdayString() {
        // If any part is unset, the method returns and the old display string stays.
        val year = birthdayYearInt.value ?: return
        val month = birthdayMonthInt.value ?: return
        val day = birthdayDayInt.value ?: return
        // Year 1990, month 0, day 5 gives "1990年1月5日".
        birthdayString.value = "${year}年${month + 1}月${day}日"
    }

    /**
     * 会員登録：カードを持たず番号も入力していなければ先にエアカードを発行し、カード連携付きで登録する
     */
    fun register() {
        Auth0Util.getCredentials(app, object : ExBaseCallback {
            override fun onSuccess(credentials: Credentials) {
                // getCredentials reports success only with both tokens present.
                val accessToken = credentials.accessToken!!
                // Order matters: a held air card wins over a typed customer number, and an air
                // card is issued only when neither is present.
                when {
                    hasAirCard -> registerWithAir(accessToken, PreferencesManager.getAircardNumber(),
                        PreferencesManager.getAircardSecurityCode())
                    // A typed number is sent with an empty security code.
                    elvorioCustomerNumber.isNotEmpty() -> registerWithAir(accessToken, elvorioCustomerNumber, "")
                    else -> issueAirCardAndRegister(accessToken)
                }
            }

            // Not being able to get a token sends the flow back to the confirm screen rather than
            // showing an error here.
            override fun onFailure(error: String) {
                LogUtil.v(error)
                showRefreshTokenErrorDialog()
            }
        })
    }

    private fun issueAirCardAndRegister(accessToken: String) {
        AppServerApi.issueAirCard(object : Observer<AirCardIssueResponse> {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                // Only a RetrofitError that carries a response has a status; a network failure or
                // any other error posts 0.
                if (e is RetrofitError && e.response != null) {
                    showIsuueAirCardApiErrorDialog.postValue(e.response.status)
                } else {
                    showIsuueAirCardApiErrorDialog.postValue(0)
                }
                LogUtil.e(e.toString())
            }

            override fun onNext(t: AirCardIssueResponse) {
                // 発行したカードを保存し、登録に失敗しても再入力時に同じカードを使う
                PreferencesManager.setAircardNumber(t.elvorio_customer_no)
                PreferencesManager.setAircardSecurityCode(t.security_cd)
                // Registration starts only after the card is stored, using the values just
                // returned.
                registerWithAir(accessToken, t.elvorio_customer_no, t.security_cd)
            }
        })
    }

    private fun registerWithAir(accessToken: String, customerNumber: String?, securityCode: String?) {
        // The outcome is handled by RegisterWithAirObserver, which receives this view model.
        AppServerApi.registerWithAir(
            accessToken,
            lastName.value,
            firstName.value,
            furiganaLastName.value,
            furiganaFirstName.value,
            zipCode1.value,
            zipCode2.value,
            prefecture.value,
            city.value,
            chome.value,
            building.value,
            phoneNumberOne1.value,
            phoneNumberOne2.value,
            phoneNumberOne3.value,
            phoneNumberTwo1.value,
            phoneNumberTwo2.value,
            phoneNumberTwo3.value,
            birthdayYearInt.value?.toString(),
            // The picker's month counts from 0; the server takes 1 to 12.
            birthdayMonthInt.value?.plus(1)?.toString(),
            birthdayDayInt.value?.toString(),
            sex.value,
            mailSetting.value,
            job.value,
            customerNumber,
            securityCode,
            null,
            RegisterWithAirObserver(this)
        )
    }

    /**
     * 登録したカードをIDトークンに反映するためトークンを更新し、完了画面へ進む
     */
    fun tokenRefreshAndForwardOneIdComplete() {
        Auth0Util.getCredentials(app, object : ExBaseCallback {
            override fun onSuccess(credentials: Credentials) {
                // Renews with the credentials just fetched; TokenRefreshCallback receives this
                // view model to continue the flow.
                Auth0Util.renewAuth(app, credentials, TokenRefreshCallback(this@OneIdRegisterViewModel))
            }

            override fun onFailure(error: String) {
                LogUtil.v(error)
                showRefreshTokenErrorDialog()
            }
        })
    }

    /**
     * トークンが取得・更新できないときはONE-ID確認画面へ戻す
     */
    fun showRefreshTokenErrorDialog() {
        // postValue lets the Auth0 and network callbacks call this from any thread; observers
        // receive it on the main thread.
        forwardOneIdConfirm.postValue(Unit)
    }

    /**
     * 画面の選択肢（スピナー位置・ラジオボタンID）と送信するコード、確認画面の表示文字列の変換
     */
    object Converter {
        /**
         * Position i holds the name for code i + 1, so 47 names cover codes 1 to 47.
         */
        private val PREFECTURES = listOf(
            "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県", "栃木県", "群馬県",
            "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県",
            "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県",
            "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県", "高知県", "福岡県",
            "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県")
        /**
         * Position i holds the job for code i + 1, matching jobIndexToString's spinner index.
         */
        private val JOBS = listOf(
            "会社員", "公務員", "会社役員", "自営業", "自由業", "専業主婦（主夫）", "パート・アルバイト", "学生", "無職", "その他")
        /**
         * Pairs of server code and display text; the codes match intToSex and sexToInt.
         */
        private val SEXES = listOf("1" to "男性", "2" to "女性", "3" to "その他", "9" to "回答しない")

        /** Spinner index to JIS prefecture code; index 0 (not chosen) gives "00". */
        @JvmStatic
        fun prefectureIndexToString(index: Int): String = "%02d".format(index)

        /**
         * Code "13" gives spinner index 13; a code outside 0 to 47, a non-numeric code or null
         * gives 0, the not-chosen position.
         */
        @JvmStatic
        fun prefectureToIndex(code: String?): Int = code?.toIntOrNull()?.takeIf { it in 0..PREFECTURES.size } ?: 0

        /**
         * "01" gives "北海道"; "00", "48" or a non-numeric code gives null.
         */
        @JvmStatic
        fun idToPrefectureString(code: String?): String? = code?.toIntOrNull()?.let { PREFECTURES.getOrNull(it - 1) }

        /** Spinner index to job code; index 0 (not chosen) gives "". */
        @JvmStatic
        fun jobIndexToString(index: Int): String = if (index == 0) "" else "%02d".format(index)

        /**
         * "03" gives index 3; anything outside 0 to 10, non-numeric or null gives 0.
         */
        @JvmStatic
        fun jobToIndex(code: String?): Int = code?.toIntOrNull()?.takeIf { it in 0..JOBS.size } ?: 0

        /**
         * "03" gives JOBS[2]; an empty or out-of-range code gives null.
         */
        @JvmStatic
        fun idToJobString(code: String?): String? = code?.toIntOrNull()?.let { JOBS.getOrNull(it - 1) }

        /**
         * "9" gives "回答しない"; an unknown code or null gives null.
         */
        @JvmStatic
        fun idToSex(code: String?): String? = SEXES.firstOrNull { it.first == code }?.second

        /** Checked radio button id to sex code; null when none is checked. */
        @JvmStatic
        fun intToSex(checkedRadioId: Int): String? = when (checkedRadioId) {
            // Each checked radio id maps to the same code that sexToInt maps back, so the two
            // functions invert each other.
            R.id.sex_male -> "1"
            R.id.sex_female -> "2"
            R.id.sex_other -> "3"
            R.id.sex_no_answer -> "9"
            else -> null
        }

        /** Sex code to the radio button id; -1 (none checked) for no code. */
        @JvmStatic
        fun sexToInt(code: String?): Int = when (code) {
            "1" -> R.id.sex_male
            "2" -> R.id.sex_female
            "3" -> R.id.sex_other
            "9" -> R.id.sex_no_answer
            else -> -1
        }
    }
}
