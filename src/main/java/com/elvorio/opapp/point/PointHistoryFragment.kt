/*
 * Shows the signed-in user's point history as a paged list, with a toolbar, a month picker and
 * error dialogs. The fragment builds its views once, then reacts to the shared view model. When
 * the list is scrolled to its last row, it asks for the next page. Each new list it gets replaces
 * the adapter and jumps to the start of that page. A chosen month triggers a fresh fetch, and
 * error LiveData opens a dialog. The nested dialog class picks its message first from a process
 * status and then from an HTTP-style status code.
 */
package com.elvorio.opapp.point

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.dortalor.R
import com.dortalor.databinding.FragmentPointHistoryBinding
import com.elvorio.opapp.oneid.OneIdCheckActivity
import io.karte.android.tracking.Tracker

class PointHistoryFragment: Fragment(){
    /**
     * Stays null until onViewCreated binds the inflated view, and every use goes through a safe
     * call, so nothing here acts on it before then.
     */
    var binding: FragmentPointHistoryBinding? = null
    /**
     * Scoped to the host activity, so it outlives this fragment's view. Any other fragment of the
     * same activity that asks for PointHistoryViewModel this way gets this same instance.
     */
    private val viewModel: PointHistoryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout here; the data binding is attached later in onViewCreated.
        return inflater.inflate(R.layout.fragment_point_history, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view that onCreateView already inflated, which needs fragment_point_history to
        // be a data-binding layout.
        binding = DataBindingUtil.bind(view)
        // View[fragment_point_history.xml]の表示
        binding?.apply {
            viewModel = this@PointHistoryFragment.viewModel
            // Without a lifecycle owner, LiveData used in the layout's binding expressions would
            // not refresh the views.
            lifecycleOwner = this@PointHistoryFragment
            toolBar.run {
                // ActionBar表示、各種設定
                title = getString(R.string.point_history_title)
                setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

                setNavigationOnClickListener {
                    // The back arrow closes the whole host activity instead of popping the
                    // navigation back stack.
                    requireActivity().finish()
                }
            }

            // 月選択ボタン
            selectMonthButton.apply {
                setOnClickListener {
                    // The chosen month comes back as a selectedCalendar change, which is observed
                    // further down and reloads the list.
                    findNavController().navigate(
                        R.id.action_pointHistoryFragment_to_pointHistoryMonthPickFragment
                    )
                }
            }

            // A fresh LinearLayoutManager is vertical by default, so the dividers are drawn
            // between stacked rows.
            recyclerview.addItemDecoration(
                DividerItemDecoration(recyclerview.context, LinearLayoutManager(requireActivity()).orientation)
            )

            // ポイント履歴リスト初期設定
            recyclerview.layoutManager = LinearLayoutManager(requireContext())
            // The adapter reads its rows from the shared view model and observes them with the
            // view's lifecycle.
            recyclerview.adapter = PointHistoryAdapter(this@PointHistoryFragment.viewModel, viewLifecycleOwner)
            recyclerview.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // リストスクロール時に呼び出される
                    val itemCount = recyclerView.adapter?.itemCount
                    // Counts only the rows attached to the RecyclerView now, not all of the
                    // adapter's items.
                    val childCount = recyclerView.childCount
                    // 先頭が表示されている間はスクロール時の読み込みを飛ばす
                    when (val layoutManager = recyclerView.layoutManager) {
                        is LinearLayoutManager -> {
                            // Gives 0 while the top row is fully shown. It gives
                            // RecyclerView.NO_POSITION when no row is fully visible, and that
                            // value also passes the != 0 test.
                            val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            // Loads the next page only when the top item is not fully visible and
                            // the last item is on screen. The attached children include the
                            // partly visible top row, so they are counted from the first visible
                            // one. Example: 50 items, first visible index 42 and 8 attached
                            // children gives 42 + 8 = 50, which matches the count. With no
                            // adapter the count is null and never matches.
                            if(firstPosition != 0 && itemCount == layoutManager.findFirstVisibleItemPosition() + childCount){
                                // 履歴取得中でなく、最後のページまで到達していなければ次のページを読み込む
                                if(!this@PointHistoryFragment.viewModel.isHistoryLoading
                                    && !this@PointHistoryFragment.viewModel.isShowingLastPage){
                                    // 履歴取得APIが動いている(フラグ管理)
                                    this@PointHistoryFragment.viewModel.isHistoryLoading = true
                                    // The flag is raised before the request, so further onScrolled
                                    // calls during the same fling start no second load. Nothing in
                                    // this fragment clears it again.
                                    this@PointHistoryFragment.viewModel.updatePointHistory()
                                }
                            }
                        }
                    }
                }
            })
        }
        viewModel.run {
            // Each new list swaps in a new adapter instead of notifying the old one, so the scroll
            // position is reset and has to be set again below.
            listOfPointHistoryData.observe(viewLifecycleOwner){
                binding?.apply {
                    recyclerview?.run {
                        adapter = PointHistoryAdapter(this@PointHistoryFragment.viewModel, viewLifecycleOwner)
                        // Pages are taken as 50 rows each. Page 3 scrolls to index (3 - 1) * 50 =
                        // 100, and page 1 scrolls to index 0.
                        if(layoutManager is LinearLayoutManager){
                            (layoutManager as LinearLayoutManager).scrollToPosition(
                                // そのページの先頭位置
                                (pageNumber - 1) * 50
                            )
                        }
                    }
                }

            }
            // 日付選択時の履歴取得
            selectedCalendar.observe(viewLifecycleOwner){
                // Every emission, including any value already held when the observer attaches,
                // starts a new fetch for the selected date.
                this@PointHistoryFragment.viewModel.getPointHistoryByCalendar()
            }
            showRefreshTokenErrorDialog.observe(viewLifecycleOwner){
                // The close button sends the user to OneIdCheckActivity and ends this activity.
                // The detail button opens a web page only when the context is an MAActivity, and
                // otherwise does nothing.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.point_history_activity_refresh_token_error_dialog_message)
                    .setNegativeButton(R.string.dialog_close) { _, _
                        ->
                        startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                        // Finishes the host activity, so the user can't return to this history
                        // screen with the back button.
                        activity?.finish()
                    }
                    .setPositiveButton(R.string.dialog_detail) { _, _ ->
                        (context as? MAActivity)?.let { activity ->
                            Logic(activity).transWebContents(
                                hashMapOf(
                                    "PARAM_KEY_OUTSIDE_URL" to
                                            "https://www.card-faq.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                )
                            )
                        }
                    }
                    .show()
            }
            // Only an HTTP-style status is passed, and processStatus is null, so the dialog
            // chooses by status.
            showGetPointHistoryApiErrorDialog.observe(viewLifecycleOwner,"showGetPointHistoryApiErrorDialog"){status ->
                GetPointHistoryApiErrorDialogFragment(status, null).show(parentFragmentManager,"")
            }
            // Only a process status is passed. If it is neither "01" nor "99", the null status
            // falls to the generic message.
            showGetPointHistoryApiProcessStatusErrorDialog.observe(viewLifecycleOwner,"showGetPointHistoryApiProcessStatusErrorDialog"){ processStatus ->
                GetPointHistoryApiErrorDialogFragment(null, processStatus).show(parentFragmentManager,"")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the background or from another activity,
        // so one visit can be recorded more than once.
        Tracker.view("GM_PT_01","ポイント履歴")
        // The card number is read from preferences at the moment of each resume.
        Tracker.track("card_statement", mapOf("title" to "ポイント履歴", "elvorio_cust_num_point_psnlhsty" to PreferencesManager.getLoginTopCardNumber()))
    }

    /**
     * The FragmentManager re-creates the dialog through the empty constructor after a
     * configuration change or process death, so all state has to live in the arguments.
     */
    class GetPointHistoryApiErrorDialogFragment() : DialogFragment() {
        // Kept in the arguments, so that the FragmentManager can re-create the dialog.
        constructor(status: Int?, processStatus: String?) : this() {
            // A null status is stored as a null entry, and a nullable Int is boxed to pass as
            // Serializable.
            arguments = Bundle().apply { putSerializable("status", status); putString("processStatus", processStatus) }
        }
        /**
         * Reads the arguments again on each access instead of caching, so a re-created dialog sees
         * the same values.
         */
        private val status: Int? get() = arguments?.getSerializable("status") as Int?
        private val processStatus: String? get() = arguments?.getString("processStatus")

        /**
         * The process status is checked before the status code. When both are set, the
         * process-status message wins.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            when{
                // These two process statuses share one message with a single confirm button.
                processStatus == "01" || processStatus == "99" -> {
                    builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_process_status)
                        .setPositiveButton(R.string.dialog_confirm){ _, _ ->
                            dismiss()
                        }
                }
                else -> {
                    // A null status, or any code not listed here, ends in the generic message.
                    when(status){
                        // API エラー
                        400 ->{
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_400)
                                .setPositiveButton(R.string.dialog_confirm){ _, _ -> dismiss() }
                        }
                        // Offers the same two buttons as the refresh-token dialog: go to
                        // OneIdCheckActivity and finish, or open the help page.
                        401 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_401)
                                .setNegativeButton(R.string.dialog_close) { _, _
                                    ->
                                    startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                                    activity?.finish()
                                }
                                .setPositiveButton(R.string.dialog_detail) { _, _ ->
                                    (context as? MAActivity)?.let { activity -> Logic(activity).transWebContents(
                                        hashMapOf(
                                            "PARAM_KEY_OUTSIDE_URL" to
                                                    "https://www.card-faq.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                        )
                                    ) }
                                }
                        }
                        // Offers the same buttons as the 401 case, but with its own message.
                        403 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_403)
                                .setNegativeButton(R.string.dialog_close) { _, _
                                    ->
                                    startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                                    activity?.finish()
                                }
                                .setPositiveButton(R.string.dialog_detail) { _, _ ->
                                    (context as? MAActivity)?.let { activity ->
                                        Logic(activity).transWebContents(
                                            hashMapOf(
                                                "PARAM_KEY_OUTSIDE_URL" to
                                                        "https://www.card-faq.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                            )
                                        )
                                    }
                                }
                        }
                        // Codes 408, 429, 500 and 503 each have their own message, but all close
                        // with just a confirm button.
                        408 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_408)
                                .setPositiveButton(R.string.dialog_confirm){ _, _ -> dismiss() }
                        }
                        429 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_429)
                                .setPositiveButton(R.string.dialog_confirm) { _, _ -> dismiss() }
                        }
                        500 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_500)
                                .setPositiveButton(R.string.dialog_confirm) { _, _ -> dismiss() }
                        }
                        503 -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_503)
                                .setPositiveButton(R.string.dialog_confirm) { _, _ -> dismiss() }
                        }
                        // それ以外
                        else -> {
                            builder.setMessage(R.string.point_history_activity_history_api_error_dialog_message_other)
                                .setPositiveButton(R.string.dialog_confirm) { _, _ -> dismiss() }
                        }

                    }
                }
            }
            // With the dialog not cancelable, a back press or a touch outside can't close it. The
            // user has to choose one of its buttons.
            isCancelable = false
            return builder.create()
        }
    }
}
