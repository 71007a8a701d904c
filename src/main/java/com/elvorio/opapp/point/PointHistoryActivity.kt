/*
 * Hosts the point history screen by inflating its layout in the MAActivity creation hook.
 */
package com.elvorio.opapp.point

import android.os.Bundle
import com.lv.imanara.core.base.logic.MAActivity
import com.dortalor.R

class PointHistoryActivity: MAActivity() {
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        // コンテンツをセットする
        this.setContentView(R.layout.activity_point_history)
    }
}
