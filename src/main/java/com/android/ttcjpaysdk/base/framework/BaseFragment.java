package com.android.ttcjpaysdk.base.framework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cashier.util.DensityUtilsKt;

/**
 * A page of the cashier's bottom panel, stacked by app.anim.FragmentStack. Each page has its own
 * panel height in dp (its order in the stack): a page pushed over a lower one grows the panel to
 * its height, popping it shrinks the panel back.
 */
public abstract class BaseFragment extends Fragment {
    /** Transition types of ViewAnimation.applyTransition; -1: the one the stack was given. */
    protected int enterAnim = -1;
    protected int exitAnim = -1;
    /** The panel the page sits in: the stack slides it in and out; the page's view unless set. */
    protected View panelView;
    private boolean adjustsHeight;

    /** The page's panel height in dp; 0 or less: the page keeps the panel's height. */
    public abstract int getPanelHeight();

    public int getOrder() {
        return getPanelHeight();
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public View getPanelView() {
        return panelView;
    }

    public View getContentView() {
        return getView();
    }

    /** True while the page's height follows a page stacked over it. */
    public void setAdjustsHeight(boolean adjustsHeight) {
        this.adjustsHeight = adjustsHeight;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (panelView == null) {
            panelView = view;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!adjustsHeight && params != null && getPanelHeight() > 0) {
            params.height = DensityUtilsKt.dpToPx(getPanelHeight(), view.getContext());
        }
    }
}
