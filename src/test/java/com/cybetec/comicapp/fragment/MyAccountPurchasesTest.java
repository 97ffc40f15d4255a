/*
 * Tests the purchased-episode flow in My account. A new account logs in, the test writes a sale of
 * episode 2 under that user's clients node in the realtime database, and MainActivity opened on
 * Connexion lists it. The episode is then downloaded until its .cbz.pri file exists and its button
 * reads read. A second tap starts ViewerActivity, and the context menu frees the downloaded file.
 * Finally the user logs out, and the client and sale stores must stay empty even after the sale is
 * written again.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.clickDialog;
import static com.cybetec.comicapp.TestUtil.main;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static com.cybetec.comicapp.fragment.AccountTestSupport.account;
import static com.cybetec.comicapp.fragment.AccountTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.viewer.ViewerActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A purchase, which only the payment side writes into the realtime database (here the test
 * does), shows in My account, downloads, reads and frees its space.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountPurchasesTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    /**
     * WorkManager is put in test mode before each test, and a fixed ANDROID_ID is set for the
     * device.
     */
    @Before
    public void device() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
    }

    /** What the payment side writes for a bought episode 2. */
    private static void buy(String clientKey, int userId) {
        Map<String, Object> sale = new HashMap<>();
        sale.put("id", 2);
        sale.put("author", "Awa Ndiaye");
        sale.put("cover", api.server.base() + "files/episode-2.png");
        sale.put("date", Map.of("date", "2024-06-20"));
        sale.put("genre", "Adventure");
        sale.put("isdawnload", false);
        sale.put("isoneshot", false);
        sale.put("json", api.server.base() + "files/episode-2.json");
        sale.put("zip", api.server.base() + "files/episode-2.cbz");
        sale.put("numero", 2);
        sale.put("style", "Franco-Belgian");
        sale.put("titre", "Dry Season");
        sale.put("script", "Awa Ndiaye");
        sale.put("payant", true);
        sale.put("language", "en_GB");
        sale.put("story", "Awa Ndiaye");
        sale.put("color", "Kofi Mensah");
        Map<String, Object> client = new HashMap<>();
        client.put("identifiant", userId);
        client.put("email", "buyer@mail.example");
        client.put("nom", "Buyer");
        client.put("phone", "+237699000001");
        client.put("episodes", Map.of("sale-1", sale));
        ApplicationController.Companion.getRealTimeDatabase().getReference("clients").child(clientKey).setValue(client);
    }

    @Test
    public void aBoughtEpisodeShowsDownloadsReadsAndFreesItsSpace() {
        logIn(account());
        // The logged-in user's id, read from the session preferences, names the client node and
        // fills identifiant.
        int userId = Integer.parseInt(new SessionPreference(RuntimeEnvironment.getApplication()).getUserDetails().get("id"));
        buy("client-" + userId, userId);

        MainActivity main = main("Connexion");
        shadowOf(Looper.getMainLooper()).idle();
        MyAccountFragment account = (MyAccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = account.requireView().findViewById(R.id.my_account_recycler);
        // Two rows: row 0 is the account header, which holds the logout button, and row 1 is the
        // bought episode.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // The title combines titre and numero.
        assertEquals("Dry Season #2", ((TextView) row(list, 1).findViewById(R.id.title1)).getText().toString());

        Button button = row(list, 1).findViewById(R.id.btnprice1);
        assertEquals(main.getString(R.string.download), button.getText().toString());
        // Tapping download must produce the .cbz.pri file and change the button label to read.
        button.performClick();
        File folder = new File(main.getExternalFilesDir(null), "AfricanComics");
        assertTrue(waitFor(() -> new File(folder, "episode-2.cbz.pri").exists()
                && main.getString(R.string.read).equals(((Button) row(list, 1).findViewById(R.id.btnprice1)).getText().toString())));

        // Clears queued intents so the wait below sees only the one from tapping read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(list, 1).findViewById(R.id.btnprice1).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), read.getComponent().getClassName());

        // The long click precedes the delete item, and the downloaded zip must be gone afterwards.
        row(list, 1).findViewById(R.id.listItem).performLongClick();
        account.onContextItemSelected(new RoboMenuItem(R.id.action_delete_files));
        assertFalse(new File(folder, "episode-2.cbz.pri").exists());

        // Logging out, confirmed in the dialog, empties the client and episodeSales stores.
        row(list, 0).findViewById(R.id.logout).performClick();
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(store("client.realm").isEmpty() && store("episodeSales.realm").isEmpty());
        // A sale written after logout must not fill the stores again.
        buy("client-" + userId, userId);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store("client.realm").isEmpty() && store("episodeSales.realm").isEmpty());
    }
}
