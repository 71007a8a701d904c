/*
 * Carries questionnaire fields as a Gson request body, each sent under its annotated snake_case
 * key; every property is nullable except the Int mailRcvHopeFlag.
 */
package com.elvorio.opapp.api.entity.resquest

import com.google.gson.annotations.SerializedName

data class RegisterQuestionnaireRequest(
    @SerializedName("one_uid")
    val oneId: String?,
    @SerializedName("srvy_ver")
    val srvyVer: String?,
    @SerializedName("nrst_stn_home")
    val nrstStnHome: String?,
    @SerializedName("nrst_stn_cmutn_place")
    val nrstStnCmutnPlace: String?,
    @SerializedName("weluse_stn")
    val weluseStn: String?,
    @SerializedName("fmly_cnsttin")
    val fmlyCnsttin: String?,
    @SerializedName("intrst_genre")
    val intrsGenre: String?,
    @SerializedName("mail_rcv_hope_flag")
    val mailRcvHopeFlag: Int
)
