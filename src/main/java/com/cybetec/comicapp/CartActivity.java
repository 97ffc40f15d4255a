/*
 * Shows the shopping cart of episodes kept in CustomSharedPreference, with its total in XAF, and
 * lets the user remove rows, clear the cart or go to checkout. onCreate loads the stored episodes
 * and total, builds the list and a localized warning, and wires the checkout button. That button
 * asks UserService for the current user before opening either Paiement or the login/registration
 * screen. Swiping a row left removes it from the stored cart with an undo snackbar, swiping right
 * opens its series, and onChildDraw paints a colored background and icon behind the moving row.
 * Each change writes to the store first, then calls forceListUpdate and rereads the total, and
 * onResume repeats that refresh.
 */
package com.cybetec.comicapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.adapter.CartRecyclerAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.CommandPay;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.FlatMapQuery;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.Loading;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

public class CartActivity extends HttpActivity {
    public static final String TAG = "CART_TAG";
    /**
     * Loaded once in onCreate from the preference store and indexed by adapter position in the
     * swipe callbacks to find the swiped episode.
     */
    ArrayList<Episode> episodes;
    public TextView totalTv;
    /**
     * Set by the checkout callbacks and read only to decide whether the slide transition is
     * applied after starting the next screen.
     */
    private boolean goingToPaiement = false;
    private CartRecyclerAdapter recyclerAdapter;
    /**
     * Backgrounds painted behind a row while it is swiped: red for a left swipe (remove) and
     * yellow for a right swipe (series).
     */
    private ColorDrawable removeColor, serieColor;
    private Drawable removeIcon, serieIcon;
    private RecyclerView recyclerView;
    Button checkBtn;
    private RelativeLayout relNoItem;
    private Button goTo;
    /**
     * True for any French locale whatever its country, e.g. fr_FR or fr_CA, and picks which
     * warning sentence is shown.
     */
    private Boolean isFrench;
    private TextView warning;
    @Inject
    @Named("secure")
    ArtefactsService artefactsService;
    @Inject
    UserService userService;

    //sharedPreference
    CustomSharedPreference customSharedPreference;
    SessionPreference session;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getHttpComponent().inject(this);

        customSharedPreference = new CustomSharedPreference(getApplicationContext());
        session = new SessionPreference(getApplicationContext());

        recyclerView = findViewById(R.id.cart_recycler);
        totalTv = findViewById(R.id.montantTotal);
        checkBtn = findViewById(R.id.button);
        scrollView = findViewById(R.id.cart_scrollview);
        relNoItem = findViewById(R.id.no_item);
        goTo = findViewById(R.id.go_to_library);
        warning = findViewById(R.id.warning_text);

        isFrench = Locale.getDefault().getLanguage().equals("fr");

        if (isFrench){
            // The letter N is a placeholder that the ImageSpan replaces with the trash icon. In
            // this sentence "Veillez " covers indices 0 to 7, "à " covers 8 to 9 and "vider "
            // covers 10 to 15, so N sits at index 16 and the span runs from 16 to 17.
            SpannableString span = new SpannableString("Veillez à vider N le panier après avoir terminé le paiement.");
            span.setSpan(new ImageSpan(this,R.drawable.ic_warning_trash), 16, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            warning.setText(span);
        }
        else {
            // Same placeholder scheme: "Make sure to empty " covers indices 0 to 18, so N is at
            // index 19 and the span covers 19 to 20. Editing either sentence means recomputing
            // these offsets.
            SpannableString span = new SpannableString("Make sure to empty N the cart after completing the payment.");
            span.setSpan(new ImageSpan(this,R.drawable.ic_warning_trash), 19, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            warning.setText(span);
        }

        removeColor = new ColorDrawable(getResources().getColor(R.color.red));
        serieColor = new ColorDrawable(getResources().getColor(R.color.yellow));

        serieIcon = ContextCompat.getDrawable(this, R.drawable.ic_series);
        // SRC_IN keeps the icon's shape from its alpha and fills it with black, so the series icon
        // stays visible on the yellow background.
        serieIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
        removeIcon = ContextCompat.getDrawable(this,R.drawable.ic_cross);

        //creating toolBar
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.panier));

        toolbar.setNavigationOnClickListener(v->
                onBackPressed()
        );

        // adapter Configuration
        episodes = customSharedPreference.loadEpisodes();// Get basket  episodes

        recyclerAdapter = new CartRecyclerAdapter(this, episodes);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer scroll view moves the whole page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(recyclerAdapter);

        //setting the total amount anytime activity is created
        Double amount = customSharedPreference.getTotalAmount();
        // The Double is concatenated as is, so a total of 1500 shows as "1500.0 XAF".
        totalTv.setText(amount+" XAF");


        checkBtn.setOnClickListener(v -> {
            Loading.INSTANCE.show(this, recyclerView);
            // A missing session token is sent as an empty string so the call is still made. The
            // success branch still checks session.isLoggedIn before choosing Paiement, while the
            // error branch always leads to the login screen.
            userService.me(session.getTokenSession() == null ? "" : session.getTokenSession(),
                    result -> {
                        Loading.INSTANCE.close();
                        // Navigation is posted 50 ms after the loader is closed. The logged-in
                        // case gets the slide transition, and the other case passes TAG so the
                        // login screen knows it was opened from the cart.
                        new Handler().postDelayed(() -> {
                            Intent intent;
                            if (session.isLoggedIn()){
                                goingToPaiement = true;
                                intent = new Intent(this,Paiement.class);
                            } else {
                                goingToPaiement = false;
                                intent = new Intent(this, ConnexionRegisterActivity.class);
                                // TAG identifies the cart as the caller of the login screen.
                                intent.putExtra("tag",TAG);
                            }
                            startActivity(intent);
                            if (goingToPaiement) this.overridePendingTransition(R.anim.slide_in_left,R.anim.slow_out_activity);

                        }, 50);

                        return null;
                    },
                    err -> {
                        Loading.INSTANCE.close();
                        goingToPaiement = false;
                        Intent intent = new Intent(this, ConnexionRegisterActivity.class);
                        intent.putExtra("tag",TAG);
                        startActivity(intent);

                        return null;
                    });
        });

        // With no stored episodes the cart content is hidden and the empty-cart layout with its
        // library button is shown instead.
        if (recyclerView == null || recyclerAdapter.getItemCount() == 0 || episodes.isEmpty()){
            scrollView.setVisibility(View.GONE);
            relNoItem.setVisibility(View.VISIBLE);
        }

        goTo.setOnClickListener(v-> {
            Intent intent = new Intent(CartActivity.this,MainActivity.class);
            intent.putExtra("side_key", "Library");
            // CLEAR_TOP makes an existing MainActivity in the back stack come forward with the
            // activities above it closed, and the extra names the section to open.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // Must run after the adapter and the drawables are set, since the swipe callback uses
        // both.
        enableSwipe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart, menu);
        return true;
    }

    /**
     * The order of the cart's episodes for the signed-in user, as Paiement sends it.
     */
    static CommandPay loadData(CustomSharedPreference customSharedPreference, SessionPreference session){
        CommandPay commandPay = new CommandPay();

        // The stored total is a double and is narrowed to float for the order.
        commandPay.setAmount((float) customSharedPreference.getTotalAmount());
        commandPay.setLastname(session.getUserDetails().get("lastname"));
        commandPay.setFirstname(session.getUserDetails().get("firstname"));
        // The city field receives the device locale's country code, e.g. "FR" for fr_FR, not a
        // city name.
        commandPay.setCity(Locale.getDefault().getCountry());
        commandPay.setUsername(session.getUserDetails().get("username"));
        commandPay.setEmail(session.getUserDetails().get("email"));
        commandPay.setPhone_number(session.getUserDetails().get("phone_number"));

        // additionally setting the list of episodes
        commandPay.setEpisodes(new FlatMapQuery().getEpisodeDTOList(customSharedPreference.loadEpisodes()));

        return commandPay;
    }


    private void makeService(CommandPay commandPay){
        ApplicationController.Companion.getMInstance()
                .checkPay(session.getTokenSession(), artefactsService, commandPay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pay -> {
                            Uri paymentUri = Uri.parse(pay.getFile());

                    Intent intent = new Intent(Intent.ACTION_VIEW,paymentUri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                        },
                        throwable -> System.out.println("Results is +++++++++++++++++++++++"+throwable.getLocalizedMessage()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (recyclerAdapter.getItemCount() != 0){
            // While the cart has items every menu item is consumed here and only action_clear
            // opens the dialog. With an empty cart the click goes to the superclass.
            if (id == R.id.action_clear)
                initAlert();

            return true;
        } else return super.onOptionsItemSelected(item);

    }

    /**
     * Initialise alert to clear the shopping cart
     */
    public void initAlert(){
            // used  ContextThemeWrapper instead of only the context to have the alert dialog style
        new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.ArtefactsDialogStyle))
                .setMessage(getResources().getString(R.string.delete_alert))
                .setPositiveButton("OK", (dialog, which) -> {
                    // On confirmation the adapter is set again, the whole preference store is
                    // cleared, the total label is reread from the cleared store and the screen is
                    // closed.
                    recyclerView.setAdapter(recyclerAdapter);

                    customSharedPreference.clearAll();
                    totalTv.setText(customSharedPreference.getTotalAmount()+" XAF");
                    onBackPressed();
                })
                .setNegativeButton(getResources().getString(R.string.cancel_btn), (dialog, which) -> dialog.cancel())
                .show();
    }

    private void applyPromo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.ArtefactsDialogStyle));

        LayoutInflater inflater = getLayoutInflater();
        View dialogLay = inflater.inflate(R.layout.promo_edit_text, null);
        EditText editText = dialogLay.findViewById(R.id.promo_edit_text);
        builder.setMessage("Enter promo code :");
        builder.setCancelable(false);
        builder.setView(dialogLay);

        builder.setPositiveButton(R.string.apply_promo, (dialog, id) -> {
           String promotext = editText.getText().toString();
            Toast.makeText(this, "You entered "+promotext, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel_btn, (dialog, id) -> dialog.cancel());

        builder.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything here runs each time the screen returns to the foreground, e.g. back from
        // Paiement or from a series page, so the total and list are reread from the preference
        // store.
        if (recyclerView != null)
            recyclerView.invalidate();

        totalTv.setText(customSharedPreference.getTotalAmount()+" XAF");
        recyclerAdapter.forceListUpdate();
    }

    /**
     * show the keyboard
     * @param editText focused
     */
    private void showKeyboard(EditText editText){
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
    /**
     * hide the keyboard
     * @param editText focused
     */
    private void hideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    class ItemDecoration extends RecyclerView.ItemDecoration {
        int marginInDP;
        public ItemDecoration(int marginInDP){
            this.marginInDP = marginInDP;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION)
                return;

            if (pos == 0 ){
                outRect.top = dpToPixel(12);
            }
            outRect.left = dpToPixel(marginInDP);
            outRect.right = dpToPixel(marginInDP);
        }
    }

    private void enableSwipe(){
        // Both directions are registered here, and getSwipeDirs narrows them for each row. The
        // drag flags are 0 and onMove returns false, so rows cannot be reordered.
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,swipeFlags ) {

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The episode at the row's adapter position decides the allowed directions. When
                // the adapter's canSwipe is false, 0 disables swiping on every row.
                int position = viewHolder.getAdapterPosition();
                String title = episodes.get(position).getTitle();
                String serieTitle = episodes.get(position).getTitleSerie();
                if (recyclerAdapter.canSwipe()){
                    // a series entry can only be removed
                    if (title.equals(serieTitle))
                        return ItemTouchHelper.LEFT;
                    // Entries whose title differs from their series title allow both directions:
                    // left removes the row and right opens the series.
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
                else return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Any direction other than LEFT is treated as a right swipe and opens the series
                // screen.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT ){
                    // getting the episode targeted to removed
                Episode epi = episodes.get(position);
                // The episode object is kept in epi before the store removes it, so the undo
                // action can put the same object back at the same index.
                customSharedPreference.removeEpisodeAtPosition(position);
                recyclerAdapter.forceListUpdate();
                Snackbar snackbar = Snackbar.make(viewHolder.itemView, epi.getTitle()+" "+getResources().getString(R.string.removed), Snackbar.LENGTH_LONG)
                        .setAction(getResources().getString(R.string.undo), v -> {
                                    // If the removal emptied the cart, the empty-cart layout is
                                    // showing, so the list is made visible again before the
                                    // episode is restored.
                                    if (recyclerAdapter.getItemCount() == 0){
                                        scrollView.setVisibility(View.VISIBLE);
                                        relNoItem.setVisibility(View.GONE);
                                    }
                                    customSharedPreference.addEpisodeAtPosition(epi,position);
                                    recyclerAdapter.forceListUpdate();
                                    // setOverlay is called on the restored position after the list
                                    // refresh, and the total is then reread to include the episode
                                    // again.
                                    recyclerAdapter.setOverlay(position);

                                    totalTv.setText(customSharedPreference.getTotalAmount() + " XAF");
                                });
                View snackBarView = snackbar.getView();
                TextView snackTextView = snackBarView.findViewById(R.id.snackbar_text);

                Button actionBtn = snackBarView.findViewById(R.id.snackbar_action);
                // The undo action text keeps its current typeface, but in bold.
                actionBtn.setTypeface(actionBtn.getTypeface(), Typeface.BOLD);

                snackBarView.setBackgroundColor(Color.parseColor("#000000"));
                snackbar.show();

                // Checked after forceListUpdate so the count reflects the removal. Removing the
                // last episode switches to the empty-cart layout.
                if (recyclerAdapter.getItemCount() == 0){
                    scrollView.setVisibility(View.GONE);
                    relNoItem.setVisibility(View.VISIBLE);
                }

                totalTv.setText(customSharedPreference.getTotalAmount() +" XAF");

                }
                else {
                    Episode epi = episodes.get(position);

                    // A right swipe passes the series id, title, cover and description of the
                    // swiped episode to the series screen.
                    final Intent intent = new Intent(CartActivity.this, Serie_episodesActivity.class);
                    intent.putExtra("serie_key",epi.getIdSerie());
                    intent.putExtra("title_key",epi.getTitleSerie());
                    intent.putExtra("cover_key",epi.getCoverSerie());
                    intent.putExtra("description_key",epi.getDescriptionSerie());
                    startActivity(intent);

                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Both sizes are in dp. iconSize fits the series icon inside the yellow background
                // and imgLength sizes the remove icon.
                int iconSize = 40;
                int imgLength = 35;

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getHeight();
                // Margins center each icon vertically. With an item 200 px tall on a density-2
                // screen, dpToPixel(40) is 80, so imageMargin is (200 - 80) / 2 = 60 and
                // iconMargin is (200 - 70) / 2 = 65.
                int imageMargin = (itemHeight - dpToPixel(iconSize)) / 2;
                int iconMargin = (itemHeight - dpToPixel(imgLength)) / 2;
                if (dX > 0){
                    // A right swipe gives dX > 0. The yellow rectangle grows from the left edge to
                    // dX as the row moves.
                    serieColor.setBounds(itemView.getLeft(),itemView.getTop(),(int)dX,itemView.getBottom());
                    serieIcon.setBounds(itemView.getLeft()+imageMargin,itemView.getTop()+imageMargin, itemView.getLeft() +imageMargin+dpToPixel(iconSize+5), itemView.getBottom() - imageMargin);

                    // draw rectangle
                    serieColor.draw(c);

                    c.save();
                    // Clipping to the revealed strip makes the icon appear gradually instead of
                    // drawing over the row. save and restore keep the clip from affecting later
                    // drawing.
                    c.clipRect(itemView.getLeft(),itemView.getTop(),(int) dX,itemView.getBottom());
                    // draw icon
                    serieIcon.draw(c);
                    c.restore();
                }
                else if (dX < 0){
                    // A left swipe gives dX < 0. The red rectangle starts at right + dX, e.g.
                    // right 1080 and dX -300 gives a strip from 780 to 1080.
                    removeColor.setBounds((int)(itemView.getRight()+dX),itemView.getTop(),itemView.getRight(),itemView.getBottom());

                    removeIcon.setBounds(itemView.getRight()-iconMargin-dpToPixel(imgLength),itemView.getTop() + iconMargin,itemView.getRight()-iconMargin,itemView.getBottom()-iconMargin);

                    // draw rectangle
                    removeColor.draw(c);

                    c.save();
                    c.clipRect((int)(itemView.getRight()+dX),itemView.getTop(),itemView.getRight(),itemView.getBottom());
                    // draw icon
                    removeIcon.draw(c);
                    c.restore();

                }
                else {
                    // With no horizontal offset all bounds are emptied, so nothing from an earlier
                    // swipe is still drawn.
                    serieColor.setBounds(0,0,0,0);
                    serieIcon.setBounds(0,0,0,0);
                    removeColor.setBounds(0,0,0,0);
                    removeIcon.setBounds(0,0,0,0);
                }

                // Called last so the translated row is drawn on top of the background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                
            }

        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(simpleCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    private int dpToPixel(int dp){
        // Converts with the screen density and truncates, e.g. 12 dp at density 2.75 gives 33 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }
}
