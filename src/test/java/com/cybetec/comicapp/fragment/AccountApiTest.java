/*
 * Calls the user service of HttpServiceManger and the application's login directly, with no
 * screen, against the API server held by the class rule. Each callback stores its result in an
 * AtomicReference that TestUtil.waitFor polls while the main looper runs. An ignored failure
 * callback therefore shows up as a wait that times out.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.model.Jeton;
import com.cybetec.comicapp.model.User;
import com.cybetec.comicapp.model.UserAuthDTO;
import com.cybetec.comicapp.rest_api.HttpServiceManger;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The account calls through the app's own HTTP component, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    @Before
    public void workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
    }

    /**
     * The name serves both as the username and as the part of the email before the @; every other
     * field is fixed.
     */
    static User newUser(String name) {
        return new User("Cameroon", "Ada", "Nkemelu", "Female", name, name + "@mail.example", "secret1", "+237699000000", true, "1990-01-31");
    }

    @Test
    public void registerLogInAndReadMeWithTheBearerToken() {
        HttpServiceManger manager = new HttpServiceManger();
        AtomicReference<String> registered = new AtomicReference<>();
        // The Kotlin callbacks return Unit, hence return null. Each test registers its own name,
        // so no test relies on another's account.
        manager.userService.register(newUser("ada"), reply -> { registered.set(reply); return null; }, cause -> null);
        assertTrue(waitFor(() -> registered.get() != null));

        LoginFragment login = new LoginFragment();
        // The fragment is never shown; it is injected only so that its artefactsService can be
        // handed to login.
        ApplicationController.Companion.getMInstance().getHttpComponent().inject(login);
        UserAuthDTO auth = new UserAuthDTO();
        auth.setEmail("ada");
        auth.setUsername("ada");
        auth.setPassword("secret1");
        // blockingFirst holds the test thread until the first Jeton arrives, so no looper wait is
        // needed here.
        Jeton jeton = ApplicationController.Companion.getMInstance().login(auth, login.artefactsService).blockingFirst();

        AtomicReference<User> me = new AtomicReference<>();
        AtomicReference<String> refused = new AtomicReference<>();
        manager.userService.me(jeton.getToken(), user -> { me.set(user); return null; }, cause -> null);
        // A made-up token has to reach the failure callback, with 401 in its message.
        manager.userService.me("not-a-token", user -> null, cause -> { refused.set(cause); return null; });
        assertTrue(waitFor(() -> me.get() != null && refused.get() != null));
        assertEquals("ada@mail.example", me.get().getEmail());
        assertTrue(refused.get(), refused.get().contains("401"));
    }

    @Test
    public void aTakenUsernameIsRefused() {
        HttpServiceManger manager = new HttpServiceManger();
        AtomicReference<String> first = new AtomicReference<>(), second = new AtomicReference<>();
        manager.userService.register(newUser("bob"), reply -> { first.set(reply); return null; }, cause -> null);
        assertTrue(waitFor(() -> first.get() != null));
        // The server already holds the first bob, so the second registration has to fail with a
        // message containing 500.
        manager.userService.register(newUser("bob"), reply -> null, cause -> { second.set(cause); return null; });
        assertTrue(waitFor(() -> second.get() != null));
        assertTrue(second.get(), second.get().contains("500"));
    }
}
