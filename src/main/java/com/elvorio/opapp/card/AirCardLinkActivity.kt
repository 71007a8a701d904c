/*
 * Hosts the air card link screen by setting its layout when the base activity's create hook runs.
 */
package com.elvorio.opapp.card

import android.os.Bundle

import com.lv.imanara.core.base.logic.MAActivity
import com.dortalor.R

class AirCardLinkActivity : MAActivity() {

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_air_card_link)
    }
}
