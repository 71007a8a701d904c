/*
 * Backs the point-history screen: it holds the card number, the formatted balance, the picked
 * month and the loaded history rows as LiveData, plus plain paging flags that the screen reads and
 * writes. Construction loads the card number, asks for the balance and sets the picked month to
 * now. Every server call first gets Auth0 credentials and then goes through AppServerApi, so a
 * credential failure raises showRefreshTokenErrorDialog instead. A month is loaded with
 * getPointHistoryByCalendar, which resets paging, and updatePointHistory then asks for the next
 * page of the same month. Each page is turned into rows and appended to one shared mutable list.
 */
package com.elvorio.opapp.point

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.dortalor.R
import com.elvorio.opapp.api.AppServerApi
import com.elvorio.opapp.api.entity.response.BalanceResponse
import com.elvorio.opapp.api.entity.response.PointHistoryResponse
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback
import retrofit.RetrofitError
import rx.Observer
import java.util.Calendar

class PointHistoryViewModel(val app: Application) : AndroidViewModel(app) {

    private val _loginTopCardNumber = MutableLiveData<String?>()
    val loginTopCardNumber: LiveData<String?>
        get() = _loginTopCardNumber

    private val _selectedCalendar = MutableLiveData<Calendar>()
    val selectedCalendar: LiveData<Calendar>
        get() = _selectedCalendar

    private val _balance = MutableLiveData<String?>()
    val balance: LiveData<String?>
        get() = _balance

    private val _listOfPointHistoryData = MutableLiveData<MutableList<PointHistoryAdapter.PointHistoryData>?>()
    val listOfPointHistoryData: LiveData<MutableList<PointHistoryAdapter.PointHistoryData>?>
        get() = _listOfPointHistoryData

    private val _radioButtonPosition = MutableLiveData<Int?>()
    val radioButtonPosition: LiveData<Int?>
        get() = _radioButtonPosition

    /**
     * Last page that returned rows; only set back to 1 by a new pick or a month reload, and
     * advanced in onNext only when a page was not empty.
     */
    var pageNumber: Int = 1
    var isShowingLastPage: Boolean = false
    /**
     * Cleared on every way a history request ends (credential failure, onCompleted, onError,
     * thrown exception); this class never sets it to true.
     */
    var isHistoryLoading: Boolean = false
    val showRefreshTokenErrorDialog = MutableLiveData<Unit>()
    val showGetPointHistoryApiErrorDialog = LiveEvent<Int?>()
    val showGetPointHistoryApiProcessStatusErrorDialog = LiveEvent<String?>()

    /**
     * The balance request runs async, so _balance may still be empty after construction, while the
     * card number and calendar are set at once.
     */
    init {
        loadLoginTopCardNumber()
        loadBalance()
        initSelectedCalendar()
    }

    private fun loadLoginTopCardNumber() {
        _loginTopCardNumber.value = PreferencesManager.getLoginTopCardNumber()
    }

    private fun initSelectedCalendar() {
        _selectedCalendar.value = Calendar.getInstance()
    }

    private fun loadBalance() {
        Auth0Util.getCredentials(
            app,
            object : ExBaseCallback {
                override fun onSuccess(payload: Credentials) {
                    executeGetBalance(payload)
                }

                override fun onFailure(error: String) {
                    LogUtil.v(error.toString())
                    showRefreshTokenErrorDialog.postValue(Unit)
                }
            })
    }

    /**
     * Calendar.add rolls the year over, so monthsAgo 1 in January gives December of the year
     * before; the day of month stays today's where the month allows.
     */
    fun getCalendarMonthSubtracted(monthsAgo: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -monthsAgo)
        return calendar
    }

    /**
     * Button N (2 to 12) moves N-1 months back from now; any other id, such as the first button,
     * leaves the current month. The pick replaces the Calendar object, which is what onNext
     * compares against, and resets pageNumber but leaves the loaded list as it is.
     */
    fun setPickedCalendar(radioButtonId: Int?) {
        if (radioButtonId == null) return
        val calendar = Calendar.getInstance()
        when(radioButtonId) {
            R.id.radio_button_2 -> calendar.add(Calendar.MONTH, -1)
            R.id.radio_button_3 -> calendar.add(Calendar.MONTH, -2)
            R.id.radio_button_4 -> calendar.add(Calendar.MONTH, -3)
            R.id.radio_button_5 -> calendar.add(Calendar.MONTH, -4)
            R.id.radio_button_6 -> calendar.add(Calendar.MONTH, -5)
            R.id.radio_button_7 -> calendar.add(Calendar.MONTH, -6)
            R.id.radio_button_8 -> calendar.add(Calendar.MONTH, -7)
            R.id.radio_button_9 -> calendar.add(Calendar.MONTH, -8)
            R.id.radio_button_10 -> calendar.add(Calendar.MONTH, -9)
            R.id.radio_button_11 -> calendar.add(Calendar.MONTH, -10)
            R.id.radio_button_12 -> calendar.add(Calendar.MONTH, -11)
        }
        _selectedCalendar.value = calendar
        _radioButtonPosition.value = radioButtonId
        pageNumber = 1
    }

    private fun getPointHistory(from: String, to: String, pageNumber: Int) {
        Auth0Util.getCredentials(
            app,
            object : ExBaseCallback {
                override fun onSuccess(payload: Credentials) {
                    executeGetPointHistory(from, to, pageNumber, payload)
                }
                override fun onFailure(error: String) {
                    LogUtil.v(error.toString())
                    isHistoryLoading = false
                    showRefreshTokenErrorDialog.postValue(Unit)
                }
            })
    }

    /**
     * The list is cleared in place rather than replaced, so observers holding it see it empty
     * before the new month arrives.
     */
    fun getPointHistoryByCalendar() {
        _listOfPointHistoryData.value?.clear()
        this.isShowingLastPage = false
        this.pageNumber = 1
        selectedCalendar.value?.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, so +1 makes it 1 to 12; a single digit is padded, so March
        // gives "03", fromDate year+"0301" and toDate year+"0331" from getActualMaximum, which is
        // never below 28 and so always two digits.
        val month = selectedCalendar.value?.get(Calendar.MONTH)?.plus(1)
        var monthSearchParam = month.toString()
        if (month != null && month < 10) monthSearchParam = "0$monthSearchParam"
        val year = selectedCalendar.value?.get(Calendar.YEAR).toString()
        val fromDate = year + monthSearchParam + "01"
        val toDate =
            selectedCalendar.value?.get(Calendar.YEAR)
                .toString() + monthSearchParam +
                    selectedCalendar.value?.getActualMaximum(Calendar.DATE)

        getPointHistory(fromDate, toDate, 1)
    }

    /**
     * Builds the same month range as getPointHistoryByCalendar but keeps the list and paging
     * flags, asking for the page after the last one that returned rows.
     */
    fun updatePointHistory() {
        selectedCalendar.value?.get(Calendar.MONTH)
        val month = selectedCalendar.value?.get(Calendar.MONTH)?.plus(1)
        var monthSearchParam = month.toString()
        if (month != null && month < 10) monthSearchParam = "0$monthSearchParam"
        val year = selectedCalendar.value?.get(Calendar.YEAR).toString()
        val fromDate = year + monthSearchParam + "01"
        val toDate =
            selectedCalendar.value?.get(Calendar.YEAR)
                .toString() + monthSearchParam +
                    selectedCalendar.value?.getActualMaximum(Calendar.DATE)

        getPointHistory(fromDate, toDate, pageNumber + 1)
    }

    /**
     * Shows "-" on a transport error or when either status code differs; otherwise previousBalance
     * is grouped with commas and suffixed "P", so 1234 gives "1,234P". A null token or card number
     * throws inside the try, which is only logged, so _balance keeps its old value.
     */
    fun executeGetBalance(payload: Credentials?) {
        try {
            AppServerApi.getBalance(
                payload?.accessToken!!, AppServerApi.DEVICE_NUMBER,
                loginTopCardNumber.value ?: PreferencesManager.getLoginTopCardNumber()!!,
                object : Observer<BalanceResponse?> {
                    override fun onCompleted() { }

                    override fun onError(e: Throwable?) {
                        LogUtil.v(e.toString())
                        _balance.value = "-"
                    }

                    override fun onNext(t: BalanceResponse?) {
                        if (t?.returnStatus == "000" && t?.memberStatus == "00") {
                            _balance.value =
                                String.format("%,d", t?.previousBalance) + "P"
                        } else {
                            _balance.value = "-"
                        }
                    }
                })
        } catch (e: Exception) {
            LogUtil.v(e.toString())
        }
    }

    fun executeGetPointHistory(from: String, to: String, pageNumber: Int, payload: Credentials?) {

        try {
            // Set in onNext and read in onCompleted, so a "01" or "99" status found in a page is
            // reported only once the stream ends, then reset.
            var processStatus: String? = null
            // A pick makes a new Calendar, so a page that comes back after another pick is known.
            val calendar = selectedCalendar.value
            AppServerApi.getPointHistory(
                payload?.accessToken!!,
                loginTopCardNumber.value ?: PreferencesManager.getLoginTopCardNumber()!!,
                from,
                to,
                pageNumber,
                object : Observer<Array<PointHistoryResponse>?> {
                    override fun onCompleted() {
                        isHistoryLoading = false
                        if (processStatus == "01" || processStatus == "99") {
                            showGetPointHistoryApiProcessStatusErrorDialog.call(processStatus)
                            processStatus = null
                        }
                    }

                    override fun onError(e: Throwable?) {
                        LogUtil.v(e.toString())
                        isHistoryLoading = false
                        // The HTTP status goes to the dialog when the Retrofit error carries a
                        // response; anything else, such as a network failure, is sent as 0.
                        if (e is RetrofitError && e.response != null) {
                            showGetPointHistoryApiErrorDialog.call(e.response.status)
                        } else {
                            showGetPointHistoryApiErrorDialog.call(0)
                        }
                    }

                    override fun onNext(t: Array<PointHistoryResponse>?) {
                        // A page of a month no longer picked is dropped.
                        if (calendar !== selectedCalendar.value) return
                        // When a list already exists, new rows are appended to that same instance,
                        // so earlier pages stay in front.
                        val savedData = _listOfPointHistoryData.value
                        val newData = savedData ?: mutableListOf()
                        // Any row with status "01" or "99" marks the last page and drops the whole
                        // page before a row is added; otherwise processStatus ends holding the
                        // last row's status, which onCompleted ignores.
                        t?.let {
                            for (i in it.indices) {
                                processStatus = t[i].processStatus
                                if (processStatus == "01" || processStatus == "99") {
                                    isShowingLastPage = true
                                    return
                                }
                            }
                        }
                        t?.let {
                            for (i in it.indices) {
                                val oneRowData = t[i]
                                newData.add(
                                    PointHistoryAdapter.PointHistoryData(
                                        storeName = oneRowData.storeName ?: "",
                                        cardInformation = translateCardInformation(oneRowData),
                                        usedDate = StringBuilder(oneRowData.transactionDate)
                                            .insert(4, "/")
                                            .insert(7, "/")
                                            .toString(),
                                        addedPoint =
                                        "付与 " + oneRowData.grantedPointsSign + " " +
                                                String.format(
                                                    "%,d",
                                                    Integer.parseInt(oneRowData.grantedPoints)
                                                ),
                                        usedPoint =
                                            "利用 " + oneRowData.usedPointsSign + " " +
                                                    String.format(
                                                        "%,d",
                                                        Integer.parseInt(oneRowData.usedPoints)
                                                    )
                                    )
                                )
                            }
                        }

                        // A page holds at most 50 rows; fewer means this is the last one
                        if (t != null && t.size < 50) isShowingLastPage = true
                        // An empty page neither advances pageNumber nor posts, so observers hear
                        // nothing for it; postValue is used because this callback may run off the
                        // main thread.
                        if (t?.size ?: 0 > 0) this@PointHistoryViewModel.pageNumber = pageNumber
                        if (t?.size ?: 0 > 0) _listOfPointHistoryData.postValue(newData)
                    }
                })
        } catch (e: Exception) {
            LogUtil.v(e.toString())
            isHistoryLoading = false
        }
    }


    /**
     * Joins a card-type label and a member-type label from string resources; an unlisted code adds
     * nothing, so two unknown codes give an empty string.
     */
    fun translateCardInformation(pointHistoryResponse: PointHistoryResponse): String {
        var cardAndMember = ""
        when(pointHistoryResponse.cardTypeCode) {
            "11JL" -> cardAndMember += app.getString(R.string.point_history_card_11JL)
            "13MB" -> cardAndMember += app.getString(R.string.point_history_card_13MB)
            "14JL" -> cardAndMember += app.getString(R.string.point_history_card_14JL)
            "21MB" -> cardAndMember += app.getString(R.string.point_history_card_21MB)
            "32MB" -> cardAndMember += app.getString(R.string.point_history_card_32MB)
            "10000" -> cardAndMember += app.getString(R.string.point_history_card_10000)
            "11000" -> cardAndMember += app.getString(R.string.point_history_card_11000)
            "11JGC" -> cardAndMember += app.getString(R.string.point_history_card_11JGC)
            "12000" -> cardAndMember += app.getString(R.string.point_history_card_12000)
            "11R01" -> cardAndMember += app.getString(R.string.point_history_card_11R01)
            "11R02" -> cardAndMember += app.getString(R.string.point_history_card_11R02)
            "13000" -> cardAndMember += app.getString(R.string.point_history_card_13000)
            "12R02" -> cardAndMember += app.getString(R.string.point_history_card_12R02)
            "14000" -> cardAndMember += app.getString(R.string.point_history_card_14000)
            "13R02" -> cardAndMember += app.getString(R.string.point_history_card_13R02)
            "14JGC" -> cardAndMember += app.getString(R.string.point_history_card_14JGC)
            "15000" -> cardAndMember += app.getString(R.string.point_history_card_15000)
            "16000" -> cardAndMember += app.getString(R.string.point_history_card_16000)
            "20000" -> cardAndMember += app.getString(R.string.point_history_card_20000)
            "21000" -> cardAndMember += app.getString(R.string.point_history_card_21000)
            "31000" -> cardAndMember += app.getString(R.string.point_history_card_31000)
            "32000" -> cardAndMember += app.getString(R.string.point_history_card_32000)
            "40000" -> cardAndMember += app.getString(R.string.point_history_card_40000)
        }
        when(pointHistoryResponse.parentageType) {
            "0" -> cardAndMember += app.getString(R.string.point_history_member_0)
            "1" -> cardAndMember += app.getString(R.string.point_history_member_1)
        }
        return cardAndMember
    }
}
