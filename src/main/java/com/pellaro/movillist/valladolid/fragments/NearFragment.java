package com.pellaro.movillist.valladolid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellaro.movillist.valladolid.R;

/**
 * Page 1 of MainActivity's pager: a label saying that searches run around an address picked on
 * the map.
 */
public class NearFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.near_fragment, container, false);
    }
}
