/*
 * Shows a series header followed by its episode rows in a RecyclerView, and gives each row one
 * button that adds to the cart, downloads, reads or opens the cart. Binding reads the client and
 * the episode's sale from two Realm files, the cart from CustomSharedPreference and whether the
 * episode's files exist on disk, and from these sets the button's label and flags. The click
 * listener later picks its action by comparing that label text with string resources. Downloads
 * report into the downloading map, which binding reads back, and reading decrypts the two
 * downloaded .pri files with the device ANDROID_ID before opening ViewerActivity.
 */
package com.cybetec.comicapp.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.cybetec.comicapp.CartActivity
import com.cybetec.comicapp.DetailEpisodeActivity
import com.cybetec.comicapp.R
import com.cybetec.comicapp.custom_views.CustomButton
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.entity.sales.Client
import com.cybetec.comicapp.entity.sales.EpisodeSale
import com.cybetec.comicapp.helpers.CustomSharedPreference
import com.cybetec.comicapp.helpers.SessionPreference
import com.cybetec.comicapp.recycler_headers.SerieEpisodeHeader
import com.cybetec.comicapp.rest_api.UserService
import com.cybetec.comicapp.rxhelper.PrettyFactory
import com.cybetec.comicapp.security.cryptography.encryption.EncryptionEngine
import com.cybetec.comicapp.security.cryptography.models.ConcretePrivifyFile
import com.cybetec.comicapp.security.cryptography.models.PrivifyFile
import com.cybetec.comicapp.utils.Loading
import com.cybetec.comicapp.utils.UtilsTools
import com.cybetec.comicapp.viewer.ViewerActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.thekhaeng.pushdownanim.PushDownAnim
import io.realm.Realm
import java.io.File

/**
 * data mixes SerieEpisodeHeader and Episode items and getItemViewType classifies each one; context
 * is cast to Activity for menus and some starts, so it must be an Activity.
 */
class SerieEpisodeAdapter(
    val context: Context,
    val data: ArrayList<Any>,
    var userService: UserService
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Holds the cart: findEpisode decides the "in cart" state at bind time and addEpisode is
     * called when a price button is clicked.
     */
    val customSharedPreference = CustomSharedPreference(context)
    // Percent of each episode's download while it runs, by episode id, so a rebound row shows it.
    private val downloading = HashMap<Int, Int>()
    /**
     * Shared by all rows: each Read click clears it and refills it with the JSON file and then the
     * zip file before handing it to encryptionEngine.work.
     */
    private val privifyFiles: ArrayList<PrivifyFile> =
        ArrayList()

    /**
     * Gives the login state, token and user details that the like button needs.
     */
    var sessionPreference = SessionPreference(context)
    /**
     * One engine serves every row's Read click.
     */
    private val encryptionEngine =
        EncryptionEngine(context)


    /**
     * Stays -1 until a row is long-pressed; the long-click listener then stores that row's adapter
     * position here, and only this class can write it.
     */
    var position = -1
        private set

    /**
     * Only viewType 0 and 1 have a layout here; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return when (viewType) {
            TYPE_HEADER -> {
                val v: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.serie_episode_header, parent, false)
                HeaderHolder(
                    v
                )
            }
            TYPE_ITEM -> {
                val v =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_episode_item, parent, false)
                ItemHolder(
                    v
                )
            }
            else -> throw RuntimeException("No match for $viewType.")
        }

    }

    /**
     * Both casts are safe casts, so for a given row one of episode and header is null; the holder
     * type decides which one is used.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = data[position] as? Episode
        val header = data[position] as? SerieEpisodeHeader
        when (holder) {
            is HeaderHolder -> {
                // The header cover is a string parsed into a Uri and loaded by the drawee view.
                holder.serieLogo.setImageURI(Uri.parse(header?.cover), context)
                holder.serieTitle.text = header?.title
                holder.serieSummary.text = header?.summary?.trim()
            }
            is ItemHolder -> {
                if (episode != null) {
                    // The first Client in client.realm is kept for remoteSync when a paid download
                    // finishes.
                    val client = Realm.getInstance(UtilsTools.getRealmConfig("client.realm"))
                        .where(Client::class.java).findFirst()
                    // A sale row whose id equals the episode id marks the episode as bought; no
                    // other field is checked for that.
                    val sale =
                        Realm.getInstance(UtilsTools.getRealmConfig("episodeSales.realm"))
                            .where(EpisodeSale::class.java).equalTo("id", episode.id).findFirst()
                    val isPaid = sale != null
                    holder.episodeCover.setImageURI(episode.couverture)
                    holder.episodeTitle.text = episode.title
                    // Uniform auto-size lets long titles shrink to fit the row instead of being
                    // cut off.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.episodeTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    holder.episodeTitle.gravity = Gravity.CENTER_VERTICAL
                    holder.episodeKind.text = episode.kind
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.episodeKind, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    holder.episodeKind.gravity = Gravity.CENTER_VERTICAL
                    // The author label is the "by" string, a space, then auteurSerie.
                    holder.episodeAuthor.text = context.resources.getString(R.string.by).toString() + " " + episode.auteurSerie
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.episodeAuthor, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    holder.episodeAuthor.gravity = Gravity.CENTER_VERTICAL
                    holder.episodeAge.text = episode.age.toString()
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.episodeAge, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    holder.episodeAge.gravity = Gravity.CENTER_VERTICAL
                    holder.episodeAge.setBackgroundResource(episode.ageBg)
                    val langue = episode.langue
                    // Shows only the last two characters of langue, e.g. "fr-FR" gives "FR"; a
                    // langue shorter than two characters makes substring throw.
                    holder.episodeLanguage.setText(langue.substring(langue.length - 2))
                    holder.episodeLikeNber.setText(episode.like.toString())

                    // Four states are possible: in the cart and unpaid, bought, paid but not
                    // bought, and free. The cart only counts when no sale exists, so a bought
                    // episode still in the cart shows Read or Download.
                    if ((customSharedPreference.findEpisode(episode)) && !isPaid) {

                        holder.episodeCartButton.setText(R.string.in_cart)
                        holder.episodeCartButton.isInCart = true
                        holder.episodeCartButton.setRead(false)
                        holder.episodeCartButton.setDownload(false)
                        // Set the foreground to a ripple if the SDK is Marshmallow or over
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            holder.episodeCartButton.setForeground(
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.button_ripple,
                                    null
                                )
                            )
                        }
                    } else if (isPaid) {
                        // A bought episode shows Read only when its sale says isdawnload and its
                        // files exist on disk. If either check fails, e.g. the files were deleted,
                        // it shows Download.
                        holder.episodeItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.paid_bg_color
                            )
                        )
                        holder.episodeCartButton.setText(
                            if (sale!!.isdawnload && UtilsTools.episodeExist(
                                    context,
                                    episode
                                )
                            ) context.resources.getString(R.string.read) else context.resources.getString(
                                R.string.download
                            )
                        )
                        holder.episodeCartButton.setDownload(false)
                        holder.episodeCartButton.isInCart = (false)
                        holder.episodeCartButton.setRead(true)
                    } else {
                        // An unbought paid episode shows its price as the label. The click handler
                        // treats that label as "add to cart" because it matches none of the other
                        // labels.
                        if (episode.payant) {
                            holder.episodeItem.setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.dark_blue
                                )
                            )
                            holder.episodeCartButton.setText(episode.price)
                            holder.episodeCartButton.isInCart = false
                            holder.episodeCartButton.setRead(false)
                            holder.episodeCartButton.setDownload(false)
                        } else {
                            // A free episode skips the sale check: its label depends only on
                            // whether the files exist.
                            holder.episodeItem.setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.paid_bg_color
                                )
                            )
                            holder.episodeCartButton.setText(
                                if (UtilsTools.episodeExist(
                                        context,
                                        episode
                                    )
                                ) context.resources.getString(R.string.read) else context.resources.getString(
                                    R.string.download
                                )
                            )
                            holder.episodeCartButton.isInCart = false
                            holder.episodeCartButton.setRead(true)
                            holder.episodeCartButton.setDownload(false)
                        }
                    }
                    // A row shows the download of its own episode while one runs, and no other.
                    val percent = downloading[episode.id]
                    // The progress text follows the bar's visibility, and the button is shown only
                    // when no download is running.
                    holder.progressBar.visibility = if (percent == null) View.GONE else View.VISIBLE
                    holder.progressText.visibility = holder.progressBar.visibility
                    holder.episodeCartButton.visibility = if (percent == null) View.VISIBLE else View.GONE
                    if (percent != null) { holder.progressBar.progress = percent; holder.progressText.text = "$percent %" }
                    // The bound position is kept on the button so that clicks and download
                    // callbacks can find the row and tell whether this holder has been recycled.
                    holder.episodeCartButton.tag = position
                    holder.episodeCartButton.setOnClickListener { view ->
                        val clickedEpisode = data[view.tag as Int] as Episode
                        val clicked = view.tag as Int

                        // Add-to-cart is chosen when the label is none of Download, In cart or
                        // Read and the text colour is not dark_blue, which leaves the price label.
                        if (holder.episodeCartButton.currentTextColor != context.resources.getColor(
                                R.color.dark_blue
                            ) && holder.episodeCartButton.text.toString() != context.resources.getString(R.string.download) && holder.episodeCartButton.text.toString() != context.resources.getString(
                                R.string.in_cart
                            ) && holder.episodeCartButton.text.toString() != context.resources.getString(R.string.read)
                        ) {
                            // The button is relabelled in place without a rebind.
                            // invalidateOptionsMenu then asks the Activity to rebuild its options
                            // menu.
                            customSharedPreference.addEpisode(clickedEpisode)
                            holder.episodeCartButton.setText(R.string.in_cart)
                            holder.episodeCartButton.setRead(false)
                            holder.episodeCartButton.isInCart = true
                            holder.episodeCartButton.setDownload(false)
                            // Set the foreground to a ripple if the SDK is Marshmallow or over
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                view.setForeground(
                                    ResourcesCompat.getDrawable(
                                        context.resources,
                                        R.drawable.button_ripple, null

                                    )

                                )

                            }
                            (context as Activity).invalidateOptionsMenu()
                        } else if (holder.episodeCartButton.text.toString() == context.resources.getString(
                                R.string.download
                            )
                        ) {

                            // Downloads the episode's JSON and zip files. The three callbacks run
                            // on start, on each progress value and on finish, in that order.
                            PrettyFactory.reactiveDownloaderTask(
                                context,
                                clickedEpisode.json_file,
                                clickedEpisode.zip_file,
                                {
                                    // Seeding 0 at start means a rebind before the first progress
                                    // value still shows the bar instead of the button.
                                    downloading[clickedEpisode.id] = 0
                                    holder.progressBar.visibility = View.VISIBLE
                                    holder.episodeCartButton.visibility = View.GONE
                                    holder.progressText.visibility =
                                        View.VISIBLE
                                    holder.progressText.text = "0%"
                                    holder.progressText.setTextColor(
                                        context.resources.getColor(
                                            R.color.middleWhite
                                        )
                                    )
                                },
                                { progress ->
                                    downloading[clickedEpisode.id] = progress
                                    // Only the holder still bound to the clicked row shows it.
                                    if (holder.episodeCartButton.tag != clicked) return@reactiveDownloaderTask
                                    // Progress values are applied to the views on the main looper;
                                    // the map entry above is written before that post.
                                    Handler(Looper.getMainLooper()).post {
                                        holder.progressBar.progress = progress
                                        holder.progressText.text =
                                            progress.toString() + " %"
                                    }
                                    // Above 49 the text turns dark_blue, e.g. 50 does and 49 stays
                                    // middleWhite from the start callback.
                                    if (progress > 49) {
                                        holder.progressText.setTextColor(
                                            context.resources.getColor(
                                                R.color.dark_blue
                                            )
                                        )
                                    }
                                },
                                {
                                    // The entry is removed before any rebind, so the rebound row
                                    // shows the button again instead of the bar.
                                    Handler(Looper.getMainLooper()).post {
                                        downloading.remove(clickedEpisode.id)
                                        // For a paid episode, the client and sale found at bind
                                        // time are sent to remoteSync by their refs.
                                        if (clickedEpisode.payant) {
                                            UtilsTools.remoteSync(
                                                context,
                                                client!!.ref,
                                                sale!!.ref
                                            )
                                        }
                                        // A recycled holder is left alone; the row is rebound.
                                        if (holder.episodeCartButton.tag != clicked) {
                                            notifyItemChanged(clicked)
                                            return@post
                                        }
                                        holder.progressBar.visibility = View.GONE
                                        holder.progressText.visibility = View.GONE
                                        // The label becomes Read in place, so the next click on
                                        // this button takes the read branch.
                                        holder.episodeCartButton.text =
                                            context.resources.getString(R.string.read)
                                        holder.episodeCartButton.setRead(true)
                                        holder.episodeCartButton.isInCart = false
                                        holder.episodeCartButton.setDownload(false)
                                        holder.progressBar.progress = 0
                                        holder.episodeCartButton.visibility = View.VISIBLE
                                    }
                                })

                        } else if (holder.episodeCartButton.text.toString() == context.resources.getString(R.string.read)
                        ) { // Lecture

                            // Each path is the app's external files dir, then AfricanComics/, then
                            // the last path segment plus .pri. For example, a json_file ending in
                            // /ep1.json maps to AfricanComics/ep1.json.pri.
                            privifyFiles.clear()
                            privifyFiles.add(
                                ConcretePrivifyFile(
                                    context.getExternalFilesDir(null)
                                        .toString() + File.separator + "AfricanComics/" + clickedEpisode.json_file.substring(
                                        clickedEpisode.json_file.lastIndexOf('/') + 1
                                    ) + ".pri"
                                )
                            )
                            privifyFiles.add(
                                ConcretePrivifyFile(
                                    context.getExternalFilesDir(null)
                                        .toString() + File.separator + "AfricanComics/" + clickedEpisode.zip_file.substring(
                                        clickedEpisode.zip_file.lastIndexOf('/') + 1
                                    ) + ".pri"
                                )
                            )

                            // The first lambda shows the loading view over the row; the second
                            // posts the decryption to the main looper.
                            PrettyFactory.reactiveAsyncTask({
                                Loading.show(context, holder.itemView)
                            }, {
                                Handler(Looper.getMainLooper()).post { // Decryption
                                    // The device ANDROID_ID is passed as the key string along with
                                    // both files. Of the three lambdas, the first closes the
                                    // loader, the second deletes the episode's files and rebinds
                                    // every row so the labels are re-evaluated, and the third
                                    // starts the viewer.
                                    encryptionEngine.work(
                                        privifyFiles,
                                        Settings.Secure.getString(
                                            context.contentResolver,
                                            Settings.Secure.ANDROID_ID
                                        ),
                                        false, null, {
                                            Handler(Looper.getMainLooper()).post { Loading.close() }
                                        },
                                        {
                                            UtilsTools.deleteWrongFiles(context, clickedEpisode)
                                            notifyDataSetChanged()
                                        },
                                        {
                                            // Start the viewing activity
                                            val intent =
                                                Intent(context, ViewerActivity::class.java)
                                            // The viewer gets the episode's title, author, cover,
                                            // id and both file paths, plus origin 1 and parent
                                            // true.
                                            intent.putExtra("title", clickedEpisode.title)
                                            intent.putExtra("author", clickedEpisode.auteurSerie)
                                            intent.putExtra("cover", clickedEpisode.couverture)
                                            intent.putExtra("id", clickedEpisode.id)
                                            intent.putExtra("origin", 1)
                                            intent.putExtra("zip_file", clickedEpisode.zip_file)
                                            intent.putExtra("json_file", clickedEpisode.json_file)
                                            intent.putExtra("parent", true)
                                            context.startActivity(intent)
                                            Handler(Looper.getMainLooper()).post { Loading.close() }

                                        })

                                }


                            })
                        } else {
                            // Reached for the In cart label, or for a price label whose text
                            // colour is dark_blue; it opens CartActivity in a new task.
                            val cartIntent = Intent(context, CartActivity::class.java)
                            cartIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(cartIntent)
                        }

                    }
                }
                // A user who is not logged in gets likeDialog instead of a request.
                holder.episodeLikeButton.setOnClickListener {
                    if (!sessionPreference.isLoggedIn()) {
                        UtilsTools.likeDialog(context)

                    } else {
                        // Sends the token, 1, the episode id and the user id parsed from
                        // userDetails["id"]; parseInt throws if that value is not numeric. On
                        // success the count is copied into the episode, the icon is toggled and
                        // every row is rebound. Failures are ignored.
                        userService.like(
                            sessionPreference.getTokenSession(), 1, episode!!.id,
                            Integer.parseInt(sessionPreference.userDetails["id"]!!),
                            { item ->
                                episode.like = item.like
                                holder.episodeLikeNber.text = episode.like.toString()
                                UtilsTools.likeToggle(holder.episodeLikeButton)
                                notifyDataSetChanged()
                            },
                            { })
                    }
                }

                // The row position is tagged so the click opens the episode shown at click time;
                // the episode is passed to DetailEpisodeActivity as Gson JSON.
                holder.episodeItem.tag = position
                PushDownAnim.setPushDownAnimTo(holder.episodeItem)
                    .setOnClickListener { view -> //Load the detail activity
                        val intent = Intent(
                            context, DetailEpisodeActivity::class.java
                        )
                        val clickedEpisode =
                            data[view.tag as Int] as Episode

                        intent.putExtra(
                            "episode", Gson()
                                .toJson(clickedEpisode)
                        )
                        (context as Activity).startActivity(intent)

                    }
                // The holder itself builds the context menu for the row.
                holder.episodeItem.setOnCreateContextMenuListener(holder)
                holder.itemView.isLongClickable = true
                // Returning false leaves the long click unconsumed, so Android goes on to show the
                // context menu after position is recorded.
                holder.itemView
                    .setOnLongClickListener { // here we will set the position
                        // adapterPosition is -1 if the holder is no longer bound to a row.
                        this.position = (holder as ItemHolder).adapterPosition
                        false
                    }


            }


        }


    }

    /**
     * An item that is neither type falls to the adapter's default view type 0, which equals
     * TYPE_HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] is Episode) {
            TYPE_ITEM
        } else if (data[position] is SerieEpisodeHeader) {
            TYPE_HEADER
        } else {
            super.getItemViewType(position)
        }
    }


    /**
     * Headers and episodes both count, because every data item is one row.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Header row views: cover drawee, title and summary.
     */
    class HeaderHolder internal constructor(view: View) : ViewHolder(view) {
        val serieLogo: SimpleDraweeView = view
            .findViewById(R.id.serie_logo)
        val serieTitle: TextView = view
            .findViewById(R.id.serie_title)
        val serieSummary: TextView = view
            .findViewById(R.id.serie_summary)


    }


    /**
     * The class is inner so that onCreateContextMenu can reach the adapter's context.
     */
    inner class ItemHolder(itemView: View) :
        ViewHolder(itemView), View.OnCreateContextMenuListener {
        val episodeCover: SimpleDraweeView =
            itemView.findViewById(R.id.cover1)
        val episodeTitle: TextView = itemView.findViewById(R.id.title1)
        val episodeKind: TextView = itemView.findViewById(R.id.kind1)
        val episodeAuthor: TextView = itemView.findViewById(R.id.author1)
        val episodeAge: TextView = itemView.findViewById(R.id.age1)
        val episodeLanguage: TextView = itemView.findViewById(R.id.langue)
        val episodeLikeNber: TextView = itemView.findViewById(R.id.nbre_likes)
        val episodeLikeButton: ImageView = itemView
            .findViewById(R.id.toggle)
        val episodeCartButton: CustomButton =
            itemView.findViewById(R.id.btnprice1)
        val progressBar: ProgressBar =
            itemView.findViewById(R.id.episode_download_progress)
        val progressText: TextView =
            itemView.findViewById(R.id.episode_text_progress)
        val episodeItem: ConstraintLayout =
            itemView.findViewById(R.id.listItem)

        /**
         * The menu is offered only when the row's label is Read, i.e. the episode's files are on
         * disk. It inflates episode_context_menu under the free_up_space title.
         */
        override fun onCreateContextMenu(
            menu: ContextMenu, v: View,
            menuInfo: ContextMenu.ContextMenuInfo?
        ) {
            if (episodeCartButton.text == context.resources.getString(R.string.read)) {
                val inflater = (context as Activity)
                    .menuInflater
                inflater.inflate(R.menu.episode_context_menu, menu)
                menu.setHeaderTitle(R.string.free_up_space)
            }
        }
    }


    /**
     * These values must stay in step with the layouts chosen in onCreateViewHolder.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
