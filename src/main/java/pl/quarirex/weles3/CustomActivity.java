/*
 * Gives every screen the same action bar and the same session-expired alert. Subclasses override
 * initUI and call setActionBarIcon and setActionBarTitle from it. They call
 * showSessionExpiredAlert when a request is refused, and the alert's OK restarts the app at
 * StartActivity in a fresh task.
 */
package pl.quarirex.weles3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Base of every screen after the login: the action bar in the login screen's colour, its icon and
 * title, and the alert shown when the server no longer accepts the session.
 */
public abstract class CustomActivity extends Activity {

    /**
     * Looks up the views and sets the action bar. Screens call it from onCreate; one that sets its
     * action bar directly, as ConnectionOfflineActivity does, needs none.
     */
    protected void initUI() {
    }

    /**
     * The fixed background colour is set only here, together with the icon, so a screen that sets
     * a title alone keeps the default bar colour.
     */
    protected void setActionBarIcon(int iconId) {
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(iconId);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d7ac68")));
    }

    protected void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    /**
     * OK goes back to the start, which logs in again with the stored token.
     */
    protected void showSessionExpiredAlert() {
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
        alertDlgBuilder.setTitle(R.string.session_expired);
        alertDlgBuilder.setIcon(R.mipmap.ic_action_warning);
        // Not cancelable, so Back and touches outside cannot dismiss it and OK is the only way
        // out.
        alertDlgBuilder.setCancelable(false);
        alertDlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CustomActivity.this, StartActivity.class);
                // NEW_TASK with CLEAR_TASK removes every screen of the task, so Back from the new
                // start cannot reach the screens whose session was refused.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        alertDlgBuilder.create().show();
    }
}
