/*
 * Helpers that create a user account through the HTTP user service and then sign it in by driving
 * the login screen. account() registers a numbered user and blocks on waitFor until the register
 * success callback has set a flag. logIn() builds the connexion activity and moves its pager to
 * the login page with page(). It then types the username and the shared password, clicks the
 * button, and waits until the activity has started another activity. The static counter is shared
 * by every caller, so successive calls get distinct usernames.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cybetec.comicapp.ConnexionRegisterActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.model.User;
import com.cybetec.comicapp.rest_api.HttpServiceManger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Accounts for the tests: made on the API stand-in, and logged in through the login screen. */
public final class AccountTestSupport {
    /**
     * Counter behind the usernames; it is never reset, so names do not repeat while the class
     * stays loaded.
     */
    private static int accounts;

    private AccountTestSupport() {
    }

    /** A fresh account on the server; returns its username (password "secret1"). */
    public static String account() {
        // Pre-increment makes the first call produce reader1, the second reader2, and so on; the
        // email is derived from the same name.
        String name = "reader" + (++accounts);
        // Atomic so the flag written inside the callback is seen by the test thread that waits on
        // it.
        AtomicBoolean done = new AtomicBoolean();
        // The success callback only flips the flag and the failure callback does nothing, so a
        // failed register shows up as the waitFor assertion below failing.
        new HttpServiceManger().userService.register(
                new User("Cameroon", "Ada", "Nkemelu", "Female", name, name + "@mail.example", "secret1", "+237699000000", true, "1990-01-31"),
                reply -> { done.set(true); return null; }, cause -> null);
        assertTrue(waitFor(done::get));
        return name;
    }

    /**
     * Opens the login/register activity with tag HOME_TAG and runs it through setup(), which takes
     * it through create, start, resume and visible.
     */
    public static ConnexionRegisterActivity connexion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnexionRegisterActivity.class).putExtra("tag", "HOME_TAG");
        return Robolectric.buildActivity(ConnexionRegisterActivity.class, intent).setup().get();
    }

    /**
     * Returns the page for position: position 0 returns the fragment that is a LoginFragment, and
     * any other position returns the first attached fragment that is not one.
     */
    public static Fragment page(ConnexionRegisterActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // Idling the main looper lets the pager attach the fragment for the new item before the
        // fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if ((position == 0) == (f instanceof LoginFragment)) return f;
        throw new AssertionError("No page " + position);
    }

    /** Logs in through the login screen, as the user does; returns that screen. */
    public static ConnexionRegisterActivity logIn(String name) {
        ConnexionRegisterActivity activity = connexion();
        // Page 0 is the login form.
        Fragment login = page(activity, 0);
        ((EditText) login.requireView().findViewById(R.id.editText1)).setText(name);
        ((EditText) login.requireView().findViewById(R.id.editText3)).setText("secret1");
        // The login outcome is observed only as a started activity, so the wait uses
        // peekNextStartedActivity, which leaves that intent queued for the caller to read.
        login.requireView().findViewById(R.id.button).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return activity;
    }

}
