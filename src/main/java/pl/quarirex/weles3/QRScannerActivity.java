/*
 * Wraps the ZBar camera view. The camera runs only between onResume and onPause, and the first
 * code read ends the screen with RESULT_OK and the code's text under "qr_code".
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.Bundle;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Shows the camera scanner and returns the first code it reads under "qr_code".
 */
public class QRScannerActivity extends CustomActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);

        initUI();
    }

    @Override
    protected void initUI() {
        setActionBarIcon(R.mipmap.ic_action_warning);
        setActionBarTitle(getResources().getString(R.string.qr_blink));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts, so each scan reaches
        // this screen.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("qr_code", result.getContents());
        setResult(RESULT_OK, data);
        // Finishing right after the first result means at most one code is returned per launch.
        finish();
    }
}
