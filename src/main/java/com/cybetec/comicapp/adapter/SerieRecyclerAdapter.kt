/*
 * Shows Serie items as rows and, when a row is tapped, opens Serie_episodesActivity with that
 * item's id, title, cover and description as extras. onBindViewHolder fills each row from series
 * and stores the row's position in its tag for the click listener. getFilter searches
 * backupSeries, which keeps the full list, and publishResults replaces the contents of series in
 * place and then notifies the adapter, so rows and the item count always follow the latest search.
 */
package com.cybetec.comicapp.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cybetec.comicapp.R
import com.cybetec.comicapp.Serie_episodesActivity
import com.cybetec.comicapp.entity.Serie
import com.facebook.drawee.view.SimpleDraweeView
import com.thekhaeng.pushdownanim.PushDownAnim

import java.util.Locale

class SerieRecyclerAdapter(val context: Context,
                           elts: ArrayList<Serie>)
    :
RecyclerView.Adapter<SerieRecyclerAdapter.SerieItemHolder>(), Filterable{

    /**
     * series and seriesFiltered start as the ArrayList passed in; backupSeries keeps a copy of the
     * whole list, which every search filters.
     */
    var series = elts
    var seriesFiltered = elts
    /**
     * ArrayList(elts) copies the elements, so clearing series later leaves this full list intact.
     */
    var backupSeries = ArrayList(elts)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SerieItemHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.row_serie_item,parent,false)
        return SerieItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The count comes from series, which publishResults refills, so it matches the current
        // search.
        return series.size
    }

    override fun onBindViewHolder(holder: SerieItemHolder, position: Int) {

        val currentItem = series[position]
        holder.cover.setImageURI(Uri.parse(currentItem.cover), context)
        holder.serieTitle.text = currentItem.title
        holder.serieKind.text = currentItem.genre
        holder.serieAuthor.text = currentItem.author

        // The tag keeps the bound position for the click listener
        holder.constraintLayout.tag = position

        // Each bind sets a new listener on the row. Reading the tag when the click happens gives
        // the index from that row's latest binding.
        PushDownAnim.setPushDownAnimTo(holder.constraintLayout).setOnClickListener{

            val position: Int = holder.constraintLayout.tag as Int
            // This indexes series as it is at click time, after any filtering.
            var serie = series[position]

            val intent = Intent (context, Serie_episodesActivity::class.java)

            intent.putExtra("serie_key",serie.id)
            intent.putExtra("title_key", serie.title)
            intent.putExtra("cover_key", serie.cover)
            intent.putExtra("description_key", serie.description)

            this.context.startActivity(intent)

        }

    }


    class SerieItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: SimpleDraweeView = itemView.findViewById(R.id.imgCover)
        val serieTitle: TextView = itemView.findViewById(R.id.titleTv)
        val serieKind: TextView = itemView.findViewById(R.id.genresTv)
        val serieAuthor: TextView = itemView.findViewById(R.id.authorTv)

        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.serie_root)
    }

    override fun getFilter(): Filter{

        return  object: Filter(){
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

                // The search is lowercased with the default locale. A null constraint is not
                // accepted, because the !! operator throws on null.
                val search = constraint?.toString()?.toLowerCase(Locale.getDefault())!!

                // An empty search restores the whole backup list instead of scanning it.
                seriesFiltered = if(search.isEmpty()){
                    backupSeries
                }else{
                    val locale = Locale.getDefault()
                    val resultList = ArrayList<Serie>()

                    // Match the search text against title, age, genre, style, author and description
                    for(item in backupSeries){
                        // Example: the search "bat" matches the title "Batman" once both are
                        // lowercased. Age is converted to text first, so the search "12" matches
                        // an age of 12, and so does "1".
                        if (item.title.toLowerCase(locale).contains(search) ||
                            item.age.toString().toLowerCase(locale).contains(search) ||
                            item.genre.toLowerCase(locale).contains(search) ||
                            item.style.toLowerCase(locale).contains(search) ||
                            item.author.toLowerCase(locale).contains(search) ||
                            item.description.toLowerCase(locale).contains(search)){
                            resultList.add(item)
                        }
                    }

                    resultList
                }

                val filteredResults = Filter.FilterResults()
                filteredResults.values = seriesFiltered
                return filteredResults
            }


            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // This runs after performFiltering has finished. series is cleared and refilled
                // instead of reassigned, so the adapter keeps the same list object. For an empty
                // search, seriesFiltered is backupSeries, a separate list, so clearing series does
                // not empty it before addAll copies it back.
                seriesFiltered = results?.values as ArrayList<Serie>
                series.clear()
                series.addAll(seriesFiltered)
                notifyDataSetChanged()
            }
        }
    }
}
