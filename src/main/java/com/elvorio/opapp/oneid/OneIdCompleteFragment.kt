/*
 * Shows the screen that follows registration and decides where the user goes next. The start
 * button goes to the member attribute editor when the preference says the register-member screen
 * has not been shown yet. Otherwise it goes to the top screen with the stack cleared. In both
 * cases it then finishes the hosting activity. Each resume reports a screen view to the Karte
 * tracker.
 */
package com.elvorio.opapp.oneid

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.dortalor.R
import com.dortalor.databinding.FragmentOneIdCompleteBinding
import io.karte.android.tracking.Tracker
import java.util.HashMap

class OneIdCompleteFragment : Fragment(R.layout.fragment_one_id_complete) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind returns null if the view carries no binding, and then no click listener is
        // attached.
        DataBindingUtil.bind<FragmentOneIdCompleteBinding>(view)?.apply {
            startButton.setOnClickListener {
                // Logic needs an MAActivity, so a click with any other host does nothing.
                if (activity is MAActivity) {
                    if (PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {
                        // 会員登録画面が未表示の場合は会員属性編集へ遷移する
                        Logic(activity as MAActivity).transMemberAttributeEditor(HashMap())
                        (activity as MAActivity).finish()
                    } else {
                        // それ以外はトップへ遷移しスタックをクリアする
                        Logic(activity as MAActivity).transTopAndClearStack(HashMap())
                        (activity as MAActivity).finish()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val screen = "GM_CM_17"
        val screenName: String? = "ONE-ID会員登録完了"
        // onResume runs on every return to the foreground, so a view is sent each time and not
        // just once.
        Tracker.view(screen, screenName)
    }
}
