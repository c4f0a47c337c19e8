/*
 * Home screen that loads the user's cooperatives in the background and then lets the user narrow
 * the menu with two spinners: first a cooperative, then one of its flats. The first entry of each
 * spinner is a synthetic "general" item with id -1, and selecting it clears the matching field.
 * The fields cooperative and flat therefore record how deep the current selection goes, and they
 * decide which menu layout fills the scroll view. Menu click handlers start detail screens, pass
 * the selected ids and names as extras, and return early when the selection they need is absent. A
 * separate chain scans a QR code, parses it into a Blink off the main thread, asks the user to
 * confirm and then sends it.
 */
package pl.quarirex.weles3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import pl.quarirex.weles3.adapter.CustomAdapter;
import pl.quarirex.weles3.api.ResponseCache;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.blink.Blink;
import pl.quarirex.weles3.data.blink.BlinkManager;
import pl.quarirex.weles3.data.property.Cooperative;
import pl.quarirex.weles3.data.property.Flat;
import pl.quarirex.weles3.http.ApiException;

public class MainActivity extends CustomActivity {
    private Spinner cooperativeSpinnerView;
    private Spinner flatSpinnerView;
    private View progressBarView;
    private ScrollView menuContentView;

    /**
     * Null whenever the general entry (id -1) is selected in the cooperative spinner. Handlers
     * that need a cooperative check this field before starting their screen.
     */
    private Cooperative cooperative = null;
    /**
     * Set only through the flat spinner. The back handler and the rates, meters and data handlers
     * treat a non-null value as the flat level being active.
     */
    private Flat flat = null;

    /**
     * Read once in onCreate. When false, the blink button is hidden in the general menu, so the QR
     * scanner cannot be opened from it.
     */
    private boolean hasCameraFeature = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PackageManager pm = getPackageManager();
        hasCameraFeature = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // Views and listeners must exist before the task runs, because its onPostExecute fills
        // cooperativeSpinnerView and hides progressBarView.
        initUI();
        new CooperativeTask().execute();
    }

    protected void initUI() {
        setActionBarIcon(R.mipmap.logo_weles);

        progressBarView = findViewById(R.id.progress_bar);
        menuContentView = (ScrollView) findViewById(R.id.menu_content);

        cooperativeSpinnerView = (Spinner) findViewById(R.id.cooperative_spinner);
        // The cast to Cooperative holds because populateCooperativeSpinner is the only place in
        // this class that sets this spinner's adapter.
        cooperativeSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onCooperativeItemSelected((Cooperative) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        flatSpinnerView = (Spinner) findViewById(R.id.flat_spinner);
        flatSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFlatItemSelected((Flat) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A non-negative id is a real cooperative: it is stored, and the flat spinner is shown and
     * refilled with that cooperative's flats, whose own selection then decides the menu. The id -1
     * entry hides the flat spinner and shows the general menu instead. Example: choosing position
     * 0 (id -1) sets cooperative to null, so onNotificationsClick then returns without starting
     * anything.
     */
    private void onCooperativeItemSelected(Cooperative currentCooperative) {
        if (currentCooperative.getId() >= 0) {
            cooperative = currentCooperative;
            flatSpinnerView.setVisibility(View.VISIBLE);
            populateFlatSpinner(currentCooperative.getFlats());
        } else {
            cooperative = null;
            flatSpinnerView.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.general_menu, null);

            // Clearing first keeps exactly one menu in the ScrollView. A ScrollView accepts only
            // one direct child, so adding a second one without removing the first would throw.
            menuContentView.removeAllViews();
            menuContentView.addView(contentView);

            if (!hasCameraFeature) {
                contentView.findViewById(R.id.main_blink_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the menu for the flat level. A real flat (id >= 0) gets the flat menu, while the -1
     * entry gets the cooperative-wide menu and clears flat. The old menu is removed before either
     * inflation because of the same one-child rule.
     */
    private void onFlatItemSelected(Flat currentFlat) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView;

        menuContentView.removeAllViews();

        if (currentFlat.getId() >= 0) {
            flat = currentFlat;
            contentView = inflater.inflate(R.layout.flat_menu, null);
        } else {
            flat = null;
            contentView = inflater.inflate(R.layout.cooperative_menu, null);
        }

        menuContentView.addView(contentView);
    }

    private void populateCooperativeSpinner(List<Cooperative> cooperatives) {
        cooperativeSpinnerView.setVisibility(View.VISIBLE);
        // Inserts the general entry at index 0 of the list it receives, so position 0 is the
        // default row and the id -1 test in the listener picks it out. Example: three cooperatives
        // from the API become four rows, with the real ones at positions 1 to 3.
        cooperatives.add(0, new Cooperative(-1, getResources().getString(R.string.general)));
        CustomAdapter<Cooperative> cooperativeAdapter = new CustomAdapter<Cooperative>(this, cooperatives);
        cooperativeSpinnerView.setAdapter(cooperativeAdapter);
    }

    private void populateFlatSpinner(List<Flat> protoFlats) {
        // Copies the flats before inserting the general entry, so the list handed over by the
        // Cooperative is left unchanged by the insert.
        List<Flat> flats = new ArrayList<Flat>(protoFlats);
        flats.add(0, new Flat(-1, getResources().getString(R.string.general)));
        CustomAdapter<Flat> flatAdapter = new CustomAdapter<Flat>(this, flats);
        flatSpinnerView.setAdapter(flatAdapter);
    }

    /**
     * Needs only a cooperative. NotificationActivity reads back these id and name keys, and its id
     * defaults to 0 if the extra is absent.
     */
    public void onNotificationsClick(View v) {
        if (cooperative == null) {
            return;
        }
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        startActivity(intent);
    }

    public void onContactClick(View v) {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivity(intent);
    }

    public void onOwnerInfoClick(View v) {
        Intent intent = new Intent(this, OwnerInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Rates, meters and data are per flat, so both a cooperative and a flat must be selected;
     * otherwise the tap is ignored without any message.
     */
    public void onRatesClick(View v) {
        if (cooperative == null || flat == null) {
            return;
        }
        Intent intent = new Intent(this, RateActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        intent.putExtra("flatId", flat.getId());
        intent.putExtra("flatName", flat.getName());
        startActivity(intent);
    }

    public void onMetersClick(View v) {
        if (cooperative == null || flat == null) {
            return;
        }
        Intent intent = new Intent(this, MeterActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        intent.putExtra("flatId", flat.getId());
        intent.putExtra("flatName", flat.getName());
        startActivity(intent);
    }

    public void onDataClick(View v) {
        if (cooperative == null || flat == null) {
            return;
        }
        Intent intent = new Intent(this, FlatDataActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        intent.putExtra("flatId", flat.getId());
        intent.putExtra("flatName", flat.getName());
        startActivity(intent);
    }

    public void onForumClick(View v) {
        Intent intent = new Intent(this, ForumActivity.class);
        startActivity(intent);
    }

    public void onDocumentationClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the documentation address to whatever app handles ACTION_VIEW for that URI,
        // instead of showing it inside this app.
        Uri uri = Uri.parse("http://docs.example");
        intent.setData(uri);
        startActivity(intent);
    }

    public void onTicketsClick(View v) {
        Intent intent = new Intent(this, TicketActivity.class);
        startActivity(intent);
    }

    public void onDownloadsClick(View v) {
        Intent intent = new Intent(this, DownloadActivity.class);
        startActivity(intent);
    }

    public void onResolutionsClick(View v) {
        Intent intent = new Intent(this, ResolutionActivity.class);
        startActivity(intent);
    }

    /**
     * Calculations, interest, documents and blinks all need only the selected cooperative, and
     * each passes its id and name the same way onNotificationsClick does.
     */
    public void onCalculationsClick(View v) {
        if (cooperative == null) {
            return;
        }
        Intent intent = new Intent(this, CalculationActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        startActivity(intent);
    }

    public void onInterestClick(View v) {
        if (cooperative == null) {
            return;
        }
        Intent intent = new Intent(this, InterestActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        startActivity(intent);
    }

    public void onDocumentsClick(View v) {
        if (cooperative == null) {
            return;
        }
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        startActivity(intent);
    }

    public void onBlinksClick(View v) {
        if (cooperative == null) {
            return;
        }
        Intent intent = new Intent(this, BlinkActivity.class);
        intent.putExtra("cooperativeId", cooperative.getId());
        intent.putExtra("cooperativeName", cooperative.getName());
        startActivity(intent);
    }

    /**
     * Request code 1 ties this scan to the check in onActivityResult. Changing one without the
     * other means the scanned result is never handled.
     */
    public void onBlinkClick(View v) {
        Intent i = new Intent(this, QRScannerActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 1 goes on. The scanner's text in the qr_code
        // extra is then parsed off the main thread by QRBlinkTask.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String qrCode = data.getStringExtra("qr_code");
            new QRBlinkTask().execute(qrCode);
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
        alertDlgBuilder.setTitle(R.string.qr_error);
        alertDlgBuilder.setIcon(R.mipmap.ic_action_warning);
        alertDlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = alertDlgBuilder.create();
        alertDialog.show();
    }

    /**
     * blink is final because the positive-button listener captures it and sends it only after the
     * user agrees. Choosing no just dismisses the dialog.
     */
    private void showBlinkConfirmDialog(final Blink blink) {
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
        alertDlgBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDlgBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new NewBlinkTask().execute(blink);
            }
        });

        String format = getResources().getString(R.string.blink_confirm);
        // The blink_confirm resource is a format string whose two placeholders take the blink's
        // name and then its cooperative name, in that order.
        String message = String.format(format, blink.getName(), blink.getCooperativeName());

        alertDlgBuilder.setTitle(R.string.confirm);
        alertDlgBuilder.setMessage(message);
        alertDlgBuilder.setIcon(R.mipmap.ic_action_warning);

        Dialog alertDialog = alertDlgBuilder.create();
        alertDialog.show();
    }

    private void showBlinkResultDialog() {
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
        alertDlgBuilder.setTitle(R.string.blink_sent);
        alertDlgBuilder.setIcon(R.mipmap.ic_action_accept);
        alertDlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = alertDlgBuilder.create();
        alertDialog.show();
    }

    /**
     * Back steps up one selection level before leaving. With a flat selected, the flat spinner is
     * reset to its general row; with only a cooperative selected, the cooperative spinner is
     * reset; with neither, the response cache is cleared and the activity finishes. The resets
     * work through the spinner listeners, which null the fields. Example: with a flat chosen, two
     * presses return to the general menu and a third closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (cooperative != null) {
            if (flat != null) {
                flatSpinnerView.setSelection(0);
            } else {
                cooperativeSpinnerView.setSelection(0);
            }
        } else {
            ResponseCache.clearAll();
            finish();
        }
    }

    /**
     * Sends a confirmed blink. An ApiException leaves the response false, so a thrown error and a
     * false reply both end in the session-expired alert.
     */
    private class NewBlinkTask extends AsyncTask<Blink, Void, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is created on the main thread before the request, and
            // onPostExecute dismisses it first, whatever the result.
            dialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.loading));
        }

        @Override
        protected Boolean doInBackground(Blink... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            Boolean response = false;
            try {
                Blink blink = params[0];
                response = api.sendBlink(blink.getCooperativeId(), blink.getId());
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result) {
                showBlinkResultDialog();
            } else {
                showSessionExpiredAlert();
            }
        }
    }

    /**
     * Parses the scanned text into a Blink in the background. A null result shows the QR error
     * dialog instead of the confirmation.
     */
    private class QRBlinkTask extends AsyncTask<String, Void, Blink> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.loading));
        }

        @Override
        protected Blink doInBackground(String... strings) {
            String qrCode = strings[0];
            return BlinkManager.parseBlink(qrCode);
        }

        @Override
        protected void onPostExecute(Blink result) {
            dialog.dismiss();
            if (result != null) {
                showBlinkConfirmDialog(result);
            } else {
                showErrorDialog();
            }
        }
    }

    /**
     * Loads the cooperative list at startup. A null list, which is also what remains when the API
     * throws, leads to the session-expired alert and leaves the cooperative spinner unfilled.
     */
    private class CooperativeTask extends AsyncTask<Void, Void, List<Cooperative>> {
        @Override
        protected List<Cooperative> doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Cooperative> cooperatives = null;
            try {
                cooperatives = api.getCooperatives();
            } catch (ApiException e) {
                e.getMessage();
            }
            return cooperatives;
        }

        @Override
        protected void onPostExecute(List<Cooperative> result) {
            // The progress bar is hidden on both outcomes, unlike the list screens, which keep it
            // visible while their alert is shown.
            progressBarView.setVisibility(View.GONE);
            if (result != null) {
                populateCooperativeSpinner(result);
            } else {
                showSessionExpiredAlert();
            }
        }
    }
}
