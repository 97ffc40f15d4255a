/*
 * Lists every series kept in the local serie.realm file, sorted by author, in one synchronous pass
 * in onCreateView. It reads the records, converts them to Serie, sorts them, then attaches them to
 * the list with the progress bar hidden at once.
 */
package com.cybetec.comicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.SerieRecyclerAdapter;
import com.cybetec.comicapp.entity.Serie;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.ArrayList;
import java.util.Comparator;

import io.realm.Realm;

/**
 * The authors' side: the stored series, by author.
 */
public class AuthorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_serie, container, false);
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("serie.realm"));
        ArrayList<Serie> series = SerieDTO.Companion.toListSerie(realm.where(SerieDTO.class).findAll());
        // Sorts by natural String order, so case matters: "Zoe" comes before "adam".
        series.sort(Comparator.comparing(Serie::getAuthor));
        RecyclerView recyclerView = rootView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new SerieRecyclerAdapter(requireContext(), series));
        recyclerView.setVisibility(View.VISIBLE);
        // Nothing loads in the background here, so the shared layout's spinner is hidden straight
        // away.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        return rootView;
    }
}
