package app.listeners;

import android.os.Bundle;

import app.ui.FontHelper;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that applies the app defaults on creation and the app font
 * to the window once it has been created.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base class setup is finished before the app defaults
        // are applied.
        AppUtils.applyDefaults(this, true);
        AppUtils.init();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has set the content, so the decor view already holds
        // the full view tree when the font is applied.
        FontHelper.applyFont(this, getWindow().getDecorView());
    }
}
