package com.belvara.mj99.module.capture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvara.mj99.R;
import com.belvara.mj99.ScanHelpActivity;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.EventInfo;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.capture.camera.FrameSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;

/**
 * 扫一扫: 取一帧图像, 解出二维码文字, 交给 queryQRCodeInfo 换成跳转事件, 再按事件打开页面.
 * 帧来自 FrameSource (相机的替身, 在 stubs/), 解码用 zxing 的 QRCodeReader.
 */
public class CaptureActivity extends BaseActivity {

    private static final long SCAN_INTERVAL = 1000L;

    private ImageView previewView;
    private boolean scanning;
    private String codeString;

    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            hideProgress();
            if (msg.what == 401 && msg.obj instanceof EventInfo) {
                openEvent((EventInfo) msg.obj);
            } else {
                showToast("无法识别该二维码");
                startScan();
            }
        }
    };

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanning || isFinishing()) {
                return;
            }
            Bitmap frame = FrameSource.nextFrame();
            if (frame != null) {
                previewView.setImageBitmap(frame);
            }
            String text = decode(frame);
            if (TextUtils.isEmpty(text)) {
                messageHandler.postDelayed(this, SCAN_INTERVAL);
            } else {
                onCodeFound(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        previewView = (ImageView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.capture_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithFrom("", "", new Intent(CaptureActivity.this, ScanHelpActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanning = false;
        messageHandler.removeCallbacks(scanTask);
    }

    private void startScan() {
        scanning = true;
        messageHandler.removeCallbacks(scanTask);
        messageHandler.post(scanTask);
    }

    private void onCodeFound(String text) {
        scanning = false;
        codeString = text;
        showProgress();
        ApiClient.queryQRCodeInfo(text, messageHandler);
    }

    /**
     * The event's own argument is the item id, the keyword or the url, by event type.
     */
    private void openEvent(EventInfo info) {
        String arg = info.url;
        if ("iid".equals(info.eventType)) {
            arg = info.itemId;
        } else if ("kw".equals(info.eventType)) {
            arg = info.keyword;
        }
        SkipEvent event = new SkipEvent(info.eventType, "", info.mobilePage, arg, new ArrayList<String>());
        handleEvent("", codeString, event);
        finish();
    }

    /**
     * Returns the text of the QR code in the frame, or null when there is none.
     */
    static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        try {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
