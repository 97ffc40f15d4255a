/*
 * Lets a logged-in user edit their account details on one screen. onCreate fills the fields from
 * the stored session map, then asks the user service for the country list; only when that call
 * succeeds does the save button get its click listener. onClick routes taps to the password and
 * country toggles or, for save, validates the fields, builds a User and sends it with the session
 * token. On success the returned user replaces the stored session and the screen closes. Service
 * callbacks report loading and errors through mainThread, which moves that work onto the UI
 * thread.
 */
package com.cybetec.comicapp

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.cybetec.comicapp.helpers.SessionPreference
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.rest_api.UserService
import com.cybetec.comicapp.utils.FieldValidator
import com.cybetec.comicapp.utils.HttpActivity
import com.cybetec.comicapp.utils.Loading
import com.cybetec.comicapp.utils.StringUtility
import com.cybetec.comicapp.utils.TypefaceSpan
import com.cybetec.comicapp.utils.UtilsTools
import kotlinx.android.synthetic.main.activity_edit_account.*
import javax.inject.Inject

/**
 * The activity is its own click and spinner listener, so one onClick tells the views apart by
 * comparing identity.
 */
class EditAccountActivity : HttpActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    var session: SessionPreference? = null

    @Inject
    lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before userService is first read below, or the lateinit property
        // throws.
        httpComponent.inject(this)
        setContentView(R.layout.activity_edit_account)

        // Every later session!! relies on this assignment having run in onCreate.
        session = SessionPreference(applicationContext)

        val mTitle = SpannableString(resources.getString(R.string.edit))
        mTitle.setSpan(TypefaceSpan(this, "DIN Medium.ttf"), 0, mTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        edit_toolbar.title = mTitle

        edit_toolbar.subtitle = StringUtility.toTitleCase(resources.getString(R.string.connexion_left))

        setSupportActionBar(edit_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        edit_pwd_toggle.setOnClickListener {
            UtilsTools.togglePasswordVisibility(edit_pwd, edit_pwd_toggle)
        }

        edit_first.setText(session!!.userDetails["firstname"])
        edit_nme2.setText(session!!.userDetails["lastname"])
        edit_user_name.setText(session!!.userDetails["username"])
        edit_mail2.setText(session!!.userDetails["email"])
        edit_phone_number.setText(session!!.userDetails["phone_number"])
        // The !! here throws at startup if the session has no date_of_birth entry.
        edit_bday.setText(FieldValidator.dateFormat(session!!.userDetails["date_of_birth"]!!))

        // The cast to String also throws if the stored country is null.
        edit_country_tv.text = StringUtility.toTitleCase(session!!.userDetails["country"] as String)
        userService.getCountries({ countries: List<String> ->
            edit_spinner.adapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, countries)
            // The title-cased stored country is matched exactly against the list entries; when no
            // entry matches, indexOf gives -1 and that value is passed to setSelection.
            edit_spinner.setSelection(countries.indexOf(StringUtility.toTitleCase(session!!.userDetails["country"] as String)))
            // The save button only becomes active once the countries are loaded
            button2.setOnClickListener(this)
        }, { error: String ->
            mainThread(false, true, error)
        })

        // The country tag records which view is showing: toggleCountryEdit sets it true when the
        // spinner opens and false when the label returns.
        edit_country_btn.tag = false
        edit_pwd_btn.tag = false
        edit_pwd_btn.setOnClickListener(this)
        edit_country_btn.setOnClickListener(this)
        cancel_country_spinner.setOnClickListener(this)
        edit_spinner.onItemSelectedListener = this
    }

    /**
     * Password editing state lives in edit_pwd_btn.isSelected, which onClick later reads to decide
     * whether to validate and send the password.
     */
    fun togglePwdEdit() {
        if (edit_pwd_parent.visibility == View.VISIBLE) {
            edit_pwd_parent.visibility = View.GONE
            edit_pwd_btn.isSelected = false
            edit_pwd_btn.text = resources.getString(R.string.pwd_change)
        } else {
            edit_pwd_parent.visibility = View.VISIBLE
            edit_pwd_btn.isSelected = true
            edit_pwd_btn.text = resources.getString(R.string.cancel_btn)
        }
    }

    /**
     * Swaps the read-only country label for the spinner and back; if neither parent is visible,
     * nothing changes.
     */
    fun toggleCountryEdit() {
        if (edit_country_parent.visibility == View.VISIBLE) {
            edit_country_parent.visibility = View.GONE
            edit_spinner_parent.visibility = View.VISIBLE
            edit_country_btn.tag = true
        } else if (edit_spinner_parent.visibility == View.VISIBLE) {
            edit_country_btn.tag = false
            edit_country_parent.visibility = View.VISIBLE
            edit_spinner_parent.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v == edit_pwd_btn) {
            togglePwdEdit()
        } else if (v == edit_country_btn || v == cancel_country_spinner) {
            toggleCountryEdit()
        } else if (v == button2) {
            val context : Context = this

            // The password is only validated when the password change is open
            if (FieldValidator.validateMultiTextField(context, edit_first, edit_nme2, edit_user_name, edit_mail2)
                && FieldValidator.emailValidator(context, edit_mail2)
                && FieldValidator.validatePhonenumberTextField(context, edit_phone_number)
                && (!edit_pwd_btn.isSelected || FieldValidator.validateMultiTextField(context,  edit_pwd))
                && FieldValidator.validateMultiTextField(context,  edit_bday)) {
                // The country comes from the spinner's current item, not the stored label; the
                // password is sent as an empty string unless password editing is open.
                val user = User(edit_spinner.selectedItem.toString(), edit_first.text.toString(), edit_nme2.text.toString(), "", edit_user_name.text.toString(), edit_mail2.text.toString(), (if (edit_pwd_btn.isSelected) edit_pwd.text.toString() else ""), edit_phone_number.text.toString(), true, edit_bday.text.toString())
                // toInt throws NumberFormatException if the stored id is not numeric.
                user.id = session!!.userDetails["id"]!!.toInt()
                mainThread(true, false, "")
                // The selected flag goes to the service too, telling it whether this edit includes
                // a new password.
                userService.edit(session!!.tokenSession, user, edit_pwd_btn.isSelected, { editedUser: User ->
                    session!!.createLoginSession(editedUser)
                    mainThread(false, false, "")
                    onBackPressed()
                },{ error: String ->
                    mainThread(false, true, error)
                })
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Views are touched only inside runOnUiThread because this is called from service callbacks.
     * Any call with showLoading false closes the loader: (true, false, "") shows it, while (false,
     * true, error) closes it and shows the error dialog.
     */
    fun mainThread(showLoading : Boolean, showPopup : Boolean, message : String) {
        runOnUiThread {
            if (showLoading) {
                Loading.show(this@EditAccountActivity, edit_parent)
            } else {
                Loading.close()
            }
            if (showPopup) {
                AlertDialog.Builder(ContextThemeWrapper(this@EditAccountActivity, R.style.ArtefactsDialogStyle))
                    .setMessage(message)
                    .setPositiveButton("OK") { _, _ -> }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * Both spinner handlers restyle the first child, the shown selection, with a fixed color and
     * 18sp; they assume the parent exists and that child is a TextView.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        (parent!!.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(this, R.color.middleWhite))
        (parent.getChildAt(0) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (parent!!.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(this, R.color.middleWhite))
        (parent.getChildAt(0) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            // Tapping outside the focused field clears its focus and hides the keyboard
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, which match the global rect filled above.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    UtilsTools.hideKeyboard(this, v)
                }
            }
        }
        // The event always goes on to super, so the tap still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent(event)
    }
}
