/*
 * Shows the contact text from Config in a dialog with a close button. The window is sized only
 * when a caller calls setDialogWindowAttr.
 */
package com.zalvidor.shentu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.db.Config;

/**
 * The contact details of the settings.
 */
public class ServiceCenterDialog extends Dialog {

    public ServiceCenterDialog(Context context) {
        super(context);
        setContentView(R.layout.st_dialog_service_center);
        ((TextView) findViewById(R.id.TextContact)).setText(Config.getInstance().getContactInfo());
        findViewById(R.id.BtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sizes the window to the screen.
     */
    public void setDialogWindowAttr() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // On a 1080 by 1920 screen this gives 810 by 1536 pixels. Integer division drops any
        // fraction.
        getWindow().setLayout(metrics.widthPixels * 3 / 4, metrics.heightPixels * 4 / 5);
    }
}
