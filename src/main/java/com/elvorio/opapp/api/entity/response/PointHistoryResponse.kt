/*
 * Gson maps nine snake_case JSON keys onto camelCase properties of this data class through
 * SerializedName annotations.
 */
package com.elvorio.opapp.api.entity.response

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null Strings, point amounts included, with each sign kept in its own field,
 * so callers must parse the numbers themselves.
 */
data class PointHistoryResponse(
    @SerializedName("process_status")
    val processStatus: String,
    @SerializedName("transaction_date")
    val transactionDate: String,
    @SerializedName("card_type_cd")
    val cardTypeCode: String,
    @SerializedName("parentage_type")
    val parentageType: String,
    @SerializedName("store_name")
    val storeName: String,
    @SerializedName("granted_points_sign")
    val grantedPointsSign: String,
    @SerializedName("granted_points")
    val grantedPoints: String,
    @SerializedName("used_points_sign")
    val usedPointsSign: String,
    @SerializedName("used_points")
    val usedPoints: String
)
