/*
 * Shows a two-tab screen, with login at position 0 and sign-up at position 1, in a ViewPager
 * linked to a TabLayout. The injected UserService is set before the layout is inflated. The
 * toolbar's navigation button reads the launching intent's "tag" extra to decide whether to open
 * MainActivity with a "side_key" or simply go back. Touch dispatch clears focus and hides the
 * keyboard when a press lands outside the focused EditText, and changeFragment lets other code
 * switch tabs by position.
 */
package com.cybetec.comicapp;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cybetec.comicapp.adapter.SelectionPagerAdapter;
import com.cybetec.comicapp.fragment.LoginFragment;
import com.cybetec.comicapp.fragment.RegisterFragment;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.StringUtility;
import com.cybetec.comicapp.utils.UtilsTools;
import com.cybetec.comicapp.utils.TypefaceSpan;
import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

public class ConnexionRegisterActivity extends HttpActivity {

    @Inject UserService userService;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    LoginFragment loginFragment;
    RegisterFragment registerFragment;
    SessionPreference sessionPreference;

    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so userService is set before any view setup
        // below.
        getHttpComponent().inject(this);


        setContentView(R.layout.activity_connexion_register);

        viewPager = findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive, so showing one tab never
        // destroys the other.
        viewPager.setOffscreenPageLimit(2);

        sessionPreference = new SessionPreference(this);

        tabLayout = findViewById(R.id.tablayout);

        // Tabs are linked before any adapter exists; their labels come from the adapter attached
        // later in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(StringUtility.INSTANCE.toTitleCase(getResources().getString(R.string.connexion_left)));

        // Launching intents must carry extras: missing extras throw here, and a missing "tag"
        // throws at the first navigation click.
        tag = getIntent().getExtras().getString("tag");


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // contains() matches substrings, so any tag that includes one of these names, for
                // example "TRUE_STRIP_FRAG", which also contains "STRIP_FRAG", leads to
                // MainActivity instead of a plain back press.
                if (tag.contains("MY_ACCOUNT_FRAG") || tag.contains("LIBRARY_FRAGP")|| tag.contains("SERIE_FRAG")
                        ||tag.contains("STRIP_FRAG")  || tag.contains("TRUE_STRIP_FRAG") || tag.contains("STYLE_FRAG")
                        ||tag.contains("KIND_FRAG") || tag.contains("SETTING_FRAG") || tag.contains("ABOUT_FRAG"))
                {
                    // For the account section, MainActivity is reopened only when a session
                    // exists; a logged-out user just goes back.
                    if(tag.contains("MY_ACCOUNT_FRAG") ){
                        if(sessionPreference.isLoggedIn()){
                            Intent i= new Intent(ConnexionRegisterActivity.this, MainActivity.class);
                            // The key comes from mapping the tag through UtilsTools; finish()
                            // removes this screen so it is not left under MainActivity on the back
                            // stack.
                            i.putExtra("side_key", UtilsTools.INSTANCE.getKeyByTag(tag) );
                            startActivity(i);
                            finish();
                        }else{
                            onBackPressed();
                        }
                    }else{
                        Intent i= new Intent(ConnexionRegisterActivity.this, MainActivity.class);
                        i.putExtra("side_key", UtilsTools.INSTANCE.getKeyByTag(tag) );
                        startActivity(i);
                        finish();
                    }

                }else{
                    onBackPressed();
                }
            }
        });






        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is attached last, after the tabs are linked and the page listener is
        // registered.
        setupViewPager(viewPager);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_connexion_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item only shows a toast; every other item falls through to the superclass.
        if (id == R.id.action_settings) {
            Toast.makeText(ConnexionRegisterActivity.this, "Home Settings Click", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of addFragment calls fixes the positions that changeFragment uses.
     */
    private void setupViewPager(ViewPager viewPager){
        SelectionPagerAdapter adapter = new SelectionPagerAdapter(getSupportFragmentManager());
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();

        adapter.addFragment(loginFragment, getTitle(getString(R.string.login)));
        adapter.addFragment(registerFragment, getTitle(getString(R.string.sign_up)));

        viewPager.setAdapter(adapter);
    }


    /**
     * Wraps the whole title in a TypefaceSpan so the tab label renders in that font; an empty
     * title gives a zero-length span.
     */
    private CharSequence getTitle(String title){
        SpannableString s = new SpannableString(title);

        s.setSpan(new TypefaceSpan(this, "DIN Black.ttf"), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the initial press is checked, so moves and lifts do not clear focus again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates and the global visible rect are both screen-based, so they
                // compare directly; a tap inside the field keeps focus.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    UtilsTools.INSTANCE.hideKeyboard(this, v);

                }
            }
        }
        // The event is always passed on, so the tapped view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Pass 0 for login or 1 for sign-up; this form of setCurrentItem scrolls smoothly.
     */
    public void changeFragment(int itemPosition){
        viewPager.setCurrentItem(itemPosition);
    }

}
