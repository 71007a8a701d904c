/*
 * Lets subclasses bind and unbind a service through the Context of the activity the fragment is
 * attached to.
 */
package com.lv.imanara.issuereport.fragment

import android.content.Intent
import android.content.ServiceConnection
import androidx.fragment.app.Fragment

/**
 * 不具合報告のフラグメントの基底。サービスとの接続は付いている画面のContextで行う。
 */
open class BaseFragment : Fragment() {

    /**
     * requireContext throws when the fragment is detached.
     */
    fun bindService(intent: Intent, conn: ServiceConnection, flags: Int): Boolean =
        requireContext().bindService(intent, conn, flags)

    fun unbindService(conn: ServiceConnection) {
        requireContext().unbindService(conn)
    }
}
