package com.welvaNex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.zxing.encoding.EncodingHandler;

/**
 * Shows a QR code of the "contentString" extra, with the app logo drawn in.
 */
public class PersonQrCodeActivity extends BaseActivity {


    @BindView(R.id.qr_iv)
    ImageView qrIv;


    private String contentString;
    private Bitmap qrCodeBitmap;
    private Bitmap logoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_qr_code_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.qr_code);
        contentString = getIntent().getStringExtra("contentString");
        initView();
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        // The bitmaps are recycled only on this back action, just before the screen closes. The
        // image view lets go of the QR code first, so a draw while the screen closes still works.
        qrIv.setImageDrawable(null);
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
        }

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        finishActivity();
    }

    private void initView() {
        // Decoding and encoding run in onDoSomeThing, and the image view is touched only in
        // onSuccess. If encoding throws WriterException, qrCodeBitmap stays null, the view stays
        // empty and a toast tells that loading failed.
        new MyIoThread(this, new MyCallback() {
            @Override
            public void onDoSomeThing() {
                super.onDoSomeThing();
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr_code_logo_air);
                try {
                    qrCodeBitmap = EncodingHandler.createQRCode(contentString, 500, logoBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (qrCodeBitmap != null) {
                    qrIv.setImageBitmap(qrCodeBitmap);
                } else {
                    showToast(R.string.dialog_datafail);
                }

            }
        });
    }
}
