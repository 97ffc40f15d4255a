/*
 * Tests the cart helper and the session helper against the Robolectric application. The cart test
 * covers duplicate episodes, the price total, edits by position and clearing. The session test
 * checks the map keys that stored user details come back under. The last test calls the cart's
 * clear-and-redirect and expects it to end the session as well, then start Home with a cleared
 * task.
 */
package com.cybetec.comicapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cybetec.comicapp.Home;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SessionAndCartTest {
    /**
     * The application object Robolectric creates for each test; every helper here is built over
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the id and the price vary: the id fills two argument slots and the title. Two calls
     * with the same id therefore differ at most by price.
     */
    static Episode episode(int id, String price) {
        return new Episode("Awa Ndiaye", id, 1, "", "", 12, 0, "Episode " + id, "", true, "English", "Adventure", "Manga", "Serie", 0, "", "", "", "", price, id);
    }

    @Test
    public void cartCountsEachEpisodeOnceAndSumsThePrices() {
        CustomSharedPreference cart = new CustomSharedPreference(app);
        cart.addEpisode(episode(1, "500.0 XAF"));
        cart.addEpisode(episode(2, "250.0 XAF"));
        // Adding episode 1 again must not grow the cart: the size stays 2 and the total is 500 +
        // 250 = 750, so the price text "500.0 XAF" is expected to be read as a number.
        cart.addEpisode(episode(1, "500.0 XAF"));
        assertEquals(2, cart.getSize());
        assertEquals(750.0, cart.getTotalAmount(), 0.001);
        assertTrue(cart.findEpisode(episode(2, "250.0 XAF")));

        // Position 0 holds episode 1 because it was added first, so removing it leaves only
        // episode 2.
        cart.removeEpisodeAtPosition(0);
        assertFalse(cart.findEpisode(episode(1, "")));
        // Reinserting at position 0 must put the episode back at the front of the loaded list.
        cart.addEpisodeAtPosition(episode(1, "500.0 XAF"), 0);
        assertEquals(1, cart.loadEpisodes().get(0).getId());

        cart.clearAll();
        assertEquals(0.0, cart.getTotalAmount(), 0.001);
    }

    @Test
    public void sessionKeepsTheUserUnderTheKeysTheScreensRead() {
        // Before any login the session reports logged out and has no token, so these checks rely
        // on the helper starting empty.
        SessionPreference session = new SessionPreference(app);
        assertFalse(session.isLoggedIn());
        assertNull(session.getTokenSession());
        User user = new User("Cameroon", "Ada", "Nkemelu", "Female", "ada", "ada@mail.example", "", "+237699000000", true, "1990-01-31");
        // The id is set apart from the constructor and is expected back from getUserDetails as the
        // string "7", since the details map holds only strings.
        user.setId(7);
        session.createLoginSession(user);
        session.storeTokenSession("t0k3n");

        HashMap<String, String> details = session.getUserDetails();
        assertTrue(session.isLoggedIn());
        assertEquals("7", details.get("id"));
        assertEquals("ada@mail.example", details.get("email"));
        assertEquals("Ada", details.get("firstname"));
        assertEquals("Nkemelu", details.get("lastname"));
        assertEquals("ada", details.get("username"));
        assertEquals("+237699000000", details.get("phone_number"));
        assertEquals("1990-01-31", details.get("date_of_birth"));
        assertEquals("Cameroon", details.get("country"));
        assertEquals("t0k3n", session.getTokenSession());
    }

    @Test
    public void remoteLogoutEmptiesCartAndSessionThenLeavesForHome() {
        SessionPreference session = new SessionPreference(app);
        // An empty User is enough to mark the session as logged in; only the logout matters here.
        session.createLoginSession(new User());
        session.storeTokenSession("t0k3n");
        CustomSharedPreference cart = new CustomSharedPreference(app);
        cart.addEpisode(episode(3, "750.0 XAF"));

        // The call is made on the cart, yet the session assertions below expect it to clear the
        // login and token too.
        cart.clearAllAndRedirect();

        assertFalse(session.isLoggedIn());
        assertNull(session.getTokenSession());
        assertEquals(0, cart.getSize());
        // The Home start is read from the application shadow, because no activity launched it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        // The task-clearing flag is what stops Back from returning to the screens open before
        // logout.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
