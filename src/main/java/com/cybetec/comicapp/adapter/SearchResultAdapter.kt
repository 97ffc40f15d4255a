/*
 * Shows a mixed list of Episode and Strip search results in a RecyclerView. getItemViewType picks
 * a row kind from each element's runtime class, onCreateViewHolder inflates the matching layout
 * into a holder, and onBindViewHolder fills it and attaches click handlers. Those handlers find
 * their item again through the position stored in the clicked view's tag. Cart state lives in a
 * shared CustomSharedPreference that is read while binding and written on cart clicks. The click
 * handlers cast context to Activity, so the adapter must be built with an Activity context.
 */
package com.cybetec.comicapp.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cybetec.comicapp.CartActivity
import com.cybetec.comicapp.DetailEpisodeActivity
import com.cybetec.comicapp.R
import com.cybetec.comicapp.TrueStripViewerActivity
import com.cybetec.comicapp.custom_views.CustomButton
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.entity.Strip
import com.cybetec.comicapp.helpers.CustomSharedPreference
import com.google.gson.Gson
import com.thekhaeng.pushdownanim.PushDownAnim
import java.util.Locale

/**
 * Elements of searchResults are expected to be Episode or Strip. Any other element falls back to
 * view type 0, gets an episode row and is left unfilled, because the safe cast to Episode yields
 * null.
 */
class SearchResultAdapter(
    val context: Context,
    val searchResults: ArrayList<Any>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes must stay distinct, because onCreateViewHolder and getItemViewType both
     * branch on them.
     */
    var TYPE_EPISODE = 0
        private set
    val TYPE_STRIP = 1
    /**
     * The cart store is queried for every bound episode and updated when an episode's price button
     * is tapped.
     */
    val customSharedPreference = CustomSharedPreference(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType always comes from getItemViewType, so only the two codes are expected here. Any
        // other value throws.
        return when (viewType) {
            TYPE_EPISODE -> {
                val viewHolder = EpisodeItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_episode_item, parent, false))
                viewHolder
            }
            TYPE_STRIP -> {
                val viewHolder = StripItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_strip, parent, false))
                viewHolder
            }
            else -> {
                throw RuntimeException("No match for $viewType.")
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Both safe casts run on the same element. At most one of them is non-null, and it matches
        // the holder class that was chosen from that element's type.
        val episode: Episode? = searchResults[position] as? Episode
        val strip: Strip? = searchResults[position] as? Strip

        if (holder is EpisodeItemHolder) {
            if (episode != null) {
                val episodeItemHolder: EpisodeItemHolder = holder
                episodeItemHolder.episodeTitle.text = episode.title
                // Uniform auto-sizing shrinks long titles to fit the fixed row instead of wrapping
                // or clipping them.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(episodeItemHolder.episodeTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                episodeItemHolder.episodeTitle.setGravity(Gravity.CENTER_VERTICAL)

                episodeItemHolder.episodeKind.text = episode.kind
                TextViewCompat.setAutoSizeTextTypeWithDefaults(episodeItemHolder.episodeKind, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                episodeItemHolder.episodeKind.setGravity(Gravity.CENTER_VERTICAL)

                episodeItemHolder.episodeAuthor.text = episode.script
                TextViewCompat.setAutoSizeTextTypeWithDefaults(episodeItemHolder.episodeAuthor, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                episodeItemHolder.episodeAuthor.setGravity(Gravity.CENTER_VERTICAL)

                episodeItemHolder.episodeAge.text = episode.age.toString()
                TextViewCompat.setAutoSizeTextTypeWithDefaults(episodeItemHolder.episodeAge, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                episodeItemHolder.episodeAge.setBackgroundResource(episode.ageBg)
                TextViewCompat.setAutoSizeTextTypeWithDefaults(episodeItemHolder.episodeCartButton, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

                // Only the last two characters of the language are shown
                episodeItemHolder.episodeLanguage.text = episode.langue.substring(episode.langue.length - 2)
                episodeItemHolder.episodeLikeNber.text = episode.like.toString()

                // An episode already in the cart gets the selected "in cart" look. The ripple
                // foreground is only set on API 23 and up, where View.foreground exists.
                if (customSharedPreference.findEpisode(episode)) {
                    episodeItemHolder.episodeCartButton.setText(R.string.in_cart)
                    episodeItemHolder.episodeCartButton.isSelected = true
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        episodeItemHolder.episodeCartButton.foreground = ResourcesCompat.getDrawable(context.resources, R.drawable.button_ripple, null)
                    }
                } else {
                    // isSelected is reset in both branches because holders are recycled, and a row
                    // that showed an in-cart episode would otherwise keep that state.
                    if (!episode.payant) {
                        episodeItemHolder.episodeCartButton.text = context.resources.getString(R.string.free)
                        episodeItemHolder?.episodeCartButton?.isSelected = false
                    } else {
                        episodeItemHolder.episodeCartButton.text = episode.price
                        episodeItemHolder?.episodeCartButton?.isSelected = false
                    }
                }

                // The position goes in the tag so the listener, which is replaced on every bind,
                // reads the element the row currently shows.
                episodeItemHolder?.episodeCartButton?.tag = position
                episodeItemHolder?.episodeCartButton?.setOnClickListener {
                    val episode: Episode = searchResults[it.tag as Int] as Episode
                    // The branch depends on the button's current text colour. If it equals
                    // dark_blue the tap opens the cart. Otherwise the episode is saved, the button
                    // switches to "in cart" and the activity rebuilds its options menu from the
                    // updated store.
                    if ((holder as EpisodeItemHolder).episodeCartButton.currentTextColor == context.resources.getColor(R.color.dark_blue)) {
                        val intent = Intent(context, CartActivity::class.java)
                        // NEW_TASK is set here, unlike the other launches, which go through the
                        // Activity cast.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } else {
                        // Adding an episode does not check for duplicates in this code; whatever
                        // addEpisode does on a repeat applies.
                        customSharedPreference.addEpisode(episode)
                        (holder as EpisodeItemHolder).episodeCartButton.setText(R.string.in_cart)
                        (holder as EpisodeItemHolder).episodeCartButton.isSelected = true
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            it.foreground = ResourcesCompat.getDrawable(context.resources, R.drawable.button_ripple, null)
                        }
                        (context as Activity).invalidateOptionsMenu()
                    }
                }

                episodeItemHolder.episodeLikeButton.setOnClickListener {
                }

                episodeItemHolder?.episodeItem?.tag = position
                // PushDownAnim gives the row a press animation and also takes the click listener
                // that opens the episode detail screen.
                PushDownAnim.setPushDownAnimTo(episodeItemHolder?.episodeItem)
                .setOnClickListener {
                    val episode: Episode = searchResults[it.tag as Int] as Episode

                    val intent = Intent(context, DetailEpisodeActivity::class.java)
                    // The episode is sent as a Gson JSON string under "episode", so the receiving
                    // screen has to parse it back with the same class.
                    intent.putExtra("episode", Gson().toJson(episode))
                    (context as Activity).startActivity(intent)
                }

            }
        }
        else if (holder is StripItemHolder) {
            if (strip != null) {
                // GONE is set explicitly in the other branch, so a recycled row that once showed a
                // title does not keep it.
                if (strip.isHas_title) {
                    holder.stripTitle.visibility = View.VISIBLE
                    holder.stripTitle.text = strip.title
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.stripTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                } else {
                    holder.stripTitle.visibility = View.GONE
                }
                holder.stripSummary.text = strip.summary
                // The author line joins the localized "by" string and the name with a space.
                holder.stripAuthor.text = "${context.resources.getString(R.string.by)} ${strip.author}"
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.stripAuthor, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

                holder.stripLanguage.text = strip.language
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.stripLanguage, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

                holder.stripCommentNber.text = strip.comments.toString()
                holder.stripLikeNber.text = strip.likes.toString()
                val locale: Locale = Locale.getDefault()
                // Only a device language of "fr" gets French wording. With a duration of 3, a
                // French device shows "il y a 3 h" and every other language shows "3 h ago".
                if(locale.language.equals("fr")) holder.stripDuration.text = "il y a ${strip.duration} h"
                else holder.stripDuration.text = "${strip.duration} h ago"
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.stripDuration, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

                holder.stripLikeBtn.setOnClickListener {
                }

                holder.stripItem.tag = position
                PushDownAnim.setPushDownAnimTo(holder.stripItem).setOnClickListener {
                    val intent = Intent(context, TrueStripViewerActivity::class.java)
                    // The strip's messages come from the element looked up through the tag. The
                    // zip file comes from the strip captured when this row was last bound.
                    val clickedStrip = searchResults[it.tag as Int] as Strip
                    // Messages travel as a Parcelable list under "strip_messages_key", and the zip
                    // file name goes under "zipfile".
                    intent.putParcelableArrayListExtra("strip_messages_key", clickedStrip.stripMessages)
                    intent.putExtra("zipfile", strip.zip_file)
                    (context as Activity).startActivity(intent)
                }
            }

        }
    }



    /**
     * Branch order does not matter, since an element is either an Episode or a Strip, not both.
     */
    override fun getItemViewType(position: Int): Int {

        if (searchResults[position] is Episode)
            return TYPE_EPISODE
        else if (searchResults[position] is Strip)
            return TYPE_STRIP
        else
            return super.getItemViewType(position)
    }


    /**
     * The count comes straight from the backing list, so changes to that list must be followed by
     * a notify call to keep rows in sync.
     */
    override fun getItemCount(): Int {
        return searchResults.size
    }



    /**
     * Holds an episode row's child views, looked up once when the holder is created so each bind
     * avoids findViewById.
     */
    class EpisodeItemHolder(episodeItemView: View)
        : RecyclerView.ViewHolder(episodeItemView)
    {
        val episodeCover: ImageView = episodeItemView.findViewById(R.id.cover1)
        val episodeTitle: TextView = episodeItemView.findViewById(R.id.title1)
        val episodeKind: TextView = episodeItemView.findViewById(R.id.kind1)
        val episodeAuthor: TextView = episodeItemView.findViewById(R.id.author1)
        val episodeAge: TextView = episodeItemView.findViewById(R.id.age1)
        val episodeLanguage: TextView = episodeItemView.findViewById(R.id.langue)
        val episodeLikeNber: TextView = episodeItemView.findViewById(R.id.nbre_likes)
        /**
         * The like control is an ImageView under the id toggle, not a ToggleButton as in strip
         * rows.
         */
        val episodeLikeButton: ImageView = episodeItemView.findViewById(R.id.toggle)
        val episodeCartButton: CustomButton = episodeItemView.findViewById(R.id.btnprice1)
        val episodeItem: ConstraintLayout = episodeItemView.findViewById(R.id.listItem)

    }

    /**
     * Holds a strip row's child views, looked up once when the holder is created and reused across
     * binds.
     */
    class StripItemHolder(stripItemView: View)
        : RecyclerView.ViewHolder(stripItemView)
    {
        val stripCover: ImageView = stripItemView.findViewById(R.id.strip_cover)
        val stripComment: ImageView = stripItemView.findViewById(R.id.strip_comment)
        val stripTitle: TextView = stripItemView.findViewById(R.id.strip_title)
        val stripSummary: TextView = stripItemView.findViewById(R.id.strip_summary)
        val stripAuthor: TextView = stripItemView.findViewById(R.id.strip_author)
        val stripLanguage: TextView = stripItemView.findViewById(R.id.strip_langue)
        val stripCommentNber: TextView = stripItemView.findViewById(R.id.strip_nbre_comment)
        val stripLikeNber: TextView = stripItemView.findViewById(R.id.strip_nbre_likes)
        val stripDuration: TextView = stripItemView.findViewById(R.id.strip_duration)
        /**
         * The strip like control is a ToggleButton, so it keeps its own checked state across taps.
         */
        val stripLikeBtn: ToggleButton = stripItemView.findViewById(R.id.strip_toggle)
        val stripItem: ConstraintLayout = stripItemView.findViewById(R.id.strip_listItem)

    }
}
