/*
 * Inflates the fragment_down_commodify layout in a support-library Fragment, and keeps the host
 * activity and the inflated view in fields before running its setup steps.
 */
package com.obrilin.quhecha.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilin.quhecha.R;

public class DownCommodityFragment extends Fragment {

    private  Context mContext ;
    private View myView ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_commodify, container, false);
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached to its host.
        mContext = getActivity();
        myView = view ;
        initView();
        initData();
        return inflater.inflate(R.layout.fragment_down_commodify, container, false);
    }

    private void initView(){

    }


    private void initData(){

    }
}
