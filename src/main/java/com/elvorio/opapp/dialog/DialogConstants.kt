/*
 * Holds the FAQ page addresses opened from the error dialogs as compile-time constants, read as
 * DialogConstants.URL_... from a companion object.
 */
package com.elvorio.opapp.dialog

interface DialogConstants {
    companion object {
        /**
         * QuestionnaireAPIErrorDialogFragment opens this page from the detail button for both 401
         * and 403.
         */
        const val URL_DIALOG_LOGIN_FAILURE =
            "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
        const val URL_DIALOG_REGISTER_FAILURE =
            "https://www.card-support.example/faq/%e4%bc%9a%e5%93%a1%e7%99%bb%e9%8c%b2one-id%e3%81%ae%e6%96%b0%e8%a6%8f%e7%99%bb%e9%8c%b2%ef%bc%89%e3%81%8c%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82/"
    }
}
