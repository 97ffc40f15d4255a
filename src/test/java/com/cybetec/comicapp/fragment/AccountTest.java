/*
 * Drives the account screens against the API server held by the class rule. Each test checks what
 * reaches the UI, the session in SessionPreference and the work queued with WorkManager. Tests log
 * in through AccountTestSupport.logIn with a username from account(), whose email is that name
 * plus "@mail.example". They reach the login and register pages with connexion() and page().
 * Dialogs are read and answered with TestUtil.dialogMessage and clickDialog, and MainActivity
 * screens are opened with TestUtil.main and a side key, after which the main looper is idled so
 * the fragment is in place.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.clickDialog;
import static com.cybetec.comicapp.TestUtil.dialogMessage;
import static com.cybetec.comicapp.TestUtil.main;
import static com.cybetec.comicapp.fragment.AccountTestSupport.account;
import static com.cybetec.comicapp.fragment.AccountTestSupport.connexion;
import static com.cybetec.comicapp.fragment.AccountTestSupport.logIn;
import static com.cybetec.comicapp.fragment.AccountTestSupport.page;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.ConnexionRegisterActivity;
import com.cybetec.comicapp.EditAccountActivity;
import com.cybetec.comicapp.Home;
import com.cybetec.comicapp.LegalActivity;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.User;
import com.cybetec.comicapp.rest_api.HttpServiceManger;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Logging in, registering, editing the account, logging out, About and Settings, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    /**
     * Logging in enqueues WorkManager work, so the test WorkManager is set up before every test.
     */
    @Before
    public void workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginRefusesABlankFieldThenOpensTheLibraryWithASession() throws Exception {
        String name = account();
        ConnexionRegisterActivity activity = connexion();
        Fragment login = page(activity, 0);
        // Pressing login with the fields empty puts the blank-field error on the first field.
        login.requireView().findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.string_error_field), ((EditText) login.requireView().findViewById(R.id.editText1)).getError().toString());

        ConnexionRegisterActivity done = logIn(name);
        // The activity that logIn returns has queued MainActivity on the Library side, marked
        // from_home.
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Library", next.getStringExtra("side_key"));
        assertTrue(next.getBooleanExtra("from_home", false));
        SessionPreference session = new SessionPreference(done);
        assertTrue(session.isLoggedIn());
        assertEquals(name + "@mail.example", session.getUserDetails().get("email"));
        // get() blocks on WorkManager's future; one login leaves exactly one job tagged
        // sync_local_to_remote.
        List<WorkInfo> sync = WorkManager.getInstance(done).getWorkInfosByTag("sync_local_to_remote").get();
        assertEquals(1, sync.size());
        // A second login must not add a second sync job.
        logIn(name);
        assertEquals(1, WorkManager.getInstance(done).getWorkInfosByTag("sync_local_to_remote").get().size());
    }

    @Test
    public void registerUsesTheCountriesChecksTheFieldsAndLinksTheLegalTexts() {
        ConnexionRegisterActivity activity = connexion();
        Fragment register = page(activity, 1);
        Spinner countries = register.requireView().findViewById(R.id.spinner);
        // The countries arrive asynchronously; six are served and Cameroon ends up selected.
        assertTrue(waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 6));
        assertEquals("Cameroon", countries.getSelectedItem());

        CheckBox legal = register.requireView().findViewById(R.id.legal_checkbox);
        // The legal checkbox text holds two ClickableSpans, and the first one opens LegalActivity.
        ClickableSpan[] links = ((android.text.Spanned) legal.getText()).getSpans(0, legal.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(legal);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), terms.getComponent().getClassName());

        String name = "newreader";
        // Each one-element array holds a field id; the mail field gets the name plus
        // "@mail.example" and the other three get the bare name.
        for (int[] field : new int[][] {{R.id.first}, {R.id.nme2}, {R.id.user_name}, {R.id.mail2}})
            ((EditText) register.requireView().findViewById(field[0])).setText(field[0] == R.id.mail2 ? name + "@mail.example" : name);
        EditText phone = register.requireView().findViewById(R.id.phone_number);
        phone.setText("699123456");
        ((EditText) register.requireView().findViewById(R.id.pwd2)).setText("secret1");
        ((EditText) register.requireView().findViewById(R.id.pwd3)).setText("secret1");
        EditText birth = register.requireView().findViewById(R.id.editText4);
        birth.setText("31-1-1990");
        // The text shows the date day first, while the tag holds it year first; both are set.
        birth.setTag("1990-1-31");
        ((RadioButton) register.requireView().findViewById(R.id.radioButton)).setChecked(true);
        legal.setChecked(true);
        // Every other field is filled, and the only error that comes back is on the phone number,
        // which still lacks the +237 of the retry below.
        register.requireView().findViewById(R.id.button2).performClick();
        assertEquals(activity.getString(R.string.string_error_phone_field), phone.getError().toString());

        phone.setText("+237699123456");
        register.requireView().findViewById(R.id.button2).performClick();
        // With the international number, the server accepts the account and a success dialog
        // shows; its positive button returns the pager to login, page 0.
        assertTrue(waitFor(() -> activity.getString(R.string.success).equals(dialogMessage())));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Logging in with the new name shows that the account now exists on the server.
        logIn(name);
    }

    @Test
    public void registerAndEditAccountSayWhenTheCountriesCannotBeLoaded() throws Exception {
        // The test logs in first, so EditAccountActivity opens on an account.
        logIn(account());
        // Inside api.unreachable both screens have to show a dialog, and the register page has to
        // show the unknown_error text.
        api.unreachable(() -> {
            Robolectric.buildActivity(EditAccountActivity.class).setup();
            assertTrue(waitFor(() -> dialogMessage() != null));
            ConnexionRegisterActivity activity = connexion();
            assertTrue(waitFor(() -> activity.getString(R.string.unknown_error).equals(dialogMessage())));
        });
    }

    @Test
    public void editingTheAccountSavesItOnTheServerAndInTheSession() {
        logIn(account());
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        Spinner countries = edit.findViewById(R.id.edit_spinner);
        assertTrue(waitFor(() -> countries.getAdapter() != null));
        // The spinner comes preset to the account's country, and the first-name field to its first
        // name.
        assertEquals("Cameroon", countries.getSelectedItem());
        EditText first = edit.findViewById(R.id.edit_first);
        assertEquals("Ada", first.getText().toString());
        first.setText("Adaeze");
        edit.findViewById(R.id.button2).performClick();
        SessionPreference session = new SessionPreference(edit);
        // The session takes the new first name asynchronously, so the test polls for it.
        assertTrue(waitFor(() -> "Adaeze".equals(session.getUserDetails().get("firstname"))));
        EditAccountActivity again = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        // A fresh screen shows the stored birth date day first, with two digits in each part:
        // 31-01-1990.
        assertEquals("31-01-1990", ((EditText) again.findViewById(R.id.edit_bday)).getText().toString());
    }

    @Test
    public void myAccountShowsTheProfileAndLogsOutToHome() {
        logIn(account());
        MainActivity main = main("Connexion");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(account instanceof MyAccountFragment);
        RecyclerView list = account.requireView().findViewById(R.id.my_account_recycler);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // Row 0 shows the first and last names joined by a space; row() lays the list out tall
        // enough for that row to exist.
        assertEquals("Ada Nkemelu", ((TextView) row(list, 0).findViewById(R.id.my_account_name)).getText().toString());

        row(list, 0).findViewById(R.id.logout).performClick();
        assertEquals(main.getString(R.string.logout_alert), dialogMessage());
        // Confirming the logout alert ends the session and starts Home, which is read from the
        // application's queue.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new SessionPreference(main).isLoggedIn());
        assertEquals(Home.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensTheLegalTextsAndSettingsShows() {
        MainActivity main = main("About");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment about = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The terms link opens LegalActivity, which titles itself with the cgu string and loads
        // CGU_en.html from the assets into its WebView.
        about.requireView().findViewById(R.id.about_use).performClick();
        Intent legal = shadowOf(main).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        LegalActivity terms = Robolectric.buildActivity(LegalActivity.class, legal).setup().get();
        assertEquals(terms.getString(R.string.cgu), ((androidx.appcompat.widget.Toolbar) terms.findViewById(R.id.legal_toolbar)).getTitle().toString());
        assertEquals("file:///android_asset/CGU_en.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.legal_wv)).getLastLoadedUrl());

        // displaySelectedScreen swaps the content frame in place; once the looper has run, the
        // frame holds SettingFragment.
        main.displaySelectedScreen("Settings");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
    }
}
