/*
 * Checks the agreement dialog, the contact dialog and the notice layer, each driven by values in
 * settings.json or server_list.json that can be edited before App.start. ShadowDialog keeps the
 * dialogs from every start within one test, so the counts of shown dialogs add up across starts,
 * and those counts show whether a start opened the agreement dialog.
 */
package com.zalvidor.shentu;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.ServiceCenterDialog;
import com.zalvidor.shentu.ui.dialog.UserProtocolDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zalvidor.shentu.App.text;
import static com.zalvidor.shentu.App.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolTest {

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreement() throws Exception {
        MainActivity activity = App.start("2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement dialog opens by itself on first start, with the text of user_protocol, and
        // keeps the notice layer invisible until Agree is pressed.
        assertTrue(dialog instanceof UserProtocolDialog && dialog.isShowing());
        assertEquals(App.asset("settings.json").getString("user_protocol"), dialogText(dialog, R.id.TextUserProtocol));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LayoutNotice));
        dialog.findViewById(R.id.BtnAgree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutNotice));

        activity = App.start("1");
        // Still one shown dialog after another start, so once agreed the dialog does not open
        // again; the label reopens it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.findViewById(R.id.LableUserProtocol).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserProtocolDialog && ShadowDialog.getLatestDialog().isShowing());

        activity = App.start(App.asset("server_list.json").put("style", "1"), App.asset("settings.json").put("user_protocol", ""));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LableUserProtocol));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.CheckBoxUserProtocol));
        // The count stays at 2, the first dialog and the one opened from the label, so an empty
        // user_protocol opens none and hides the label and box.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void contactUs() throws Exception {
        MainActivity activity = App.start("2");
        activity.findViewById(R.id.btnContactUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceCenterDialog && dialog.isShowing());
        // The contact dialog shows the contact text from settings and closes with its close
        // button.
        assertEquals(App.asset("settings.json").getString("contact"), dialogText(dialog, R.id.TextContact));
        dialog.findViewById(R.id.BtnClose).performClick();
        assertFalse(dialog.isShowing());

        activity = App.start(App.asset("server_list.json").put("style", "1"), App.asset("settings.json").put("show_contact_us", false));
        // show_contact_us set to false hides the contact button on style 1.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.BtnContact));
    }

    @Test
    public void notice() throws Exception {
        JSONObject serverList = App.asset("server_list.json").put("style", "2");
        // With user_protocol empty no dialog holds the notice back, so the notice layer shows at
        // first start with the selection layer hidden until it is closed.
        JSONObject settings = App.asset("settings.json").put("user_protocol", "");
        MainActivity activity = App.start(serverList, settings);
        assertEquals(serverList.getString("notice"), text(activity, R.id.TextNotice));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutNotice));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LayoutSelectServer));
        activity.findViewById(R.id.BtnCloseNotice).performClick();
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LayoutNotice));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutSelectServer));

        activity = App.start(serverList, settings);
        // The same notice is not shown again on the next start; the notice button reopens it.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LayoutNotice));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutSelectServer));
        activity.findViewById(R.id.BtnNotice).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutNotice));

        activity = App.start(serverList.put("notice", "【维护公告】今晚 23:00 停服维护。"), settings);
        // A changed notice text shows again at start.
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutNotice));
    }
}
