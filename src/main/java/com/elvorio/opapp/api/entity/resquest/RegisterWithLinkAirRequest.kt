/*
 * Holds the fields of a registration request as an immutable value that Gson turns into JSON. Each
 * property is written under the snake_case key named in its @SerializedName rather than its Kotlin
 * name, so renaming a property leaves the wire format unchanged.
 */
package com.elvorio.opapp.api.entity.resquest

import com.google.gson.annotations.SerializedName

/**
 * Postal code, phone numbers and birth date are sent as separate string parts rather than combined
 * values. Only the three second-phone parts and shokugyouType are nullable, and Gson by default
 * omits null properties from the output. The promo flag is serialized as a JSON boolean.
 */
data class RegisterWithLinkAirRequest(
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("hira_last_name")
    val hiraLastName: String,
    @SerializedName("hira_first_name")
    val hiraFirstName: String,
    @SerializedName("zipcode1")
    val zipcode1: String,
    @SerializedName("zipcode2")
    val zipcode2: String,
    @SerializedName("pref")
    val prefecture: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("town")
    val town: String,
    @SerializedName("building")
    val building: String,
    @SerializedName("phone1_1")
    val phoneOne1: String,
    @SerializedName("phone1_2")
    val phoneOne2: String,
    @SerializedName("phone1_3")
    val phoneOne3: String,
    @SerializedName("phone2_1")
    val phoneTwo1: String?,
    @SerializedName("phone2_2")
    val phoneTwo2: String?,
    @SerializedName("phone2_3")
    val phoneTwo3: String?,
    @SerializedName("birth_year")
    val birthYear: String,
    @SerializedName("birth_month")
    val birthMonth: String,
    @SerializedName("birth_day")
    val birthDay: String,
    @SerializedName("gender_typ")
    val genderType: String,
    @SerializedName("promo_mail_recieve_flg")
    val promoMailReceiveFlag: Boolean,
    @SerializedName("shokugyou_typ")
    val shokugyouType: String?,
    @SerializedName("elvorio_customer_no")
    val elvorioCustomerNumber: String,
    @SerializedName("security_cd")
    val securityCode: String,
    @SerializedName("request_card_type")
    val requestCardType: String
)
