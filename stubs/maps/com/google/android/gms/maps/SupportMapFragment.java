// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), compiled with the app.
// The real one needs Google Play services and a map renderer, which cannot run here, and its served
// versions no longer have getMap(). This one shows its GoogleMap as text rows (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    // Made with the fragment, so getMap() gives it as soon as the layout has placed the fragment.
    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        map.attach(view);
        return view;
    }
}
