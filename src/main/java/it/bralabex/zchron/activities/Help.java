/*
 * Shows the help screen. Its change-log text comes from the updated_version string, formatted with
 * the version code and 500, then parsed as HTML. Android N and later go through HtmlHelper; older
 * releases use the one-argument Html.fromHtml. Any menu item, Up included, finishes the activity.
 */
package it.bralabex.zchron.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import app.text.HtmlHelper;

import app.listeners.ThemedActivity;

import it.bralabex.zchron.R;

import app.util.AppUtils;

public class Help extends ThemedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Spanned version;

        String html = this.getString(R.string.updated_version, AppUtils.versionCode, 500);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            version = HtmlHelper.fromHtml(html);
        } else {
            version = Html.fromHtml(html);
        }

        TextView changes = (TextView) this.findViewById(R.id.log_textview);
        changes.setText(version);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return true;
    }
}
