/*
 * Robolectric tests of the cart screen against a local test API server that is started once for
 * the class. Before each test, the catalogue is synced and the episodes with ids 2 and 5 are put
 * in the cart preference, so every test begins with two items. The first test covers the total,
 * swipe removal with undo, and emptying through a confirm dialog. The second covers the empty
 * cart's link to the library. The third logs in and checks out, through to the payment screen's
 * refusal.
 */
package com.cybetec.comicapp;

import static com.cybetec.comicapp.TestUtil.clickDialog;
import static com.cybetec.comicapp.TestUtil.dialogMessage;
import static com.cybetec.comicapp.TestUtil.episode;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.syncCatalogue;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.fragment.AccountTestSupport;
import com.cybetec.comicapp.helpers.CustomSharedPreference;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The cart, and checkout through to the payment screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * As a class rule, the server starts before the first test and stops after the last, and the
     * app's API setting points at it meanwhile.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private CustomSharedPreference cart;

    @Before
    public void twoEpisodesInTheCart() {
        // Installs the test WorkManager before anything in the sync asks WorkManager for its
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        List<Episode> episodes = syncCatalogue();
        cart = new CustomSharedPreference(RuntimeEnvironment.getApplication());
        cart.addEpisode(episode(episodes, 2));
        cart.addEpisode(episode(episodes, 5));
    }

    private static String text(CartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartListsItsTotalRemovesWithUndoAndEmpties() throws Exception {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.cart_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The total is the server's prices summed and shown with one decimal and the currency
        // code.
        assertEquals("750.0 XAF", text(activity, R.id.montantTotal));

        // ItemTouchHelper keeps its callback in a private field. Reflection finds the helper among
        // the list's decorations, so onSwiped can be called directly without a drag. If no helper
        // is attached, swipe stays null and the next line throws.
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        // A left swipe on row 0 removes the episode with id 2 at once, leaving 5.
        swipe.onSwiped(list.getChildViewHolder(row(list, 0)), ItemTouchHelper.LEFT);
        assertEquals(1, cart.getSize());
        assertEquals(5, cart.loadEpisodes().get(0).getId());
        // Running the main looper shows the snackbar, so its undo action can be found and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Undo puts episode 2 back at the front and restores the total.
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertEquals(2, cart.getSize());
        assertEquals(2, cart.loadEpisodes().get(0).getId());
        assertEquals("750.0 XAF", text(activity, R.id.montantTotal));

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(activity.getString(R.string.delete_alert), dialogMessage());
        // The dialog's positive button must be tinted with the app's primary colour.
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).getCurrentTextColor());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, cart.getSize());
        // Emptying the cart also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyCartLeadsToTheLibrary() {
        // Removes the two items added before each test, so the screen opens empty.
        cart.clearAll();
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());
        activity.findViewById(R.id.go_to_library).performClick();
        Intent library = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into MainActivity, to check that its side_key extra
        // selects the library.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, library).setup().get();
        assertEquals("Library", main.getIntent().getStringExtra("side_key"));
    }

    @Test
    public void checkoutSendsTheOrderAndShowsTheUnpaidAnswer() {
        // Logging in comes first, so checkout sees a session. Clearing the started activities
        // leaves only checkout's launch to be checked.
        AccountTestSupport.logIn(AccountTestSupport.account());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        activity.findViewById(R.id.button).performClick();
        // The order answer arrives asynchronously, so waitFor polls until the payment screen is
        // launched.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Paiement.class.getName(), pay.getComponent().getClassName());

        Paiement paiement = Robolectric.buildActivity(Paiement.class, pay).setup().get();
        TextView message = paiement.findViewById(R.id.paiement_message);
        assertTrue(waitFor(() -> message.getText().length() > 0));
        // The server answers the order as unpaid, so the refusal text shows and the payment page
        // stays hidden.
        assertEquals(paiement.getString(R.string.payment_refused), message.getText().toString());
        assertEquals(View.GONE, paiement.findViewById(R.id.paiement_page).getVisibility());
    }
}
