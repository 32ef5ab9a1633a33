/*
 * View holder base whose constructor binds this object's ButterKnife-annotated fields to views
 * inside the given row view.
 */
package com.BELNORIX.base.Helpers;

import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder{
    public BaseViewHolder(View v) {
        ButterKnife.bind(this,v);
    }
}
