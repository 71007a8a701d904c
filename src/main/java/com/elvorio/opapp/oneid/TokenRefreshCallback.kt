/*
 * Handles the outcome of the token refresh. Success posts the event that forwards to the OneId
 * complete screen without reading the credentials, and failure shows the refresh-token error
 * dialog and logs the message.
 */
package com.elvorio.opapp.oneid

import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.util.LogUtil
import com.elvorio.opapp.auth0.ExBaseCallback

class TokenRefreshCallback(private val viewModel: OneIdRegisterViewModel) : ExBaseCallback {

    override fun onSuccess(payload: Credentials) {
        viewModel.forwardOneIdCompleteFragment.postValue(Unit)
    }

    override fun onFailure(error: String) {
        viewModel.showRefreshTokenErrorDialog()
        LogUtil.v(error)
    }
}
