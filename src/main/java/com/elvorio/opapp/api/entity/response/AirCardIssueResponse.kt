/*
 * Plain data holder for two strings, named in snake_case without serialization annotations.
 */
package com.elvorio.opapp.api.entity.response

data class AirCardIssueResponse(
    val elvorio_customer_no: String,
    val security_cd: String
)
