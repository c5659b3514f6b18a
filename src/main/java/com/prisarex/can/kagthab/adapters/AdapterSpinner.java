/*
 * Backs a Spinner with SpinnerData items and draws each one as a platform dropdown text row
 * holding its title. Items only build up: addItems appends and never clears. addItems also
 * supplies the Context used for inflation, so it must be called before any view is requested.
 */
package com.prisarex.can.kagthab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisarex.can.kagthab.models.SpinnerData;

import java.util.ArrayList;

/**
 * Shows each SpinnerData by its title.
 */
public class AdapterSpinner extends BaseAdapter {

    private Context context;
    private final ArrayList<SpinnerData> items = new ArrayList<SpinnerData>();

    public void addItems(Context context, ArrayList<SpinnerData> list) {
        this.context = context;
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is; the cast below relies on the root of this
            // platform layout being a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getTitle());
        return convertView;
    }
}
