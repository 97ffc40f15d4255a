package com.cybetec.comicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cybetec.comicapp.R;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

/**
 * Settings screen. It registers for connectivity changes, but the callback does nothing.
 */
public class SettingFragment extends Fragment implements InternetConnectivityListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "SETTING_FRAG";

    View rootView;

    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    private String mParam1;
    /**
     * Both are read from the arguments in onCreate when present. They stay null when the fragment
     * is created through the empty constructor.
     */
    private String mParam2;

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed again on destroy so the shared checker keeps no reference to this fragment.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        getActivity().setTitle(R.string.settings_left);

        // The checker is assigned only here, so onPause and onDestroy assume the view was created
        // first. The listener is removed in onPause and is not added back on resume.
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        return rootView;
    }

    /**
     * Callback will be called when there are changes
     * in Internet connectivity
     *
     * @param isConnected whether Internet is available
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {

    }
}
