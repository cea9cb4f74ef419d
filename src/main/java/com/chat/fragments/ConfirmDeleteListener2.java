package com.chat.fragments;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener {

    final ConfirmDialogClickListener owner;

    private final View view;

    ConfirmDeleteListener2(ConfirmDialogClickListener paramConfirmDialogClickListener, View paramView) {
        this.owner = paramConfirmDialogClickListener;
        this.view = paramView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.getConfigurations().setMatchingEnabled(false);
        this.owner.owner.bindView(this.view);
    }
}
