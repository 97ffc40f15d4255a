/*
 * Fills in EpisodeCategoryFragment's abstract steps for styles: the "style" argument prefix, field
 * injection via the HTTP component, resolving a style label to its id among the stored series, and
 * fetching episodes by style id.
 */
package com.cybetec.comicapp.fragment;

import android.os.Bundle;

import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.model.realm.StyleDTO;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.utils.FlatMapQuery;
import com.cybetec.comicapp.utils.HelperFlatMap;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.List;

import io.realm.Realm;

/**
 * The episodes of one style: arguments "style_id" and "style_value".
 */
public class StyleFragment extends EpisodeCategoryFragment {
    /**
     * With the id always present in the arguments, show skips the label lookup and queries by this
     * id.
     */
    public static StyleFragment newInstance(int id, String label) {
        StyleFragment fragment = new StyleFragment();
        Bundle args = new Bundle();
        args.putInt("style_id", id);
        args.putString("style_value", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String key() {
        return "style";
    }

    @Override
    void inject() {
        getHttpComponent().inject(this);
    }

    @Override
    Integer idOf(String label) {
        Realm series = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("serie.realm"));
        // The first exact, case-sensitive label match wins. No match returns null and the screen
        // stays empty.
        for (StyleDTO style : HelperFlatMap.INSTANCE.getListOfStyles(series.where(SerieDTO.class).findAll()))
            if (label.equals(style.getLabel())) return style.getId();
        return null;
    }

    @Override
    List<Episode> episodesOf(FlatMapQuery query, int id) {
        return query.getEpisodeByStyleId(id);
    }
}
