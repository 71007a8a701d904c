/*
 * Lets the user pick a month for the point history with a radio group, then navigates back to the
 * history screen. The apply button stores the checked radio button ID in the activity-scoped view
 * model before navigating, while the toolbar menu navigates back without storing anything.
 */
package com.elvorio.opapp.point

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.dortalor.R
import com.dortalor.databinding.FragmentPointHistoryMonthPickBinding

class PointHistoryMonthPickFragment : Fragment() {

    /**
     * Scoped to the host activity, so the picked value outlives this fragment.
     */
    private val viewModel: PointHistoryViewModel by activityViewModels()
    var binding: FragmentPointHistoryMonthPickBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_point_history_month_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view inflated in onCreateView; if bind returns null, no listeners are set.
        binding = DataBindingUtil.bind<FragmentPointHistoryMonthPickBinding>(view)?.apply {
            this.viewModel = this@PointHistoryMonthPickFragment.viewModel
            this.toolBar.apply {
                title = getString(R.string.point_history_month_pick_fragment_toolbar_title)
                inflateMenu(R.menu.menu_point_history_month_pick) // 右側メニュー設定
                setOnMenuItemClickListener { // 右側メニューがクリックされた場合の処理
                    findNavController().navigate(R.id.action_pointHistoryMonthPickFragment_to_pointHistoryFragment)
                    // Returning false reports the menu click as unhandled, although navigation has
                    // already run.
                    return@setOnMenuItemClickListener false
                }
            }
            this.applyButton.setOnClickListener {
                this@PointHistoryMonthPickFragment.viewModel.setPickedCalendar(
                    this@PointHistoryMonthPickFragment.binding?.radioGroup?.checkedRadioButtonId)
                findNavController().navigate(R.id.action_pointHistoryMonthPickFragment_to_pointHistoryFragment)
            }
            // Restores the stored choice, falling back to radio_button_1 when none is stored.
            this.radioGroup.check(
                this@PointHistoryMonthPickFragment.viewModel.radioButtonPosition.value ?: R.id.radio_button_1
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so no destroyed views are kept alive.
        binding = null
    }
}
