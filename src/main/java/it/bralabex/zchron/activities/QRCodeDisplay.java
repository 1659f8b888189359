/*
 * Shows a QR code for the text passed in the launching intent, sized to the shorter screen side,
 * with a share button that gets the same text; any menu item finishes the screen, and the up
 * button goes back.
 */
package it.bralabex.zchron.activities;

import app.barcode.QrCodeEncoder;

import com.google.zxing.BarcodeFormat;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.listeners.ThemedActivity;

import it.bralabex.zchron.R;

import app.ui.ClickAction;

public class QRCodeDisplay extends ThemedActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcodedisplay);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.qrcode_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        ImageView imageQR = findViewById(R.id.imageQR);
        // The text is read from the extra stored under a null name, so the launcher must store it
        // under that same key.
        String stringQR = getIntent().getStringExtra(null);
        Point size = new Point();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        // The shorter side sets the image size, so on a 1080 by 2340 screen the code is 1080
        // pixels and fits in either orientation.
        int smallerDimension = width < height ? width : height;

        QrCodeEncoder qr = new QrCodeEncoder();
        // Encode with a QR Code image
        qr.content = null;
        qr.hasContent = false;
        qr.size = smallerDimension;
        qr.format = BarcodeFormat.QR_CODE;

        // A missing or empty text leaves content null, so hasContent below becomes false.
        if(stringQR != null && stringQR.length()>0) {
            qr.content = stringQR;
        }

        // the bitmap is set inside ImageView
        String text = (String) qr.content;
        qr.hasContent = text != null && text.length() > 0;
        try {
            // If encoding throws, the trace is printed and the ImageView gets no bitmap.
            imageQR.setImageBitmap(qr.encode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share action receives the raw extra, which may be null.
        findViewById(R.id.buttonShare).setOnClickListener(new ClickAction(this, stringQR, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_qrcode_display, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, whatever its id.
        finish();
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
