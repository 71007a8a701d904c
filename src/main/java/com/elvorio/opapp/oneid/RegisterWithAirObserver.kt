/*
 * Handles the result of the air-link registration stream. Completion stores the linked-card marker
 * in preferences and asks the view model to refresh the token, while an error posts a status code
 * for the register error dialog and is logged.
 */
package com.elvorio.opapp.oneid

import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.elvorio.opapp.api.entity.response.RegisterWithLinkAirResponse
import retrofit.RetrofitError
import rx.Observer

class RegisterWithAirObserver(private val viewModel: OneIdRegisterViewModel) : Observer<RegisterWithLinkAirResponse> {

    override fun onCompleted() {
        PreferencesManager.setAircardNumber(OneIdUtil.HAS_OP_CARD_LINKED)
        viewModel.tokenRefreshAndForwardOneIdComplete()
    }

    override fun onError(e: Throwable) {
        // Only a RetrofitError that carries a response supplies a real HTTP status. Network
        // failures and other exceptions post 0 instead.
        if (e is RetrofitError && e.response != null) {
            viewModel.showRegisterApiErrorDialog.postValue(e.response.status)
        } else {
            viewModel.showRegisterApiErrorDialog.postValue(0)
        }
        LogUtil.e(e.toString())
    }

    override fun onNext(t: RegisterWithLinkAirResponse) {}
}
