/*
 * Binds a list of TBMItem objects to match cards in a RecyclerView. Each card shows the item's
 * type, time and info texts and its image, and forwards taps and long presses to the item's own
 * TBMItemClickListener. Views are looked up once in onCreateViewHolder and kept in the ViewHolder,
 * so onBindViewHolder only writes item data into them. Because holders are recycled, every bind
 * sets the image, listeners, texts and top margin anew rather than relying on what an earlier item
 * left behind.
 */
package de.talmenix.categories.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

import de.talmenix.categories.R;

import java.util.ArrayList;

public class TBMAdapter extends RecyclerView.Adapter<TBMAdapter.ViewHolder>{
    private Context context;
    private ArrayList<TBMItem> items;

    /**
     * Holds the inflated card root, a RelativeLayout that takes the listeners and margin changes,
     * plus the four child views filled on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl;
        public ImageView iv;
        public TextView tvType;
        public TextView tvTime;
        public TextView tvInfo;

        public ViewHolder(RelativeLayout rl, TextView tvType, TextView tvTime, TextView tvInfo, ImageView iv) {
            super(rl);
            this.rl = rl;
            this.tvType = tvType;
            this.tvTime = tvTime;
            this.tvInfo = tvInfo;
            this.iv = iv;
        }
    }

    public TBMAdapter(Context context, ArrayList<TBMItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card layout's root must be a RelativeLayout, since the inflated view is cast to one
        // below.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_match, parent, false);
        // Create the views for easier access
        RelativeLayout rl = (RelativeLayout) v;
        TextView tvType = (TextView) v.findViewById(R.id.cardview_match_tv_type);
        TextView tvTime = (TextView) v.findViewById(R.id.cardview_match_tv_time);
        TextView tvInfo = (TextView) v.findViewById(R.id.cardview_match_tv_info);
        ImageView iv = (ImageView) v.findViewById(R.id.cardview_match_iv);

        return new ViewHolder(rl, tvType, tvTime, tvInfo, iv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null image Uri falls back to the bundled unknown-player icon; setting it explicitly
        // also replaces an image left by a recycled card.
        final TBMItem item = items.get(position);
        // Display the element to the list-view
        if(item.getImageUri() != null) {
            ImageManager imageManager = ImageManager.create(context);
            imageManager.loadImage(holder.iv, item.getImageUri());
        }else{
            holder.iv.setImageResource(R.drawable.unknown_player_icon);
        }
        // add a click listener
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call the click-listener
                item.getListener().onItemClicked();
            }
        });
        holder.rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // call the longclick-listener
                item.getListener().onItemLongClicked();
                // Returning true consumes the long press, so it does not also trigger the normal
                // click.
                return true;
            }
        });
        holder.tvInfo.setText(item.getTvInfoText());
        // Keeps the info text to one line whatever its length.
        holder.tvInfo.setSingleLine(true);
        holder.tvTime.setText(item.getTvTimeText());
        holder.tvType.setText(item.getTvTypeText());

        // change the top margin of the first element
        if(position == 0){
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) holder.rl.getLayoutParams();
            // Only the top margin changes, to 16 pixels since setMargins takes pixel values; the
            // other three margins are passed through unchanged.
            layoutParams.setMargins(layoutParams.leftMargin, 16,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);

            holder.rl.setLayoutParams(layoutParams);
        } else {
            // A recycled holder of the first element gets the layout's top margin of 0 back.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rl.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.rl.setLayoutParams(layoutParams);
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
