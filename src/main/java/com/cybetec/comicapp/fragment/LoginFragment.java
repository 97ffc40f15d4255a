/*
 * Handles sign-in: the view sends a login and password through the application controller on the
 * io scheduler. On success it stores the token and user in SessionPreference, asks for the paid
 * episode list, and schedules a 45-minute token sync through WorkManager. It then refreshes the
 * FCM token and opens a screen chosen from the "tag" intent extra. A failure closes the loading
 * overlay and shows an alert that clears both fields. Injection in onCreate must happen before the
 * connect button can fire, because its handler uses all three injected fields.
 */
package com.cybetec.comicapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.User;
import com.cybetec.comicapp.model.UserAuthDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.service.SyncTokenService;
import com.cybetec.comicapp.utils.FieldValidator;
import com.cybetec.comicapp.utils.HttpFragment;
import com.cybetec.comicapp.utils.Loading;
import com.cybetec.comicapp.utils.UtilsTools;

import io.reactivex.schedulers.Schedulers;
import io.realm.internal.SyncObjectServerFacade;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class LoginFragment extends HttpFragment {

    /**
     * The "secure" service carries the login call.
     */
    @Inject
    @Named("secure")
    ArtefactsService artefactsService;

    /**
     * The "open" service is used here only to send the refreshed FCM token.
     */
    @Inject
    @Named("open")
    ArtefactsService httpService;
    @Inject
    SharedPreferences sharedPreferences;

    public static final String TAG = "LOGIN_FRAG";
    EditText login, password;
    /**
     * Taken from the application context when the field is initialised, so it is ready before
     * onCreate runs. applySync enqueues its periodic work on it.
     */
    WorkManager workManager = WorkManager.getInstance(SyncObjectServerFacade.getApplicationContext());
    SessionPreference session;
    String tag;
    ImageView pwdVisibility;
    ConstraintLayout loginParent;

    /**
     * Replaced on each applySync call with the LiveData of WorkInfo for the sync tag.
     */
    LiveData<List<WorkInfo>> outputWorkInfos;

    String refreshtoken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView wires the button, since the click handler reads
        // artefactsService, httpService and sharedPreferences.
        getHttpComponent().inject(this);
        session = new SessionPreference(SyncObjectServerFacade.getApplicationContext());
        // The hosting activity's "tag" extra is kept and later read after a successful login to
        // pick the destination screen.
        Bundle bundle = getActivity().getIntent().getExtras();
        tag = bundle.getString("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        login = root.findViewById(R.id.editText1);
        password = root.findViewById(R.id.editText3);
        pwdVisibility = root.findViewById(R.id.login_pwd_toggle);
        loginParent = root.findViewById(R.id.login_parent);
        Button connect = root.findViewById(R.id.button);
        // Each tap hands the password field and its icon to the shared toggle helper, which
        // switches the field between hidden and visible.
        pwdVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilsTools.INSTANCE.togglePasswordVisibility(password, pwdVisibility);
            }
        });
        connect.setOnClickListener(view1 -> {
            // A request is built and sent only when validateMultiTextField accepts both fields;
            // otherwise the click does nothing more.
            if (FieldValidator.Companion.validateMultiTextField(getContext(), login, password)) {
                UserAuthDTO authDTO = new UserAuthDTO();
                // The single login field fills both the email and the username of the request.
                authDTO.setEmail(login.getText().toString());
                authDTO.setUsername(login.getText().toString());
                authDTO.setPassword(password.getText().toString());
                ApplicationController controller = ApplicationController.Companion.getMInstance();
                mainThread(true, false);
                // The call runs on the io scheduler and has no observeOn, so both callbacks run
                // off the main thread. UI work is posted through runOnUiThread in mainThread and
                // loadPaidEpisodes.
                controller.login(authDTO, artefactsService)
                        .subscribeOn(Schedulers.io())
                        .subscribe(jeton -> {
                            // The token is stored first, before the user details, episode load and
                            // sync scheduling that follow.
                            session.storeTokenSession(jeton.getToken());
                            Log.e("Loging", "Success");
                            // storing user session information
                            User user = new User();
                            // The user record is copied field by field from the response and saved
                            // as the login session.
                            user.setId(jeton.getId());
                            user.setUsername(jeton.getUsername());
                            user.setLast_name(jeton.getLastname());
                            user.setFirst_name(jeton.getFirstname());
                            user.setEmail(jeton.getEmail());
                            user.setCountry(jeton.getCountry());
                            user.setPhone_number(jeton.getPhone_number());
                            user.setDate_of_birth(jeton.getDate_of_birth());

                            session.createLoginSession(user);
                            loadPaidEpisodes(jeton.getId());
                            // The periodic request is unique: a later login updates it with its
                            // token rather than adding another.
                            applySync(jeton.getToken());
                            Intent intent;
                            // The FCM token is read under "pk_me_fcm_token", with an empty string
                            // when it is absent. It is sent with the user's email through the open
                            // service.
                            String token = sharedPreferences.getString("pk_me_fcm_token", "");
                            controller.refreshFCMToken(jeton.getEmail(), httpService, token);
                            // The checks run in order, so a tag containing "CART_TAG" opens
                            // CartActivity even if it also contains another tag. For example, a
                            // tag of "MY_ACCOUNT_FRAG" opens MainActivity with side_key
                            // "Connexion", and any other tag opens it on "Library".
                            if (tag.contains("CART_TAG")) {
                                intent = new Intent(SyncObjectServerFacade.getApplicationContext(), CartActivity.class);
                            } else if (tag.contains(MyAccountFragment.TAG)) {
                                intent = new Intent(SyncObjectServerFacade.getApplicationContext(), MainActivity.class);
                                intent.putExtra("side_key", "Connexion");
                                intent.putExtra("from_home", true);
                            } else {
                                intent = new Intent(SyncObjectServerFacade.getApplicationContext(), MainActivity.class);
                                intent.putExtra("side_key", "Library");
                                intent.putExtra("from_home", true);
                            }
                            // Closes the spinner without a popup before leaving the screen; a
                            // screen already left stays left.
                            if (getActivity() == null) return;
                            mainThread(false, false);
                            startActivity(intent);
                            ((Activity) getContext()).finish();
                        }, error -> {
                              // The error path closes the overlay and raises the alert in a single
                              // UI-thread post.
                              mainThread(false, true);
                              Log.e("Loging", error.getLocalizedMessage());
                        });
            }
        });

        return root;
    }

    /**
     * showLoading true shows the loading overlay and false closes it. showPopup adds the
     * non-cancelable login alert. The work is posted to the UI thread because callers run on the
     * io scheduler.
     */
    private void mainThread(boolean showLoading, boolean showPopup) {
        // When the fragment has no activity there is nothing to post to, so the overlay and alert
        // calls are dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showLoading) {
                    Loading.INSTANCE.show(getContext(), loginParent);
                } else {
                    Loading.INSTANCE.close();
                }
                // Because the alert cannot be cancelled, only OK dismisses it, and OK empties both
                // fields so the user retypes them.
                if(showPopup) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                                    R.style.ArtefactsDialogStyle))
                                    .setMessage(getResources().getString(R.string.logint_alert))
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        login.setText("");
                                        password.setText("");
                                    })
                                    .setCancelable(false);
                    builder.show();
                }
            }
        });
    }

    /**
     * Builds a periodic SyncTokenService request that runs every 45 minutes. It requires a
     * connected network but not charging, and carries the token as input data. The request is
     * returned, but the login callback ignores the returned value.
     */
    private PeriodicWorkRequest applySync(String tokenValue) {
        Constraints constraint = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build();

        // The same string serves as both the tag for the WorkInfo query and the unique work name.
        final String WORK_TAG = "sync_local_to_remote";
        PeriodicWorkRequest fileSyncWork =
                new PeriodicWorkRequest.Builder(SyncTokenService.class, 45, TimeUnit.MINUTES)
                        .addTag(WORK_TAG)
                        .setInputData(createInputDataForToken(tokenValue))
                        .setConstraints(constraint)
                        .build();

        outputWorkInfos = workManager.getWorkInfosByTagLiveData(WORK_TAG);
        workManager.enqueueUniquePeriodicWork(WORK_TAG, ExistingPeriodicWorkPolicy.UPDATE, fileSyncWork);
        return fileSyncWork;
    }

    /**
     * Posts listEpisodesPay to the UI thread because the login success callback calls it from an
     * io thread.
     */
    private void loadPaidEpisodes(int uid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApplicationController.Companion.getMInstance().listEpisodesPay(uid);
            }
        });
    }

    private OneTimeWorkRequest applySyncOneTime(String tokenValue) {
        Constraints constraint = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build();


        final String WORK_TAG = "sync_local_to_remote";
        OneTimeWorkRequest fileSyncWork =
                new OneTimeWorkRequest.Builder(SyncTokenService.class)
                        .addTag(WORK_TAG)
                        .setInputData(createInputDataForToken(tokenValue))
                        .build();

        outputWorkInfos = workManager.getWorkInfosByTagLiveData(WORK_TAG);
        workManager.enqueue(fileSyncWork);
        return fileSyncWork;
    }


    /**
     * Wraps the token in WorkManager Data as its only entry, under the key "TOKEN_VALUE".
     */
    private Data createInputDataForToken(String tokenValue) {

        Data.Builder builder = new Data.Builder();
        builder.putString("TOKEN_VALUE", tokenValue);
        return builder.build();

    }




}
