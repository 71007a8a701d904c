/*
 * Hosts the registration flow by inflating its layout in the MAActivity creation hook.
 */
package com.elvorio.opapp.oneid

import android.os.Bundle
import com.lv.imanara.core.base.logic.MAActivity
import com.dortalor.R

class OneIdRegisterActivity : MAActivity() {
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_one_id_register)
    }
}
