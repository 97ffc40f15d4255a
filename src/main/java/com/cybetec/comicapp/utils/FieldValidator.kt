/*
 * Validates Android form widgets through static helpers on a companion object. Each check reads a
 * widget and returns true when it passes; when it fails, it puts an error on the widget and
 * requests focus so the user lands there. The multi-field helpers run the single-field checks in
 * order and join them with &&, so checking stops at the first failure. Other helpers read digit
 * fields as one number, move typing focus along a row of fields, reformat a date string and
 * compare two password fields.
 */
package com.cybetec.comicapp.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.cybetec.comicapp.R
import com.google.android.material.textfield.TextInputEditText
import java.math.BigInteger
import java.util.regex.Pattern
import org.joda.time.DateTime

public class FieldValidator {

    companion object{

        private fun validateDateTextField(context: Context,
                                          dateEditText: TextInputEditText,
                                          regEx:String): Boolean {
            var valid: Boolean = true
            // Pattern.matches needs the whole text to match regEx, not just a part, so extra
            // characters after a valid date make the field fail.
            if (!Pattern.matches(regEx,dateEditText.text.toString())) {
                dateEditText.error=context.resources.getString(R.string.string_error_field_date)
                dateEditText.requestFocus()
                valid = false
            }
            return valid
        }

        private fun validateTextField(context: Context,
                                      editText: EditText):Boolean {
            var valid : Boolean = true
            // isNullOrBlank treats text made only of spaces as empty, so such a field is marked
            // with the field error.
            if (editText.text.isNullOrBlank()) {
                editText.error=context.resources.getString(R.string.string_error_field)
                editText.requestFocus()
                valid = false
            }
            return valid
        }

        private fun validateTextField(context: Context,
                                      editText: TextInputEditText):Boolean {
            var valid : Boolean = true
            if (editText.text.isNullOrBlank()) {
                editText.error=context.resources.getString(R.string.string_error_field)
                editText.requestFocus()
                valid = false
            }
            return valid
        }

        public fun validateAutoCompleteTextView(context: Context, editText: AutoCompleteTextView):Boolean {
            var valid = true
            if (editText.text.isNullOrBlank()) {
                editText.error=context.resources.getString(R.string.string_error_field)
                editText.requestFocus()
                valid = false
            }
            return valid
        }

        public fun validatePhonenumberTextField(context: Context, editText: EditText):Boolean {
            var valid = true
            val toValidate = editText.text.toString()
            // A number passes only if Patterns.PHONE accepts it and it starts with "+" or "00", so
            // "+123456789" and "00123456789" pass while "0123456789" fails on its first two
            // characters.
            if (Patterns.PHONE.matcher(toValidate).matches()) {
                 if (toValidate.length > 0) {
                     val firstChar = toValidate.substring(0,1)
                     if (firstChar.contains("+")) {
                         valid = true
                     } else {
                         val firstTwo = toValidate.substring(0,2)
                         valid = (firstTwo.contains("00"))
                     }
                 } else {
                     valid = false
                 }
            } else {
                valid = false
            }
            if (!valid) {
                editText.error=context.resources.getString(R.string.string_error_phone_field)
                editText.requestFocus()
            }
            return valid
        }

        public fun validateMultiTextField(context: Context, vararg editTextCollection: EditText) : Boolean {
            var valid : Boolean = true
            for (item in editTextCollection) {
                // Once valid is false the && short-circuits, so later fields are neither checked
                // nor marked, and the error and focus stay on the first failing field.
                valid = valid && validateTextField(context, item)
            }
            return valid
        }

        // Reads the fields as decimal digits, the first field being the most significant
        public fun getNumber(vararg editTextCollection: EditText) : Int {
            var number = 0
            var position = editTextCollection.size
            // Walks from the last field back to the first, giving field i (counted from 1) the
            // weight 10^(size - i); for fields "1", "2", "3" the steps add 3*1, 2*10 and 1*100 to
            // give 123. Each field must hold text that toInt accepts, otherwise a
            // NumberFormatException is thrown.
            while (position >= 1) {
                val weight = BigInteger.valueOf(10).pow(editTextCollection.size - position).toInt()
                number += editTextCollection[position - 1].text.toString().toInt() * weight
                position--
            }
            return number
        }

        public fun getNextTypingFocus(vararg editTextCollection: EditText) {
            var index = 0
            val max = editTextCollection.size
            for (item in editTextCollection) {
                // Every field except the last gets the index of the next field as its tag, plus a
                // watcher; the last field gets neither, so typing there does not move focus.
                if (index < (max - 1)) {
                    item.tag = index+1
                    item.addTextChangedListener(object : TextWatcher{
                        override fun afterTextChanged(s: Editable) {

                        }

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            // As soon as this field holds any text, focus jumps to the field named
                            // by the tag and that field is cleared, so each field takes one entry
                            // and the next is ready for fresh input.
                            if (item.text.length > 0) {
                                editTextCollection[item.tag as Int].requestFocus()
                                editTextCollection[item.tag as Int].text.clear()
                            }
                        }

                    })
                    index++
                }
            }
        }

        /**
         * TextInputEditText extends EditText, so passing TextInputEditText arguments selects this
         * more specific overload; it stops at the first failing field in the same way.
         */
        public fun validateMultiTextField(context: Context, vararg editTextCollection: TextInputEditText) : Boolean {
            var valid : Boolean = true
            for (item in editTextCollection) {
                valid = valid && validateTextField(context,item)
            }
            return valid
        }

        public fun emailValidator(context: Context, editText: TextInputEditText): Boolean
        {
            // Leading and trailing spaces are trimmed before matching, so they do not fail the
            // check, though the widget text keeps them.
            val matches = Patterns.EMAIL_ADDRESS.matcher(editText.text.toString().trim()).matches()
            if (!matches) {
                editText.error = context.resources.getString(R.string.string_error_email_field)
                editText.requestFocus()
            }
            return matches
        }

        public fun emailValidator(context: Context, editText: EditText): Boolean
        {
            val matches = Patterns.EMAIL_ADDRESS.matcher(editText.text.toString().trim()).matches()
            if (!matches) {
                editText.error = context.resources.getString(R.string.string_error_email_field)
                editText.requestFocus()
            }
            return matches
        }

        public fun validateMultiDateTextField(context: Context, regEx: String, vararg editTextCollection: TextInputEditText) : Boolean {
            var valid : Boolean = true
            for (item in editTextCollection) {
                valid = valid && validateDateTextField(context,item,regEx)
            }
            return valid
        }

        public fun validateSpinner(context: Context, spinner: Spinner):Boolean {
            var valid : Boolean = true
            val selectedView = spinner.getSelectedView()
            // A spinner with no selected view, or one whose view is not a TextView, counts as
            // valid; only a TextView showing empty text fails.
            if (selectedView != null) {
                if (selectedView is TextView) {
                    if (selectedView.text == "") {
                        selectedView.error=context.resources.getString(R.string.string_error_field)
                        selectedView.requestFocus()
                        valid = false
                    }
                }
            }
            return valid
        }

        public fun validateSpinner(context: Context, spinner: Spinner, defaultText:String):Boolean {
            var valid : Boolean = true
            val selectedView = spinner.getSelectedView()
            if (selectedView != null) {
                if (selectedView is TextView) {
                    // Besides empty text, the placeholder defaultText also fails, and the error
                    // message is built from defaultText after a fixed prefix rather than from a
                    // string resource.
                    if (selectedView.text == "" || selectedView.text == defaultText) {
                        selectedView.error="Renseignez votre $defaultText"
                        selectedView.requestFocus()
                        valid = false
                    }
                }
            }
            return valid
        }

        public fun validateRadio(context: Context, vararg radioButton: RadioButton):Boolean {
            var valid = true
            // Only the first two buttons are read, so at least two must be passed; the check fails
            // when neither is checked, and the error goes on the first button.
            if (!radioButton[0].isChecked && !radioButton[1].isChecked) {
                radioButton[0].error=context.resources.getString(R.string.string_error_check)
                radioButton[0].requestFocus()
                valid = false
            }
            return valid
        }

        public fun validateCheckBox(context: Context,checkBox: CheckBox):Boolean {
            var valid = true
            if (!checkBox.isChecked) {
                checkBox.error=context.resources.getString(R.string.string_error_check)
                checkBox.requestFocus()
                valid = false
            }
            return valid
        }

        public fun dateFormat(date:String):String {
            // Joda DateTime parses an ISO-8601 string and places it in the default time zone, so
            // the day printed is the day in that zone.
            val dateMoment = DateTime(date)
            val month = dateMoment.monthOfYear().get()
            // A day or month below 10 gets a leading zero, so month 3 becomes "03" and day 12
            // stays "12"; the result has the form day-month-year.
            val monthText = if(month.toString().length < 2) "0$month" else month.toString()

            val day: Int? = dateMoment.dayOfMonth().get()
            val dayText = if(day.toString().length < 2) "0$day" else day.toString()

            return "$dayText-"+"$monthText-"+"${dateMoment.year().get()}"
        }

        public fun validatePassword(context: Context, editText: EditText):Boolean {
            var valid = true
            val text = editText.text!!.toString()
            // Only the length is checked, so any text of four or more characters passes, spaces
            // included.
            if(text.length < 4) {
                editText.error = context.resources.getString(R.string.string_error_size_field)
                editText.requestFocus()
                valid = false
            }
            return valid
        }

        public fun passwordWatcher(context: Context, password:EditText, confirmPassword:EditText, error:String, infoText:TextView):Boolean {
            var valid = true
            // The comparison runs only when confirmPassword changes, so editing password afterward
            // does not refresh the error or infoText.
            confirmPassword.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // On a mismatch the error goes on confirmPassword and infoText is shown; on a
                    // match infoText becomes INVISIBLE, which still keeps its space in the layout.
                    if (password.text.toString() != confirmPassword.text.toString()) {
                        confirmPassword.error = error
                        infoText.visibility = View.VISIBLE
                        valid = false
                    } else {
                        infoText.visibility = View.INVISIBLE
                        valid = true
                    }
                }
            })
            return valid
        }

        public fun passwordMatch(password:EditText, confirmPassword:EditText):Boolean {
            // Plain case-sensitive equality with no trimming, so a trailing space in one field
            // makes the two differ.
            return password.text!!.toString() == confirmPassword.text.toString()
        }
    }
}
