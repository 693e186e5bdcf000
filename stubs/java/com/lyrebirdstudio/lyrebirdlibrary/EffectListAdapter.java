/*
 * A RecyclerView adapter whose rows are plain padded TextViews showing items in order, tinted with
 * textColorRes; a tap passes the row's current adapter position to the listener, skipping taps
 * while the row has none.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for the effects library: a list of effect names; a tap reports the row's position. */
public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEffectSelectedListener {
        void onEffectSelected(int position);
    }

    public interface OnIntensityChangeListener {
        void onIntensityChange(int intensity);
    }

    private final String[] items;
    private final OnEffectSelectedListener listener;
    private final int textColorRes;

    /** intensity and the flag are taken for the callers' sake and not used. */
    public EffectListAdapter(String[] items, OnEffectSelectedListener listener, int textColorRes,
                             int selectedColorRes, int intensity, boolean flag) {
        this.items = items;
        this.listener = listener;
        this.textColorRes = textColorRes;
    }

    /** There is no intensity control here, so the listener is never called. */
    public void setOnIntensityChangeListener(OnIntensityChangeListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(24, 16, 24, 16);
        text.setTextColor(ContextCompat.getColor(parent.getContext(), textColorRes));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(text) {
        };
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onEffectSelected(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
