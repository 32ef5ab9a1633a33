/*
 * Callback that ResourceDateFilter runs with itself and a new dialog before seeding it.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import com.BELNORIX.antwork.Fragments.Dialogs.ResourceFilterDialog;

public abstract class OnInitDialogCallable {
    public abstract void onInitDialog(ResourceDateFilter resourceDateFilter, ResourceFilterDialog resourceFilterDialog);
}
