/*
 * Adapter that lists point history rows. Each row binding gets the shared view model and its own
 * position, so the item layout reads its data itself. The row count comes from
 * listOfPointHistoryData.
 */
package com.elvorio.opapp.point

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dortalor.R
import com.dortalor.databinding.ItemPointHistoryBinding

class PointHistoryAdapter(val viewModel: PointHistoryViewModel,
                          private val parentLifeOwner: LifecycleOwner)
    : RecyclerView.Adapter<PointHistoryAdapter.PointHistoryViewHolder>() {

    class PointHistoryViewHolder(val binding: ItemPointHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PointHistoryViewHolder(
            DataBindingUtil.inflate<ItemPointHistoryBinding>(
                LayoutInflater.from(parent.context), R.layout.item_point_history, parent, false
            )
        )

    /**
     * A null list gives zero rows; the adapter does not observe the list, so whoever changes it
     * must notify the adapter.
     */
    override fun getItemCount() = viewModel.listOfPointHistoryData.value?.size ?: 0

    override fun onBindViewHolder(holder: PointHistoryViewHolder, position: Int) {
        holder.binding.viewModel = viewModel
        holder.binding.position = position
        // The lifecycle owner lets LiveData expressions in the row layout refresh.
        holder.binding.lifecycleOwner = parentLifeOwner
    }

    /**
     * Every field is a preformatted display string.
     */
    data class PointHistoryData(
        val storeName: String,
        val cardInformation: String,
        val usedDate: String,
        val addedPoint: String,
        val usedPoint: String
    )

}
