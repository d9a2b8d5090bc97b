/*
 * FragmentActivity base whose onCreate only passes through to the superclass.
 */
package com.peltatec.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * activity基础类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
