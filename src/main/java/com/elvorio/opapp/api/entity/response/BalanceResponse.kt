/*
 * Gson maps each snake_case JSON key onto a camelCase property of this data class through
 * SerializedName annotations.
 */
package com.elvorio.opapp.api.entity.response

import com.google.gson.annotations.SerializedName

/**
 * Only the first three fields are non-null; the balances are Int? and the date fields stay
 * strings, so callers must handle null and parse dates themselves.
 */
data class BalanceResponse(
    @SerializedName("process_datetime")
    val processDatetime: String,
    @SerializedName("return_status")
    val returnStatus: String,
    @SerializedName("member_status")
    val memberStatus: String,
    @SerializedName("err_message")
    val errorMessage: String?,
    @SerializedName("this_year_balance")
    val thisYearBalance: Int?,
    @SerializedName("last_year_balance")
    val lastYearBalance: Int?,
    @SerializedName("previous_balance")
    val previousBalance: Int?,
    @SerializedName("point_accum_term")
    val pointAccumulationTerm: String?,
    @SerializedName("point_invalid_date")
    val pointInvalidDate: String?,
    @SerializedName("admission_date")
    val admissionDate: String?
)
