/*
 * Runs the app's main screen: a navigation drawer whose expandable list menu swaps fragments into
 * the content frame. onCreate injects the services and opens the serie.realm Realm, which
 * onDestroy closes. Only when launched with from_home true, or when that Realm holds data, does it
 * build the menu and show the screen named by the side_key extra. Both displaySelectedScreen
 * overloads map a string tag to a fragment, replace the content frame without using the back
 * stack, and close the drawer. The group click listener rebuilds headerList and childList from the
 * stored series before expanding a group.
 */
package com.cybetec.comicapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cybetec.comicapp.adapter.ExpandableListAdapter;
import com.cybetec.comicapp.custom_views.AnimatedExpandableListView;
import com.cybetec.comicapp.entity.MenuModel;
import com.cybetec.comicapp.fragment.AboutFragment;
import com.cybetec.comicapp.fragment.KindFragment;
import com.cybetec.comicapp.fragment.LibFragment;
import com.cybetec.comicapp.fragment.MyAccountFragment;
import com.cybetec.comicapp.fragment.SerieFragment;
import com.cybetec.comicapp.fragment.SettingFragment;
import com.cybetec.comicapp.fragment.StripFragment;
import com.cybetec.comicapp.fragment.StyleFragment;
import com.cybetec.comicapp.fragment.TrueStripFragment;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.realm.KindDTO;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.model.realm.StyleDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HelperFlatMap;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.UtilsTools;
import com.google.android.material.navigation.NavigationView;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MainActivity extends HttpActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    AnimatedExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    /**
     * Groups in display order; the click listeners index this list by group position, so its order
     * must match what the adapter shows.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * styles and kinds start empty and are only refilled by the group click listener, so the menu
     * built in onCreate gives the Kind and Styles groups no children.
     */
    List<StyleDTO> styles = new ArrayList<>();
    List<KindDTO> kinds = new ArrayList<>();
    /**
     * This instance's drawer. The group click listener reads this field, while the other methods
     * look the drawer up again by id.
     */
    public DrawerLayout drawer;
    /**
     * Maps each header to its children, or to null for headers without any; the child click
     * listener checks for null before indexing.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    Toolbar toolbar;
    RelativeLayout main;
    boolean launch = false;
    String sideText;
    /**
     * Opened in onCreate and closed in onDestroy; queried for every SerieDTO when an expandable
     * group is clicked.
     */
    Realm serieRealm;
    SessionPreference sessionPreference;

    @Inject @Named("open") ArtefactsService artefactsService;
    @Inject UserService userService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Injection runs first so the services are already set when super.onCreate runs.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main = findViewById(R.id.main_view);
        Bundle extras = getIntent().getExtras();
        // Precondition: the launching Intent carries extras; side_key names the first screen,
        // passed later to displaySelectedScreen.
        sideText = extras.getString("side_key");
        expandableListView = findViewById(R.id.expandableListView);
        final boolean fromHome = extras.getBoolean("from_home", false);
        sessionPreference = new SessionPreference(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RealmConfiguration config = UtilsTools.INSTANCE.getRealmConfig("serie.realm");
        serieRealm = Realm.getInstance(config);
        // When not coming from the home screen and no series are stored, the menu is not built,
        // drawer stays null and no fragment is shown.
        if (fromHome || !serieRealm.isEmpty()) {
            prepareMenuData();
            populateExpandableList();
            drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            // The header is inflated with no parent and the header at index 0 is then hidden, so
            // the drawer shows no header area.
            View headerView = LayoutInflater.from(this).inflate(R.layout.header_view_layout, null);
            navigationView.addHeaderView(headerView);
            navigationView.getHeaderView(0).setVisibility(View.GONE);
            navigationView.setNavigationItemSelectedListener(this);
            // Only tags handled by the one-argument displaySelectedScreen put a fragment on
            // screen; any other tag just closes the drawer.
            displaySelectedScreen(sideText);
        }
    }

    /**
     * Back closes an open drawer first. Otherwise, if no fragment tagged LIBRARY_FRAGP is present,
     * it swaps in a new LibFragment, and only once the library is showing does the default back
     * behaviour run. Because the content transactions never use the back stack, this rule is what
     * gives Back somewhere to go. Example: on the series screen, the first Back shows the library
     * and the second goes to super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().findFragmentByTag("LIBRARY_FRAGP") == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, new LibFragment(), "LIBRARY_FRAGP");
                transaction.commit();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; it has to stay open until here because the group
        // click listener queries it.
        serieRealm.close();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings action is consumed without doing anything.
            return true;
        }
        //Other action bars item selected
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody") @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The selected item's id is not used; every navigation item just closes the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Appends nine groups in a fixed order: Series, Strip, TrueStrip, Kind, Styles, Settings,
     * Connexion, Library, About. That order makes Kind group 3 and Styles group 4. Headers whose
     * hasChildren is false map to null in childList, and Kind and Styles map to their child lists
     * when hasChildren is true. Calling this without clearing headerList first appends a second
     * set.
     */
    private void prepareMenuData() {
        MenuModel menuModel = new MenuModel(getString(R.string.series_left), false, "Series", -1,
                true, R.drawable.ic_series, false, "", View.GONE, R.color.yellow);
        headerList.add(menuModel);

        if (!menuModel.hasChildren)
            childList.put(menuModel, null);

        menuModel = new MenuModel(getString(R.string.strip_left), false, "Strip", -1,
                true, R.drawable.ic_one_shot, false, "", View.GONE, R.color.yellow);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);

        menuModel = new MenuModel(getString(R.string.trueStrip), false, "TrueStrip", -1,
                true, R.drawable.ic_strip_icon, false, "", View.GONE, R.color.yellow);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);

        menuModel = new MenuModel(getString(R.string.kind_left), true, "Kind", -2, true,
                R.drawable.ic_king, true, "anything", View.VISIBLE, R.color.yellow);
        headerList.add(menuModel);
        // One child per kind, tagged genre with the kind's id; the child click listener passes
        // tag, id and label to the three-argument displaySelectedScreen.
        List<MenuModel> childModelsList = new ArrayList<>();
        for (KindDTO k : kinds) {
            childModelsList.add(new MenuModel(k.getLabel(), false, "genre", k.getId(), false, 0, false,
                    "anything", View.VISIBLE, R.color.yellow));
        }
        if (menuModel.hasChildren) {
            childList.put(menuModel, childModelsList);
        }
        
        // A fresh list keeps the Styles children from sharing the Kind list.
        childModelsList = new ArrayList<>();
        menuModel = new MenuModel(getString(R.string.styles_left), true, "Styles", -2, true,
                R.drawable.ic_style, true, "anything", View.VISIBLE, R.color.yellow);
        headerList.add(menuModel);
        for (StyleDTO style : styles) {
            childModelsList.add(new MenuModel(style.getLabel(), false, "style", style.getId(), false, 0, false,
                    "anything", View.VISIBLE, R.color.yellow));
        }
        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);


        //================== settings =====================
        menuModel = new MenuModel(getString(R.string.settings_left), true, "Settings", -1, true,
                R.drawable.ic_settings, false, "", View.GONE, R.color.yellow);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);
        //================== settings =====================

        //================== connexion =====================
        menuModel = new MenuModel(getString(R.string.connexion_left), false, "Connexion", -1, true,
                0, false, "", View.GONE,R.color.middleWhite);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);
        //================== connexion =====================

        //================== library =====================
        menuModel = new MenuModel(getString(R.string.library_left), false, "Library", -1, true,
                0, false, "", View.GONE,R.color.middleWhite);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);
        //================== library =====================


        //================== about =====================
        menuModel = new MenuModel(getString(R.string.about_left), false, "About", -1, true,
                0, false, "", View.GONE,R.color.middleWhite);
        headerList.add(menuModel);
        if (!menuModel.hasChildren)
            childList.put(menuModel, null);
        //================== about =====================
    }

    /**
     * Attaches the adapter over headerList and childList and installs both click handlers; it must
     * follow prepareMenuData so the lists are already filled.
     */
    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        // Returning true consumes every group click, so the list never expands a group by itself.
        // This handler collapses the groups just above and below the clicked one, then either
        // opens a screen or toggles the group with animation. Example: a click on group 3 (Kind)
        // rebuilds the menu from the Realm and expands Kind with its genre children.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (expandableListView.isGroupExpanded(groupPosition - 1)) {
                expandableListView.collapseGroupWithAnimation(groupPosition - 1);
            }
            if (expandableListView.isGroupExpanded(groupPosition + 1)) {
                expandableListView.collapseGroupWithAnimation(groupPosition + 1);
            }
            if (headerList.get(groupPosition).isGroup) {
                if (!headerList.get(groupPosition).hasChildren) {
                    // Connexion shows the account screen when logged in; otherwise it starts
                    // ConnexionRegisterActivity with tag MY_ACCOUNT_FRAG and leaves the current
                    // fragment in place.
                    if(headerList.get(groupPosition).tag.equals("Connexion")) {
                        drawer.closeDrawer(GravityCompat.START);
                        if (sessionPreference.isLoggedIn()) {
                            displaySelectedScreen(headerList.get(groupPosition).tag);
                        } else {
                            Intent intent = new Intent(MainActivity.this, ConnexionRegisterActivity.class);
                            intent.putExtra("tag", "MY_ACCOUNT_FRAG");
                            startActivity(intent);
                        }

                    } else {
                        displaySelectedScreen(headerList.get(groupPosition).tag);
                    }
                }else{
                    // Rebuild the menu from the stored series before toggling the group
                    headerList.clear();
                    // Clearing both collections first keeps nine groups in the same order, so
                    // groupPosition still points at the clicked group after prepareMenuData runs
                    // again.
                    childList.clear();
                    RealmResults<SerieDTO> realmResults = serieRealm.where(SerieDTO.class).findAll();
                    // Kinds and styles come from all stored series through HelperFlatMap, so the
                    // children shown reflect what serieRealm holds at click time.
                    kinds = HelperFlatMap.INSTANCE.getListOfKinds(realmResults);
                    styles = HelperFlatMap.INSTANCE.getListOfStyles(realmResults);
                    prepareMenuData();
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                    }else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                    }
                }
            }
            return true;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Groups mapped to null ignore child clicks instead of indexing a missing list.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                if (model.url.length() > 0) {
                    displaySelectedScreen(model.tag, model.id,model.menuName);
                    onBackPressed();
                }
            }
            return true;
        });
    }

    /**
     * Maps a menu tag to a new fragment and a page tag. The tag must be non-null, because
     * switching on a null String throws NullPointerException. Tags with no case, such as Kind,
     * leave fragment null, so only the drawer closes. Connexion picks MyAccountFragment when
     * logged in and LibFragment otherwise.
     */
    public void displaySelectedScreen(String tag) {
        Fragment fragment = null;
        String pageTag = "";
        switch (tag) {
            case "Series":
                fragment = new SerieFragment();
                pageTag = "SERIE_FRAG";
                break;
            case "TrueStrip":
                fragment = new TrueStripFragment();
                pageTag = "TRUE_STRIP_FRAG";
                break;

            case "About":
                fragment = new AboutFragment();
                pageTag = "ABOUT_FRAG";
                break;
            case "Strip":
                fragment = new StripFragment();
                pageTag = "STRIP_FRAG";
                break;
            case "Connexion":
                if(!sessionPreference.isLoggedIn()){
                    fragment = new LibFragment();
                    pageTag = "LIBRARY_FRAGP";
                }else {
                    fragment = new MyAccountFragment();
                    pageTag = "MY_ACCOUNT_FRAG";
                }
                break;
            case "Settings":
                fragment = new SettingFragment();
                pageTag = "SETTING_FRAG";
                break;
            case "Library":
                fragment = new LibFragment();
                pageTag = "LIBRARY_FRAGP";
                break;
            case "Style":
                fragment = new StyleFragment();
                pageTag = "STYLE_FRAG";
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The page tag set here is what onBackPressed looks for; LIBRARY_FRAGP marks the
            // library screen.
            transaction.replace(R.id.content_frame, fragment, pageTag);
            transaction.commit();
        }
        // The drawer is looked up by id and closed after every call, even when no fragment
        // changed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }


    /**
     * Opens a filtered list for a drawer child: genre builds a KindFragment and style a
     * StyleFragment for the given id and label. Any other tag leaves the content unchanged and
     * only closes the drawer.
     */
    public void displaySelectedScreen(String tag, int id, String menuName) {
        Fragment fragment = null;
        String pageTag = "";
        Bundle bundle = new Bundle();
        switch (tag) {
            case "genre":
                bundle.putString("kind_value", menuName);
                bundle.putInt("kind_id", id);
                fragment = KindFragment.newInstance(id, menuName);
                // setArguments replaces any bundle newInstance attached, so the fragment reads
                // kind_value and kind_id from this bundle.
                fragment.setArguments(bundle);
                pageTag = "KIND_FRAG";
                break;

            case "style":
                bundle.putString("style_value", menuName);
                bundle.putInt("style_id", id);
                fragment = StyleFragment.newInstance(id, menuName);
                fragment.setArguments(bundle);
                pageTag = "STYLE_FRAG";
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment, pageTag);
            transaction.commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }
}
