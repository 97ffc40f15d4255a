/*
 * Builds and drives a sign-up form: it wires password visibility toggles, a date-of-birth picker,
 * tappable legal links inside the consent checkbox and a country spinner loaded from the user
 * service. The submit button's listener is attached only after the country list arrives, so
 * onClick can always read a spinner selection. onClick validates the fields group by group and
 * builds a User that is sent through the service. The service callbacks go through mainThread,
 * which toggles the loading overlay and shows error dialogs on the UI thread. On success, the user
 * confirms a dialog, the form is cleared and the host activity is asked to switch fragments.
 */
package com.cybetec.comicapp.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton

import com.cybetec.comicapp.ConnexionRegisterActivity
import com.cybetec.comicapp.LegalActivity
import com.cybetec.comicapp.R
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.rest_api.UserService
import com.cybetec.comicapp.utils.FieldValidator
import com.cybetec.comicapp.utils.HttpFragment
import com.cybetec.comicapp.utils.Loading
import com.cybetec.comicapp.utils.UtilsTools

import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

class RegisterFragment : HttpFragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    companion object {
        const val TAG = "REGISTER_FRAG"
        /**
         * Values sent as the "legal_key" extra to LegalActivity; TRADE is attached to the
         * sale-conditions link and USE to the use-conditions link.
         */
        const val TRADE = 1
        const val USE = 0

        /**
         * Both arguments are ignored; every call returns a fresh fragment with no arguments
         * bundle.
         */
        fun newInstance(param1: String?, param2: String?) =
            RegisterFragment()
    }

    /**
     * Holds the consent sentence with its two clickable spans; it is rebuilt on every onCreateView
     * in the device language.
     */
    var legalText: SpannableString? = null

    @Inject
    lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injection must run here, before onCreateView, because userService is a lateinit
        // field read there for the country request.
        httpComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_register, container, false)

        view.run {

            val countryList = findViewById<Spinner>(R.id.spinner)
            val birthDate = findViewById<EditText>(R.id.editText4)
            val password = findViewById<EditText>(R.id.pwd2)
            val confirmPassword = findViewById<EditText>(R.id.pwd3)
            val passwordToggle = findViewById<ImageView>(R.id.rgtr_pwd_toggle)
            val confirmPasswordToggle = findViewById<ImageView>(R.id.rgtr_confirm_toggle)
            passwordToggle.setOnClickListener {
                UtilsTools.togglePasswordVisibility(password, passwordToggle)
            }
            confirmPasswordToggle.setOnClickListener {
                UtilsTools.togglePasswordVisibility(confirmPassword, confirmPasswordToggle)
            }

            val legalCheckbox = findViewById<CheckBox>(R.id.legal_checkbox)

            // we define instance of the datepickerdialog
            val picker = arrayOfNulls<DatePickerDialog>(1)

            val language = Locale.getDefault().language
            // Only the language code is checked, so any French locale gets the French text and the
            // "fr" extra, and every other language gets English.
            val isFrench = language == "fr"

            val useCondition = object : ClickableSpan(){
                override fun onClick(widget: View) {
                    activity!!.startActivity(Intent(this@RegisterFragment.context, LegalActivity::class.java).apply {
                        putExtra("legal_key", USE)
                        putExtra("fr", isFrench)
                    })
                }
            }
            val saleCondition = object : ClickableSpan(){
                override fun onClick(widget: View) {
                    activity!!.startActivity(Intent(this@RegisterFragment.context, LegalActivity::class.java).apply {
                        putExtra("legal_key", TRADE)
                        putExtra("fr", isFrench)
                    })
                }
            }

            // Span offsets are character indices with the end excluded. In the French string,
            // 25..28 covers "CGU" and 36..39 covers "CGV". In the English string, 12..28 covers
            // "the terms of use" and 33..46 covers "terms of sale".
            if (isFrench){
                legalText = SpannableString("J'ai lu et j'accepte les CGU et les CGV.")
                legalText!!.apply {
                    setSpan(useCondition, 25, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(saleCondition, 36, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also(legalCheckbox::setText)
            }
            else{
                legalText = SpannableString("I have read the terms of use and terms of sale and i agree.")
                legalText!!.apply {
                    setSpan(useCondition, 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(saleCondition, 33, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also(legalCheckbox::setText)
            }

            // Without LinkMovementMethod the ClickableSpans would not receive taps, and the
            // checkbox text would act only as a label.
            legalCheckbox.movementMethod = LinkMovementMethod.getInstance()

            val confirm = findViewById<TextView>(R.id.confirm)
            val femaleRadio = findViewById<RadioButton>(R.id.radioButton)
            val maleRadio = findViewById<RadioButton>(R.id.radioButton2)

            // The confirm TextView is handed to the watcher together with the mismatch message, so
            // it can show that message while the two password fields differ.
            FieldValidator.passwordWatcher(
                this@RegisterFragment.context!!,
                password,
                confirmPassword,
                this@RegisterFragment.resources.getString(R.string.ce_mot_de_passe_ne_correspond_pas),
                confirm
            )

            // The adapter and the submit listener are set only inside onSuccess. If the country
            // request fails, the button stays inert and an error dialog is shown instead.
            userService.getCountries(
                onSuccess = {
                    countryList.adapter= ArrayAdapter(
                        this@RegisterFragment.context!!, R.layout.support_simple_spinner_dropdown_item, it
                    )
                    countryList.setSelection(it.indexOf("Cameroon"))
                    // The register button only becomes active once the countries are loaded
                    findViewById<Button>(R.id.button2).setOnClickListener(this@RegisterFragment)
                },
                onFailure = { mainThread(false, true, it) }
            )

            legalCheckbox.setOnCheckedChangeListener(this@RegisterFragment)
            maleRadio.setOnCheckedChangeListener(this@RegisterFragment)
            femaleRadio.setOnCheckedChangeListener(this@RegisterFragment)
            countryList.onItemSelectedListener = this@RegisterFragment

            // we don't let user edite the date of birth textview
            birthDate.inputType = InputType.TYPE_NULL

            //we show the date picker dialog
            val gestureDetector =
                GestureDetector(
                    this@RegisterFragment.context,
                    object : GestureDetector.SimpleOnGestureListener() {

                        override
                        // Each tap builds a new dialog opened on today's date. The previous
                        // instance in picker[0] is simply replaced.
                        fun onSingleTapUp(e: MotionEvent): Boolean {

                            val currentDate = Calendar.getInstance()
                            val currentDay = currentDate[Calendar.DAY_OF_MONTH]
                            val currentMonth = currentDate[Calendar.MONTH]
                            val currentYear = currentDate[Calendar.YEAR]
                            picker[0] = DatePickerDialog(
                                activity!!,
                                R.style.datePickerStyle,
                                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                                    "$dayOfMonth-${month + 1}-$year"
                                        .also { birthDate.setText(it) }

                                    //we give a tag to the textview
                                    ("$year-" + (month + 1) + "-" + dayOfMonth).also {
                                        birthDate.tag = it
                                    }

                                    birthDate.setTextColor(this@RegisterFragment.resources.getColor(R.color.middleWhite))
                                }, currentYear, currentMonth, currentDay
                            )

                            picker[0]!!.show()
                            return true
                        }

                        override
                        // Returning true from onDown makes the detector keep tracking the gesture;
                        // otherwise onSingleTapUp would not be reported.
                        fun onDown(e: MotionEvent): Boolean {
                            return true
                        }
                    })

            // The listener consumes every touch, so the EditText's own cursor and focus handling
            // never run; only the detector reacts.
            birthDate.setOnTouchListener {
                    _, event -> gestureDetector.onTouchEvent(event)
                true
            }

        }
        return view
    }

    override fun onClick(v: View) {
        // button2 is the only view given this fragment as a click listener, which it gets once the
        // countries have loaded.
        if (v == requireView().findViewById<Button>(R.id.button2)) {
            val fields = arrayOf<EditText>(
                requireView().findViewById(R.id.first),
                requireView().findViewById(R.id.nme2),
                requireView().findViewById(R.id.user_name),
                requireView().findViewById(R.id.mail2),
            )

            // Checks run in a fixed order and stop at the first group that fails: first the four
            // name and email fields, then email format, phone, each password and the password
            // match, then birth date, then sex, then consent. Only when all pass is the loading
            // overlay shown and the request sent.
            if(FieldValidator.validateMultiTextField(context!!, *fields)) {

                if (
                    FieldValidator.emailValidator(context!!, requireView().findViewById<EditText>(R.id.mail2)) &&
                    FieldValidator.validatePhonenumberTextField(context!!, requireView().findViewById<EditText>(R.id.phone_number)) &&
                    FieldValidator.validatePassword(context!!, requireView().findViewById<EditText>(R.id.pwd2)) &&
                    FieldValidator.validatePassword(context!!, requireView().findViewById<EditText>(R.id.pwd3)) &&
                    FieldValidator.passwordMatch(
                        requireView().findViewById( R.id.pwd2),
                        requireView().findViewById( R.id.pwd3)
                    )
                ) {
                    val birthDateFields = arrayOf<EditText>(requireView().findViewById<EditText>(R.id.editText4))
                    if (FieldValidator.validateMultiTextField(context!!, *birthDateFields)) {
                        val sexRadios = arrayOf<RadioButton>(
                            requireView().findViewById(R.id.radioButton2),
                            requireView().findViewById(R.id.radioButton)
                        )

                        if (FieldValidator.validateRadio(context!!, *sexRadios)) {
                            if (FieldValidator.validateCheckBox(
                                    context!!,
                                    requireView().findViewById<CheckBox>(R.id.legal_checkbox)
                                )
                            ) {
                                // Loading is shown before the network call. Both callbacks pass
                                // showLoading=false to mainThread, so the overlay is closed on
                                // either outcome.
                                mainThread(true, false, "")

                                val user = User(
                                    country = requireView().findViewById<Spinner>(R.id.spinner).selectedItem.toString(),
                                    first_name = requireView().findViewById<EditText>(R.id.first).text.toString(),
                                    last_name = requireView().findViewById<EditText>(R.id.nme2).text.toString(),
                                    sex = if (requireView().findViewById<RadioButton>(R.id.radioButton2).isChecked) "Male" else "Female",
                                    username = requireView().findViewById<EditText>(R.id.user_name).text.toString(),
                                    email = requireView().findViewById<EditText>(R.id.mail2).text.toString(),
                                    password = requireView().findViewById<EditText>(R.id.pwd2).text.toString(),
                                    phone_number =  requireView().findViewById<EditText>(R.id.phone_number)
                                        .text.toString(),
                                    status = true,
                                    date_of_birth = requireView().findViewById<EditText>(R.id.editText4).tag.toString()
                                )

                                userService.register(
                                    user = user,
                                    onSuccess = {
                                        mainThread(false, false, it)
                                        // A screen already left shows nothing.
                                        if (activity == null) return@register

                                        AlertDialog.Builder(
                                        ContextThemeWrapper(
                                            activity,
                                            R.style.ArtefactsDialogStyle
                                        ))
                                            .setMessage(resources.getString(R.string.success))
                                            .setPositiveButton(
                                                resources.getString(R.string.login_min),
                                                DialogInterface.OnClickListener { _, _ ->
                                                    emptyForm()
                                                    (activity as ConnexionRegisterActivity).changeFragment(
                                                        0
                                                    )
                                                }).setCancelable(false)
                                            .show()
                                    },
                                    onFailure = {mainThread(false, true, it)}
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets every input that onClick validates, plus the radio group and the consent checkbox, so
     * the form is blank when the user comes back to it.
     */
    fun emptyForm(){
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.first))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.nme2))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.user_name))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.mail2))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.phone_number))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.pwd2))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.pwd3))
        UtilsTools.emptyForm(requireView().findViewById<EditText>(R.id.editText4))
        UtilsTools.emptyForm(requireView().findViewById<RadioGroup>(R.id.radio_group))
        UtilsTools.emptyForm(requireView().findViewById<CheckBox>(R.id.legal_checkbox))
    }

    /**
     * showLoading chooses between opening the overlay on signup_parent and closing it. showPopup
     * adds an error dialog whose text depends on the message.
     */
    fun mainThread(showLoading: Boolean, showPopup: Boolean, message: String){
        // All UI work is posted to the UI thread, so service callbacks can call this from any
        // thread; a screen already left is skipped.
        activity?.runOnUiThread {
            if (showLoading) {
                Loading.show(context!!, requireView().findViewById<LinearLayout>(R.id.signup_parent))
            } else {
                Loading.close()
            }

            if (showPopup) {
                // Any message containing "500", such as "HTTP 500", is shown as the user-exists
                // text. Every other failure message is shown as the generic unknown-error text.
                val toSend = if (message.contains("500")) resources.getString(R.string.user_exist) else resources.getString(R.string.unknown_error)
                AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ArtefactsDialogStyle))
                    .setMessage(toSend)
                    .setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                    }).setCancelable(true)
                    .show()
            }
        }
    }

    /**
     * Clears the error mark on the consent checkbox or a sex radio once it becomes checked. This
     * lets a field flagged during onClick validation lose its error as soon as the user fixes it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Each branch looks the view up again and compares it by equality with the view that
        // fired. Unchecking does nothing, so an error is only removed, never added here.
        when (buttonView) {
            requireView().findViewById<CheckBox>(R.id.legal_checkbox) -> {
                if(isChecked) { requireView().findViewById<CheckBox>(R.id.legal_checkbox).error = null }
            }
            requireView().findViewById<AppCompatRadioButton>(R.id.radioButton) -> {
                if (isChecked) { requireView().findViewById<AppCompatRadioButton>(R.id.radioButton).error = null }
            }
            requireView().findViewById<AppCompatRadioButton>(R.id.radioButton2) -> {
                if (isChecked) { requireView().findViewById<AppCompatRadioButton>(R.id.radioButton2).error = null }
            }
        }
    }

    /**
     * Restyles the spinner's first child, the view showing the current selection, with the same
     * colour and 18sp size used in onItemSelected, so the closed spinner looks the same whether or
     * not an item is chosen.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        (parent!!.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.middleWhite))
        (parent.getChildAt(0) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }

    /**
     * Fires after the adapter is set and on each user choice, reapplying the colour and size to
     * the displayed item. The selected position itself is read later, in onClick, through
     * selectedItem.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        (parent!!.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.middleWhite))
        (parent.getChildAt(0) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }
}
