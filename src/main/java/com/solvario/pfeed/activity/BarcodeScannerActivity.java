/*
 * Scans a barcode with a ZXing scanner view and hands the decoded text back to the caller. The
 * view is built in initView and placed in content_frame. onResume registers this activity as its
 * result handler and starts the camera, and onPause and onDestroy stop it. An empty decode shows a
 * toast and resumes scanning; otherwise the text is returned in the "code" extra.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends PetBaseActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void initView() {
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        scannerView = new ZXingScannerView(this);
        // Passed to the scanner to loosen how closely the camera preview's aspect ratio must match
        // the view.
        scannerView.setAspectTolerance(0.5f);
        contentFrame.addView(scannerView);
    }

    @Override
    protected void initData() {
        setActionBarTitle("扫描条形码");
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentViewWithActionBar(R.layout.activity_barcode_scanner, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume before the camera starts, so results reach this
        // activity each time it returns.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止camera preview
        scannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 扫描界面销毁后，需要停止camera preview
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // Logs the decoded text and the barcode format.
        Logger.logError(result.getText());
        Logger.logError(result.getBarcodeFormat().toString());

        String code = result.getText();
        // Null or empty text keeps the screen open for another scan.
        if(TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "获取不到条形码");
            // 继续开始扫描摄像头
            scannerView.resumeCameraPreview(this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            Logger.logError(">>>>>>>>>>>>>>> code: " + code);
            // The text is returned under result code 4102 rather than RESULT_OK, so the caller has
            // to check for that code.
            setResult(4102, intent);
            finish();
        }
    }
}
