/*
 * Gson base for API responses, holding the result, errorCode and errorMessage fields each subclass
 * inherits; @Expose keeps them when Gson skips unexposed fields.
 */
package com.elvorio.opapp.api.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ベース
 * result, errorCode, errorMessageを格納する
 *
 */
public abstract class BaseResponse {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;


    /**
     * Prints each field quoted, a missing one as null.
     */
    public String toString() {
        return "result:'" + result + "', \n"
                + "errorCode:'" + errorCode + "', \n"
                + "errorMessage:'" + errorMessage + "', \n";
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
