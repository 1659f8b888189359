/*
 * Lists the groups held in ChronoStore's owner list and lets the user add one. The adapter wraps
 * that shared list directly. After ChronoStore.addGroup grows it, the activity notifies an insert
 * at the last index, saves through SessionManager, and sets RESULT_OK so the caller can react.
 * Adding first passes BillingManager's requirePro check. When addGroup returns false, a toast
 * reports that the group limit is reached.
 */
package it.bralabex.zchron.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ThemedActivity;

import app.laps.GroupAdapter;

import java.util.ArrayList;

import app.chrono.ChronoStore;

import app.core.BillingManager;
import app.core.SessionManager;

import it.bralabex.zchron.R;

import app.util.AppUtils;

public class GroupsManagement extends ThemedActivity {
    public GroupAdapter groupAdapter = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.groups_management);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();

        // The adapter gets ChronoStore's own list, not a copy, so later additions there are what
        // it displays.
        groupAdapter = new GroupAdapter(this, (ArrayList) ChronoStore.getInstance().owner);

        RecyclerView groupList = findViewById(R.id.GroupList);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(groupAdapter);

        AppUtils.setupActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.group_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addBtn) {
            // Nothing happens unless requirePro returns true.
            if (BillingManager.getInstance(this.getApplication()).requirePro(this.getSupportFragmentManager())) {
                if (ChronoStore.getInstance().addGroup()) {
                    // The insert is reported at the last index: with 3 groups after adding,
                    // position 2.
                    int insertedPosition = ((ArrayList) ChronoStore.getInstance().owner).size() - 1;
                    groupAdapter.notifyItemRangeInserted(insertedPosition, 1);
                    SessionManager.getInstance().saveSessionData();
                    this.setResult(Activity.RESULT_OK);
                } else {
                    Toast.makeText(this, this.getString(R.string.max_groups_reached), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Any other item, including the toolbar's Up button, closes the screen.
            this.finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.refreshTheme(this);
    }
}
