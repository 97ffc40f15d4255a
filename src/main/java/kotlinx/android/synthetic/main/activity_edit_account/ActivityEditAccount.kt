/*
 * The views of layout activity_edit_account, as properties of the activity, under the package
 * and names that Kotlin Android Extensions gives them (its compiler plugin does not run in this
 * build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_edit_account

import android.app.Activity

import com.cybetec.comicapp.R

/**
 * Each read searches the activity's view tree again, so nothing is cached between reads.
 */
val Activity.edit_parent: android.view.View
    get() = findViewById(R.id.edit_parent)

/**
 * findViewById is generic, so the view is cast to the declared type at the point of reading. A
 * view of another class with this id fails there with a ClassCastException.
 */
val Activity.edit_toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.edit_toolbar)

/**
 * This is an extension on every Activity, but it finds a view only when the current content holds
 * this id.
 */
val Activity.edit_first: android.widget.EditText
    get() = findViewById(R.id.edit_first)

val Activity.edit_nme2: android.widget.EditText
    get() = findViewById(R.id.edit_nme2)

val Activity.edit_user_name: android.widget.EditText
    get() = findViewById(R.id.edit_user_name)

val Activity.edit_mail2: android.widget.EditText
    get() = findViewById(R.id.edit_mail2)

val Activity.edit_phone_number: android.widget.EditText
    get() = findViewById(R.id.edit_phone_number)

val Activity.edit_bday: android.widget.EditText
    get() = findViewById(R.id.edit_bday)

/**
 * The country row is made of three lookups: a container, a text view and a button.
 */
val Activity.edit_country_parent: android.view.View
    get() = findViewById(R.id.edit_country_parent)

val Activity.edit_country_tv: android.widget.TextView
    get() = findViewById(R.id.edit_country_tv)

val Activity.edit_country_btn: android.view.View
    get() = findViewById(R.id.edit_country_btn)

/**
 * The spinner, its container and its cancel view are looked up separately.
 */
val Activity.edit_spinner_parent: android.view.View
    get() = findViewById(R.id.edit_spinner_parent)

val Activity.edit_spinner: android.widget.Spinner
    get() = findViewById(R.id.edit_spinner)

val Activity.cancel_country_spinner: android.view.View
    get() = findViewById(R.id.cancel_country_spinner)

/**
 * The password button, container, field and toggle are each found by their own id.
 */
val Activity.edit_pwd_btn: android.widget.TextView
    get() = findViewById(R.id.edit_pwd_btn)

val Activity.edit_pwd_parent: android.view.View
    get() = findViewById(R.id.edit_pwd_parent)

val Activity.edit_pwd: android.widget.EditText
    get() = findViewById(R.id.edit_pwd)

val Activity.edit_pwd_toggle: android.view.View
    get() = findViewById(R.id.edit_pwd_toggle)

/**
 * This property is typed as a Button, while the other buttons here are typed as a View or a
 * TextView.
 */
val Activity.button2: android.widget.Button
    get() = findViewById(R.id.button2)
