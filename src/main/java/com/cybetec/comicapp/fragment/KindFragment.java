/*
 * Supplies the kind-specific steps that EpisodeCategoryFragment calls for: the "kind" argument
 * prefix, injection through the HTTP component, a label-to-id lookup over the kinds of all stored
 * series, and the episode query by kind id.
 */
package com.cybetec.comicapp.fragment;

import android.os.Bundle;

import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.model.realm.KindDTO;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.utils.FlatMapQuery;
import com.cybetec.comicapp.utils.HelperFlatMap;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.List;

import io.realm.Realm;

/**
 * The episodes of one kind: arguments "kind_id" and "kind_value".
 */
public class KindFragment extends EpisodeCategoryFragment {
    /**
     * Both arguments are set, so show uses the id directly and idOf is never called for a fragment
     * made here.
     */
    public static KindFragment newInstance(int id, String label) {
        KindFragment fragment = new KindFragment();
        Bundle args = new Bundle();
        args.putInt("kind_id", id);
        args.putString("kind_value", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String key() {
        return "kind";
    }

    @Override
    void inject() {
        getHttpComponent().inject(this);
    }

    @Override
    Integer idOf(String label) {
        Realm series = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("serie.realm"));
        // Returns the first kind whose label matches exactly and case-sensitively. An unknown
        // label yields null, and show then lists nothing.
        for (KindDTO kind : HelperFlatMap.INSTANCE.getListOfKinds(series.where(SerieDTO.class).findAll()))
            if (label.equals(kind.getLabel())) return kind.getId();
        return null;
    }

    @Override
    List<Episode> episodesOf(FlatMapQuery query, int id) {
        return query.getEpisodeByKindId(id);
    }
}
