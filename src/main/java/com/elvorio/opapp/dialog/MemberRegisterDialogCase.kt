/*
 * Maps each member-registration situation to its message string resource, for
 * NeedMemberRegisterDialog.
 */
package com.elvorio.opapp.dialog

import com.dortalor.R

enum class MemberRegisterDialogCase(val messageRes: Int) {
    COUPON(R.string.member_register_coupon_description),
    POINT(R.string.member_register_point_description),
}
