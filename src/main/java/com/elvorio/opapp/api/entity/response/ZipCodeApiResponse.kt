/*
 * Gson fills a top-level code and a list of Data entries; each entry pairs a prefcode with two
 * ZipData blocks under the keys ja and en.
 */
package com.elvorio.opapp.api.entity.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ZipCodeApiResponse : BaseResponse() {
    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("data")
    var dataList: List<Data>? = null
        private set

    class Data {
        @Expose
        @SerializedName("prefcode")
        var prefcode: String? = null
            private set

        @Expose
        @SerializedName("ja")
        var ja: ZipData? = null
            private set

        @Expose
        @SerializedName("en")
        var en: ZipData? = null
            private set
    }

    /**
     * Both the ja and the en blocks use this shape, and any field stays null when its key is
     * missing.
     */
    class ZipData {
        @Expose
        @SerializedName("prefecture")
        var prefecture: String? = null
            private set

        @Expose
        @SerializedName("address1")
        var address1: String? = null
            private set

        @Expose
        @SerializedName("address2")
        var address2: String? = null
            private set

        @Expose
        @SerializedName("address3")
        var address3: String? = null
            private set

        @Expose
        @SerializedName("address4")
        var address4: String? = null
            private set
    }
}
