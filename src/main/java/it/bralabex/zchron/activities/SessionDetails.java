/*
 * Shows one stored session, picked by the "sessionId" extra (0 when absent). populate loads it
 * from the database and fills a list header plus a lap list. The menu can share the session,
 * export it as CSV, confirm a delete, open SaveSession to edit it, or open LapTimesGraph. An OK
 * result from the edit re-runs populate and returns OK to this screen's caller. The CSV result
 * code 769 is handed to the same ExportHelper that started the export.
 */
package it.bralabex.zchron.activities;

import it.bralabex.zchron.R;
import app.database.DatabaseAccess;

import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AlertDialog;

import common.ValueHolder;

import app.chrono.SavedChrono;
import app.laps.LapSplitAdapter;
import app.listeners.ClickHandler;
import app.listeners.ExpandListener;
import app.listeners.ThemedActivity;
import app.ui.ExportHelper;
import app.ui.FontHelper;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import java.util.ArrayList;

public class SessionDetails extends ThemedActivity
{
  public static final int DEFAULT_SESSION_ID = 0;
  /**
   * Kept as a field because the CSV export starts here and finishes in onActivityResult on the
   * same instance.
   */
  public ExportHelper sessionActions;
  /**
   * The header is inflated and added once. populate runs again after an edit, and this keeps the
   * list from getting a second header.
   */
  public View headerView;
  public ListView listView;
  public SavedChrono session;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131493020);
    
    Toolbar toolbar = (Toolbar) findViewById(2131296835);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    sessionActions = new ExportHelper();
    listView = ((ListView) findViewById(2131296400));
    populate();
    AppUtils.setupActivity(this);
  }
  
  public final void populate()
  {
    // Opened only around the load. The session stays in memory after the close.
    DatabaseAccess databaseAccess = new DatabaseAccess(this, 28);
    databaseAccess.open();
    
    session = new ValueHolder(databaseAccess, 

      20).loadSession(getIntent().getIntExtra("sessionId", 0));
    databaseAccess.close();
    if (headerView == null)
    {
      headerView = getLayoutInflater().inflate(2131493022, null);
      FontHelper.applyFont(this, headerView);
      listView.addHeaderView(headerView);
    }
    ((TextView) findViewById(2131296401))
      .setText(DateFormat.getLongDateFormat(this).format(session.savedDate) + " " + DateFormat.getTimeFormat(this).format(session.savedDate));

    // savedType indexes the icon array, with -1 as the fallback resource id. The array is
    // recycled right after the read.
    TypedArray icons = getResources().obtainTypedArray(2130903046);
    ((ImageView) findViewById(2131296534)).setImageResource(icons.getResourceId(session.savedType, -1));
    icons.recycle();
    ((ImageView) findViewById(R.id.type_icon)).setColorFilter(AppUtils.resolveColor(this, R.attr.first_list_item));
    

    ((TextView) findViewById(2131296403)).setText(Integer.toString(session.laps.size()));
    ((TextView) findViewById(2131296402)).setText(AppUtils.formatTime(session.getFastestTime(), false, false));
    ((TextView) findViewById(2131296404)).setText(AppUtils.formatTime(session.totalTime, false, false));
    
    // Each optional row pair, an icon and a text, is shown or hidden in both directions. A rerun
    // after an edit must be able to bring back a row that was hidden. The label uses
    // AppUtils.isEmpty, while the name and note compare with "", which requires them to be
    // non-null.
    if (AppUtils.isEmpty(session.label))
    {
      headerView.findViewById(2131296553).setVisibility(View.GONE);
      headerView.findViewById(2131296529).setVisibility(View.GONE);
    }
    else
    {
      headerView.findViewById(R.id.label_icon).setVisibility(View.VISIBLE);
      headerView.findViewById(R.id.session_label).setVisibility(View.VISIBLE);
      ((TextView) headerView.findViewById(2131296553)).setText(session.label);
    }
    if (session.savedName.equals(""))
    {
      headerView.findViewById(2131296533).setVisibility(View.GONE);
      headerView.findViewById(2131296564).setVisibility(View.GONE);
    }
    else
    {
      headerView.findViewById(R.id.name_icon).setVisibility(View.VISIBLE);
      headerView.findViewById(R.id.session_name).setVisibility(View.VISIBLE);
      ((TextView) headerView.findViewById(2131296564)).setText(session.savedName);
    }
    if (session.savedNote.equals(""))
    {
      headerView.findViewById(2131296530).setVisibility(View.GONE);
      headerView.findViewById(2131296556).setVisibility(View.GONE);
    }
    else
    {
      headerView.findViewById(R.id.notes_icon).setVisibility(View.VISIBLE);
      headerView.findViewById(R.id.session_notes).setVisibility(View.VISIBLE);
      ((TextView) headerView.findViewById(2131296556)).setText(session.savedNote);
    }
    // A new adapter is built on each populate, so a reload after an edit shows the updated laps.
    LapSplitAdapter sessionDetailAdapter = new LapSplitAdapter(this, session);
    listView.setAdapter(sessionDetailAdapter);
    listView.setOnItemClickListener(new ExpandListener());
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131623945, menu);
    return true;
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem clickedItem)
  {
    if (clickedItem.getItemId() == 2131296321)
    {
      ExportHelper.shareSession(this, session);
    }
    else if (clickedItem.getItemId() == 2131296308)
    {
      sessionActions = new ExportHelper();
      
      ArrayList sessions = new ArrayList();
      sessions.add(session);
      sessionActions.startCsvExport(this, sessions);
    }
    else if (clickedItem.getItemId() == 2131296306)
    {
      AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
      deleteDialog.setTitle(2131886186);
      // Not cancelable, so the dialog closes only through its buttons. The negative button has no
      // listener and just dismisses it.
      deleteDialog.setCancelable(false);
      deleteDialog.setPositiveButton(17039379, new ClickHandler(this, 1));
      deleteDialog.setNegativeButton(17039369, null);
      
      deleteDialog.create().show();
    }
    else if (clickedItem.getItemId() == 2131296307)
    {
      Intent editIntent = new Intent(getBaseContext(), SaveSession.class);
      // session.position is sent as "sessionId", which makes SaveSession load it in edit mode.
      // Request code 1 matches the reload branch in onActivityResult.
      editIntent.putExtra("sessionId", session.position);
      startActivityForResult(editIntent, 1);
    }
    else if (clickedItem.getItemId() == 2131296309)
    {
      Intent graphIntent = new Intent(this, LapTimesGraph.class);
      // The graph screen takes an array of ids; here it holds only this session.
      int[] sessionIds = { session.position };
      graphIntent.putExtra("sessionIds", sessionIds);
      startActivity(graphIntent);
    }
    else
    {
      // Any unmatched id, including home, closes the screen and runs the exit transition.
      ActivityCompat.finishAfterTransition(this);
    }
    return true;
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Reloads after a successful edit and sets OK, so the screen that opened this one can refresh
    // too.
    if ((requestCode == 1) && (resultCode == -1))
    {
      populate();
      setResult(-1);
    }
    else if ((requestCode == 769) && (resultCode == -1))
    {
      sessionActions.saveCsv(this, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
