/*
 * Binds a list of Datumold rows to RecyclerView items, each showing the row's id and name joined
 * by one space. Taps go to one optional OnItemClick listener that is set after construction. The
 * adapter keeps the caller's list object rather than a copy, so changes to that list show only
 * after the caller notifies the adapter.
 */
package com.prisarex.can.kagthab.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.listeners.OnItemClick;
import com.prisarex.can.kagthab.models.Datumold;

import java.util.ArrayList;

/**
 * Lists rows as "number name" and reports a tap on a row to its OnItemClick.
 */
public class AdapterModules extends RecyclerView.Adapter<AdapterModules.ViewHolder> {

    private final Context context;
    private final ArrayList<Datumold> list;
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped.
     */
    private OnItemClick onItemClick;

    public AdapterModules(Context context, ArrayList<Datumold> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Id "2.3" and name "Forces" give the text "2.3 Forces"; a null field prints as "null".
        holder.tvRow.setText(list.get(position).getId() + " " + list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvRow;

        ViewHolder(View itemView) {
            super(itemView);
            tvRow = itemView.findViewById(R.id.tvRow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // Reports the holder's current adapter position and the tapped view's id. The
                // listener sits on itemView, so that id is the id of the inflated row root.
                onItemClick.onItemClick(getAdapterPosition(), view.getId());
            }
        }
    }
}
