/*
 * Shows SettingsFragment as the whole screen content with an up arrow; every options item is
 * reported as handled, and only the home item finishes the activity.
 */
package it.bralabex.zchron.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.ThemedActivity;

import app.chrono2.SettingsFragment;

public class Preferences extends ThemedActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Load preferences screen
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replacing into android.R.id.content shows the fragment without a layout file of its own.
        transaction.replace(android.R.id.content, new SettingsFragment(), null);
        transaction.commit();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
