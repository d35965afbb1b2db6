/*
 * Runs a change-password form: it finds the old, new and repeated password fields, a submit button
 * and three eye icons in the item view, and keeps the button disabled until all three fields hold
 * text. Each eye icon switches its own field between masked and plain text and tracks the current
 * state in a private flag. The caller attaches the submit action with setResetPasswordListener,
 * then reads the entries through the getters and verifyPassword.
 */
package com.biz.crm.ui.mine

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.biz.crm.R
import com.biz.util.RxUtil
import com.biz.widget.MaterialEditText
import com.chad.library.adapter.base.BaseViewHolder
import rx.Observable
import rx.functions.Action1
import rx.functions.Func3

class ResetPasswordViewHolder(itemView: View) : BaseViewHolder(itemView) {

    internal var mEditPassword: MaterialEditText?
    internal var mEditNewPassword: MaterialEditText?
    internal var mEditOldPassword: MaterialEditText?
    internal var showOldPassword: ImageView?
    internal var showPasswordOne: ImageView?
    internal var showPasswordtwo: ImageView?
    private var isOldPasswordShown: Boolean = false
    /**
     * Each flag is true while its field shows plain text; they all start false, so the first tap
     * on an icon reveals that field.
     */
    private var isPasswordShownOne: Boolean = false
    private var isPasswordShownTwo: Boolean = false

    internal var mBtnSubmit: Button?

    init {
        // The casts keep each result nullable, so a missing view fails only where it is later
        // dereferenced with !!; only the eye icons are null-checked before wiring.
        mEditOldPassword = itemView.findViewById(R.id.edit_old_pwd) as MaterialEditText?
        mEditPassword = itemView.findViewById(R.id.edit_pwd) as MaterialEditText?
        mEditNewPassword = itemView.findViewById(R.id.edit_pwd2) as MaterialEditText?
        mBtnSubmit = itemView.findViewById(R.id.btn_change_password) as Button?
        showOldPassword = itemView.findViewById(R.id.showOldPassword) as ImageView?
        showPasswordOne = itemView.findViewById(R.id.showPassword) as ImageView?
        showPasswordtwo = itemView.findViewById(R.id.showPassword2) as ImageView?
        mBtnSubmit!!.isEnabled = false
        setShowPwdOneListener()
        setShowPwdTwoListener()
        setShowOldPwdListener()
        setInputChangeListener()
    }

    /**
     * These getters read the live field contents and throw if a field or its text is null.
     */
    val oldPassword: String
        get() = mEditOldPassword!!.text!!.toString()

    val password: String
        get() = mEditPassword!!.text!!.toString()

    val password2: String
        get() = mEditNewPassword!!.text!!.toString()

    /**
     * The action receives only the click emission, so it has to read the entered values through
     * the getters.
     */
    fun setResetPasswordListener(login: Action1<Any>) {
        RxUtil.click(mBtnSubmit).subscribe(login)
    }

    /**
     * Returns true when the new and repeated passwords differ: "abc" and "abd" give true, while
     * "abc" twice gives false.
     */
    fun verifyPassword(): Boolean {
        return !TextUtils.equals(password, password2)
    }

    fun setInputChangeListener() {
        // combineLatest emits nothing until each of the three text streams has emitted once, so
        // the button stays disabled until then; after that, any change re-evaluates the condition,
        // e.g. "a", "b", "" gives false.
        Observable.combineLatest(RxUtil.textChanges(mEditOldPassword), RxUtil.textChanges(mEditPassword), RxUtil.textChanges(mEditNewPassword), object : Func3<String?, String?, String?, Boolean> {
            override fun call(s: String?, s1: String?, s2: String?): Boolean {
                // Checks the current field contents rather than the emitted values
                return !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2)
            }
        }).subscribe { aBoolean ->
            mBtnSubmit!!.isEnabled = aBoolean!!
        }
    }

    fun setShowOldPwdListener() {
        // If the icon is absent from the layout, no toggle is wired and that field's visibility
        // can't be switched.
        if (null != showOldPassword) {
            RxUtil.click(showOldPassword).subscribe { aVoid ->
                showOldPassword()
            }
        }
    }

    fun setShowPwdOneListener() {
        if (null != showPasswordOne) {
            RxUtil.click(showPasswordOne).subscribe { aVoid ->
                showPasswordOne()
            }
        }
    }

    fun setShowPwdTwoListener() {
        if (null != showPasswordtwo) {
            RxUtil.click(showPasswordtwo).subscribe { aVoid ->
                showPasswordTwo()
            }
        }
    }

    private fun showOldPassword() {
        // Each tap flips the flag and swaps the transformation, PasswordTransformationMethod to
        // mask or HideReturnsTransformationMethod to show, then updates the icon to match.
        if (isOldPasswordShown) {
            isOldPasswordShown = false
            mEditOldPassword!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
            // Changing the transformation can move the cursor, so it is put back after the last
            // character.
            mEditOldPassword!!.setSelection(mEditOldPassword!!.getText()!!.length)
            showOldPassword!!.setImageResource(R.drawable.vector_password_unvisible_black)
            getFocus(mEditOldPassword!!)
        } else {
            isOldPasswordShown = true
            mEditOldPassword!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            mEditOldPassword!!.setSelection(mEditOldPassword!!.getText()!!.length)
            showOldPassword!!.setImageResource(R.drawable.vector_password_visible)

            getFocus(mEditOldPassword!!)
        }
    }

    /**
     * Same toggle as showOldPassword, for the new-password field.
     */
    private fun showPasswordOne() {
        if (isPasswordShownOne) {
            isPasswordShownOne = false
            mEditPassword!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
            mEditPassword!!.setSelection(mEditPassword!!.getText()!!.length)
            showPasswordOne!!.setImageResource(R.drawable.vector_password_unvisible_black)
            getFocus(mEditPassword!!)
        } else {
            isPasswordShownOne = true
            mEditPassword!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            mEditPassword!!.setSelection(mEditPassword!!.getText()!!.length)
            showPasswordOne!!.setImageResource(R.drawable.vector_password_visible)
            getFocus(mEditPassword!!)
        }
    }

    /**
     * Same toggle, for the repeated-password field.
     */
    private fun showPasswordTwo() {
        if (isPasswordShownTwo) {
            isPasswordShownTwo = false
            mEditNewPassword!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
            mEditNewPassword!!.setSelection(mEditNewPassword!!.getText()!!.length)
            showPasswordtwo!!.setImageResource(R.drawable.vector_password_unvisible_black)
            getFocus(mEditNewPassword!!)
        } else {
            isPasswordShownTwo = true
            mEditNewPassword!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            mEditNewPassword!!.setSelection(mEditNewPassword!!.getText()!!.length)
            showPasswordtwo!!.setImageResource(R.drawable.vector_password_visible)
            getFocus(mEditNewPassword!!)
        }
    }

    /**
     * The view is made focusable, in touch mode too, first, because requestFocus has no effect on
     * a view that can't take focus.
     */
    private fun getFocus(editText: View) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()

    }
}
