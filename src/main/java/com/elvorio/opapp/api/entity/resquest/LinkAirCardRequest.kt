/*
 * Carries a customer number and security code, serialized by Gson under the annotated snake_case
 * keys.
 */
package com.elvorio.opapp.api.entity.resquest

import com.google.gson.annotations.SerializedName

data class LinkAirCardRequest(
    @SerializedName("elvorio_customer_no")
    val elvorioCustomerNumber: String,
    @SerializedName("security_cd")
    val securityCode: String,
)
