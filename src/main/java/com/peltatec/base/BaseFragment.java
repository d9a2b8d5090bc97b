/*
 * Base fragment whose onCreateView runs initLayout, initData and initListener in that order when
 * shouldInit allows, then returns rootView. initLayout is expected to inflate the page and store
 * it in rootView, which findView searches.
 */
package com.peltatec.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment{

    protected View rootView;

    public <T extends View> T findView(int viewId){
        T view;
        if(rootView != null){
            view = (T)rootView.findViewById(viewId);
        }else{
            view = null;
        }

        return view;
    }

    protected boolean shouldInit() {
        return true;
    }

    protected abstract void initLayout(LayoutInflater inflater);

    protected void initData(){
    }

    protected void initListener(){
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(shouldInit()) {
            initLayout(inflater);

            initData();
            initListener();
        }
        // This is null if initLayout did not set rootView or shouldInit returned false, and then
        // the fragment has no view.
        return rootView;
    }
}
