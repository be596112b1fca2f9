package com.pellaro.movillist.valladolid.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.api.models.ModelListDrawer;

import java.util.ArrayList;

/**
 * Binds ModelListDrawer entries to items_drawer rows: the icon and the text.
 */
public class DrawerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListDrawer> items;

    public DrawerAdapter(Context context, ArrayList<ModelListDrawer> items) {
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
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.items_drawer, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewDrawerIcon);
            holder.txtText = (TextView) convertView.findViewById(R.id.textViewDrawerText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(items.get(position).getIcon());
        holder.txtText.setText(items.get(position).getText());

        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView txtText;
    }

}
