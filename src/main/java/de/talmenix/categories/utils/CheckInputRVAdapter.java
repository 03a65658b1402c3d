package de.talmenix.categories.utils;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.talmenix.categories.R;

import java.util.ArrayList;

/**
 * Adapter for a RecyclerView to check the inputs of a player.
 */
public class CheckInputRVAdapter extends RecyclerView.Adapter<CheckInputRVAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> categories; // Categories
    private String[] input; // Input
    private String currentLetter; // letter of this round

    /**
     * The checked array is parallel to categories and input by position; input must be at least as
     * long as categories.
     */
    private boolean[] checked;

    public CheckInputRVAdapter(
            Context context,
            ArrayList<String> categories,
            String[] input,
            String currentLetter) {

        this.context = context;
        this.categories = categories;
        this.input = input;
        this.currentLetter = currentLetter;
        // An answer that starts with the round's letter counts as correct until the player unticks
        // it, whether or not its row is ever drawn.
        this.checked = new boolean[categories.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = input[i] != null && !input[i].isEmpty() && startsWithLetter(input[i]);
        }
    }

    /** Whether a typed word's first letter is this round's letter; capital letters are ignored. */
    private boolean startsWithLetter(String word) {
        return word.substring(0, 1).toLowerCase().equals(this.currentLetter.toLowerCase());
    }

    @Override
    public CheckInputRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_checkinput, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvCategory.setText(categories.get(position) + ":");
        // This is set before the checks so the empty-input branch can overwrite it with the
        // "nothing" text.
        holder.tvInput.setText(input[position]);

        boolean showCb = true;
        boolean isEmpty = false;

        if (input[position] == null) { // category was not even in the players input
            showCb = false;
        } else if (input[position].isEmpty()) { // nothing was typed into the input field
            showCb = false;
            isEmpty = true;
        } else { // something was typed into the input field
            // -> show checkbox only when the words first letter matches the current letter
            if (!startsWithLetter(input[position])) {
                showCb = false;
            }

        }

        // A recycled holder still has the listener of its earlier row, which must not see the
        // reset below.
        holder.cb.setOnCheckedChangeListener(null);

        // A rebound row shows the box as the player left it.
        if (showCb) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.tvInput.setPaintFlags(holder.tvInput.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.cb.setChecked(this.checked[position]);
        } else {
            holder.cb.setVisibility(View.GONE);
            this.checked[position] = false;
            if (isEmpty) {
                holder.tvInput.setText(context.getResources().getString(R.string.nothing));
            } else {
                holder.tvInput.setPaintFlags(holder.tvInput.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // The listener is attached after setChecked so that the programmatic check does not go
        // through it.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckInputRVAdapter.this.checked[position] = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategory;
        public TextView tvInput;
        public CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCategory = (TextView) itemView.findViewById(R.id.cardview_checkinput_tv_category);
            tvInput = (TextView) itemView.findViewById(R.id.cardview_checkinput_tv_input);
            cb = (CheckBox) itemView.findViewById(R.id.cardview_checkinput_cb);
        }

    }

    /**
     * This returns the live array rather than a copy, so later binds and checkbox changes stay
     * visible to the caller.
     */
    public boolean[] getChecked() {
        return this.checked;
    }
}
