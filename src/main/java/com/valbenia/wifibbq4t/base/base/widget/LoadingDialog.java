/*
 * A dialog in the NormalDialog style whose single text can be changed while it shows. The graph
 * screen keeps one in its loadingDialog field.
 */
package com.valbenia.wifibbq4t.base.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valbenia.wifibbq4t.R;

/**
 * A dialog that shows that something loads, with a progress text.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_loading);
        // Found only after setContentView has inflated the layout.
        textView = findViewById(R.id.tv_loading_text);
    }

    public void setDialogText(String text) {
        textView.setText(text);
    }
}
