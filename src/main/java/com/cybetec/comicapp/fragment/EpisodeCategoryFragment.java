package com.cybetec.comicapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.OneShotAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.FlatMapQuery;
import com.cybetec.comicapp.utils.HttpFragment;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import io.realm.Realm;

/**
 * The episodes of one kind or one style, as the strips screen lists them. The arguments are
 * "<key>_id" and "<key>_value" (the label): with the label alone, the id is found from the stored
 * series; with neither, every stored episode is listed. An empty store is filled from the API first.
 */
public abstract class EpisodeCategoryFragment extends HttpFragment {
    @Inject
    UserService userService;
    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    private View rootView;

    /** "kind" or "style": the prefix of the arguments. */
    abstract String key();

    abstract void inject();

    /** The id of the kind or style with this label among the stored series, or null. */
    @Nullable
    abstract Integer idOf(String label);

    @Nullable
    abstract List<Episode> episodesOf(FlatMapQuery query, int id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_serie, container, false);
        rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        String label = args == null ? null : args.getString(key() + "_value");
        if (label != null) requireActivity().setTitle(label);
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
        if (realm.isEmpty()) {
            Handler main = new Handler(Looper.getMainLooper());
            ApplicationController.Companion.getMInstance().initData(artefactsService, episodes -> {
                main.post(this::show);
                return null;
            });
        } else {
            show();
        }
        return rootView;
    }

    private void show() {
        if (getContext() == null) return;
        Bundle args = getArguments();
        String label = args == null ? null : args.getString(key() + "_value");
        Integer id = args != null && args.containsKey(key() + "_id") ? Integer.valueOf(args.getInt(key() + "_id")) : null;
        if (id == null && label != null) id = idOf(label);
        ArrayList<Episode> episodes = new ArrayList<>();
        if (id != null) {
            List<Episode> found = episodesOf(new FlatMapQuery(), id);
            if (found != null) episodes.addAll(found);
        } else if (label == null) {
            Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
            episodes.addAll(EpisodeDTO.Companion.toListEpisode(realm.where(EpisodeDTO.class).findAll()));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new OneShotAdapter(episodes, getContext(), userService));
        recyclerView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}
