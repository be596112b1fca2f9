package com.pellaro.movillist.valladolid.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerTipology;

import java.util.ArrayList;

/**
 * Spinner adapter of the typologies: each row of items_typologies shows one name.
 */
public class TipologiesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelSpinnerTipology> items;

    public TipologiesAdapter(Context context, ArrayList<ModelSpinnerTipology> items) {
        this.context = context;
        this.items = items;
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
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_typologies, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.textViewTypologiesName);
        txtName.setText(items.get(position).getNAME());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

}
