/*
 * Shows one card per player in a RecyclerView, with the name from usernames and an image loaded
 * from the Uri at the same index, and reports card taps to an AdapterView.OnItemClickListener.
 * usernames and uris are parallel lists: getItemCount counts usernames, so uris needs an entry for
 * every username position.
 */
package de.talmenix.categories.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

import de.talmenix.categories.R;

import java.util.ArrayList;

public class SelectPlayerAdapter extends RecyclerView.Adapter<SelectPlayerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<String> usernames;
    private ArrayList<Uri> uris;
    private AdapterView.OnItemClickListener listener;

    /**
     * Caches the card root, which receives the click listener, and its name and image views,
     * looked up once per inflated card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View main;
        TextView tvName;
        ImageView iv;

        public ViewHolder(View v) {
            super(v);
            this.main = v;
            tvName = (TextView) v.findViewById(R.id.cv_selectplayer_tv_name);
            iv = (ImageView) v.findViewById(R.id.cv_selectplayer_iv);
        }
    }

    public SelectPlayerAdapter(Context context, ArrayList<String> usernames, ArrayList<Uri> uris, AdapterView.OnItemClickListener listener){
        this.context = context;
        this.usernames = usernames;
        this.uris = uris;
        this.listener = listener;
    }

    @Override
    public SelectPlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_selectplayer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectPlayerAdapter.ViewHolder holder, final int position) {
        // Display the element to the list-view
        holder.tvName.setText(usernames.get(position));
        // load the player's image from its uri
        final ImageManager imageManager = ImageManager.create(context);
        imageManager.loadImage(holder.iv, uris.get(position));

        // add a click listener to the whole card
        holder.main.setOnClickListener(new View.OnClickListener() {
            // The listener gets no AdapterView or View and an id of 0, so only the position fixed
            // when this card was bound tells the caller which player was chosen.
            @Override
            public void onClick(View v) {
                // call the click-listener
                listener.onItemClick(null, null, position, 0L);
            }
        });
    }



    @Override
    public int getItemCount() {
        // The count comes from usernames alone, so an empty usernames list shows no cards whatever
        // uris holds.
        return usernames.size();
    }
}
