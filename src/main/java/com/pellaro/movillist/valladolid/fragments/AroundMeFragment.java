package com.pellaro.movillist.valladolid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellaro.movillist.valladolid.R;

/**
 * Page 0 of MainActivity's pager: a label saying that searches run around the device location.
 */
public class AroundMeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.around_me_fragment, container, false);
    }
}
