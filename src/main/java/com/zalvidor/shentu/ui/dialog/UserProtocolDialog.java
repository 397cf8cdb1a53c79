/*
 * Shows the agreement text from Config with an agree button. Agreeing stores the acceptance,
 * closes the dialog, and then calls closeUserProtocol if the screen in android.R.id.content is
 * style 2. The given context must be an Activity.
 */
package com.zalvidor.shentu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.ui.fragment.STServerListStyle2Fragment;

/**
 * The user agreement of the settings. Agreeing records it and lets screen 2 go on to the notice or
 * the server selection.
 */
public class UserProtocolDialog extends Dialog {

    private final Activity activity;

    public UserProtocolDialog(Context context) {
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        this.activity = (Activity) context;
        setContentView(R.layout.st_dialog_user_protocol);
        ((TextView) findViewById(R.id.TextUserProtocol)).setText(Config.getInstance().getUserProtocol());
        findViewById(R.id.BtnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is stored before closeUserProtocol runs. Because apply updates
                // the in-memory values at once, a read made there already returns true.
                SharedPreference.getInstance().setAccptUserProtocol(activity, true);
                dismiss();
                Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
                // Under style 1 the screen is not STServerListStyle2Fragment, so nothing more
                // happens after the dialog closes.
                if (fragment instanceof STServerListStyle2Fragment) {
                    ((STServerListStyle2Fragment) fragment).closeUserProtocol();
                }
            }
        });
    }

    /**
     * Sizes the window to the screen.
     */
    public void setDialogWindowAttr() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Same sizing as ServiceCenterDialog: three quarters of the width and four fifths of the
        // height.
        getWindow().setLayout(metrics.widthPixels * 3 / 4, metrics.heightPixels * 4 / 5);
    }
}
