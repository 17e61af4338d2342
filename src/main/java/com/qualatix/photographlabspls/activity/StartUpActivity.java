/*
 * Shows the start-up layout and checks whether the device reports an active network. If it does,
 * PhotographLabPlus opens after three seconds and this screen closes. If not, a dialog that cannot
 * be dismissed offers only a retry, which waits 900 ms and runs the same check again. The loop
 * continues until a network is found.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualatix.photographlabspls.R;

public class StartUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        startupConnection();
    }

    private void nextActivity() {
        startActivity(new Intent(StartUpActivity.this, PhotographLabPlus.class));
        finish();
    }

    /**
     * The first launch and every retry both come through here, so the network is checked again on
     * each attempt.
     */
    private void startupConnection() {
        if (!isNetworkAvailable(StartUpActivity.this)) {
            dialogNotFoundConnection();
        } else {
            startupScreen();
        }
    }

    public void startupScreen() {
        // The 3000 ms delay keeps the layout on screen. nextActivity then finishes this activity,
        // so pressing back does not return to it.
        new Handler().postDelayed(this::nextActivity, 3000);
    }

    public void dialogNotFoundConnection() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Not_Found_Connection);
        builder.setMessage(R.string.Not_Found_Msg);
        // With cancel disabled, the retry button is the only way out of the dialog, so the user
        // cannot go further without a connection.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.retry,
                (dialog, id) -> {
                    dialog.dismiss();
                    retryConnection();
                });
        builder.show();
    }

    private void retryConnection() {
        new Handler().postDelayed(this::startupConnection, 900);
    }

    /**
     * Returns false if the service lookup throws or there is no active network. A network that is
     * still connecting counts as available because of isConnectedOrConnecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null)
                connected = nInfo.isConnected() || nInfo.isConnectedOrConnecting();

        } catch (Exception ignored) {
        }
        return connected;
    }
}
