/*
 * Lists the cart's episodes, showing each one's cover, title and price from a list the adapter
 * both holds and rewrites. setOverlay only records a row. The next time that row is bound, its
 * overlay plays a fade-out, during which canSwipe reports false. When the fade ends the mark is
 * cleared and swiping is allowed again. Both forceListUpdate methods rebuild the list in full from
 * the stored episodes in CustomSharedPreference and differ only in how they notify the
 * RecyclerView.
 */
package com.cybetec.comicapp.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cybetec.comicapp.R
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.helpers.CustomSharedPreference
import com.facebook.drawee.view.SimpleDraweeView
import com.thekhaeng.pushdownanim.PushDownAnim

open class CartRecyclerAdapter(val context: Context,var data: ArrayList<Episode>) : RecyclerView.Adapter<CartRecyclerAdapter.ItemViewHolder>() {

    /**
     * -1 means no row is marked for the fade.
     */
    private var deletePosition : Int = -1
    private var canSwipe : Boolean = true
    private var customSharedPreference : CustomSharedPreference? = CustomSharedPreference(this.context)

     class ItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val cover : SimpleDraweeView = view.findViewById<View>(R.id.imageView) as SimpleDraweeView
        val title  : TextView = view.findViewById(R.id.textView3)
        val price  : TextView = view.findViewById(R.id.textView4)
        val overlay : View = view.findViewById(R.id.cart_overlay)
        val cartItem : ConstraintLayout = view.findViewById(R.id.cart_item_relative_layout)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.cart_item,parent,false))
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val episode = this.data[position]
        holder.cover.setImageURI(Uri.parse(episode.couverture))
        holder.price.text = episode.price
        holder.title.text = episode.title

        PushDownAnim.setPushDownAnimTo(holder.cartItem)

        // The animation runs only if this row is rebound after setOverlay, so the caller must
        // trigger a rebind for it to show.
        if(deletePosition == position) {
            val animation : Animation = AnimationUtils.loadAnimation(context,R.anim.overlay_fade_out)
            animation.setAnimationListener(object  : Animation.AnimationListener {
                override fun onAnimationRepeat(fade: Animation?) {
                    TODO("not implemented")
                }
                override fun onAnimationEnd(fade: Animation?) {
                    holder.overlay.visibility = View.GONE
                    // Clearing the mark stops later rebinds of this position from replaying the
                    // fade.
                    deletePosition = -1
                    this@CartRecyclerAdapter.canSwipe = true
                }
                override fun onAnimationStart(fade: Animation?) {
                    holder.overlay.visibility = View.VISIBLE
                    this@CartRecyclerAdapter.canSwipe = false
                }
            })
            holder.overlay.setAnimation(animation)
        }
    }

    public fun setOverlay(position : Int) {
        this@CartRecyclerAdapter.deletePosition = position
    }

    fun canSwipe() : Boolean {
        return this@CartRecyclerAdapter.canSwipe
    }

    public fun forceListUpdate() {
        this.data.clear()
        // The contents are replaced in place rather than reassigned, so anyone holding data sees
        // the new list; if loadEpisodes returns null this throws.
        for (episode in this.customSharedPreference?.loadEpisodes()!!) //update RecyclerView
            this.data.add(episode)
        this.notifyDataSetChanged()
    }

    public fun forceListUpdateAtPosition(position: Int) {
        this.data.clear()
        for (episode in this.customSharedPreference?.loadEpisodes()!!) //update RecyclerView
            this.data.add(episode)
        // The whole list is reloaded, yet only a single insertion at position is announced, so
        // other changed rows are not redrawn.
        this.notifyItemInserted(position)
    }

}
