/*
 * Shows a camera preview that decodes barcodes through ZXingScannerView and hands the decoded text
 * to the rest of the app. initView sets up the scanner and a back button. onResume and onPause
 * start and stop the camera as a pair, and each decode goes to handleResult, which publishes the
 * text and closes the screen.
 */
package com.melmemex.arts.ui.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmemex.arts.R;
import com.melmemex.arts.common.BaseActivity;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.log.KLog;
import com.prisavia.qysjui.utils.Utils;
import com.prisavia.qysjui.viewsUtils.StatusNavigationBar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanViewActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private StatusNavigationBar navigationBar;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mScannerView = (ZXingScannerView) findViewById(R.id.zx_capture);
        navigationBar = (StatusNavigationBar) findViewById(R.id.navigationBar);

        mScannerView.setAutoFocus(true);
        navigationBar.findViewById(R.id.navBackIV).setVisibility(View.VISIBLE);
        navigationBar.findViewById(R.id.navBackIV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        ((TextView) navigationBar.findViewById(R.id.navTitleView)).setText("扫码");
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on each resume, before startCamera, so a frame decoded
        // straight away already has a receiver.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera here pairs with startCamera in onResume, so leaving the screen does
        // not keep it open.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        KLog.d("内容=" + rawResult.getText() + ",格式=" + rawResult.getBarcodeFormat().toString());
        // Subscribers registered for the "scan_ok" tag receive only the raw decoded text; the
        // barcode format is just logged.
        EventBus.getDefault().post(rawResult.getText(), "scan_ok");
        finish();
    }
}
