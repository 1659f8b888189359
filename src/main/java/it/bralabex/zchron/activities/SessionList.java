/*
 * Lists every stored session, newest first, loading each one in full by id from the "sessions"
 * table. Tapping and long-pressing go to SessionClickListener and SessionLongClickListener.
 * toggleSelection and clearSelection manage a multi-selection shown in a support action mode. The
 * options menu starts document pickers for an XML backup (4567) and a restore (4321), and
 * onActivityResult runs both in a DialogAsyncTask. Result 1 reloads the list, and 769 finishes a
 * CSV export.
 */
package it.bralabex.zchron.activities;

import app.database.DatabaseAccess;

import app.sessions.DelegateHost;

import common.ValueHolder;

import app.signature.TaggedDelegate;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.chrono.SavedChrono;
import app.listeners.SessionClickListener;
import app.listeners.SessionLongClickListener;
import app.listeners.ThemedActivity;
import app.laps.SessionListAdapter;
import app.ui.DialogAsyncTask;
import app.ui.ExportHelper;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.appcompat.view.ActionMode;

import android.view.Menu;

public class SessionList extends ThemedActivity
{
  public static final int DEFAULT_SESSION_ID = 0;
  public ExportHelper actionHandler = new ExportHelper();
  /**
   * Opened and closed inside each loadSessions call, so it is not held open between loads.
   */
  public DatabaseAccess database;
  public ListView listView;
  public ActionMode actionMode;
  public ArrayList selectedSessions;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    actionHandler = new ExportHelper();
    setContentView(2131493023);
    
    database = new DatabaseAccess(getApplicationContext(), 28);
    
    // Cleared so that loadSessions looks the ListView up itself.
    listView = null;
    loadSessions();
    
    Toolbar toolbar = (Toolbar) findViewById(2131296833);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    AppUtils.setupActivity(this);
  }
  
  @Override
  public final void onNewIntent(Intent intent)
  {
    // Replaces the stored intent, so later getIntent calls see the newest one.
    setIntent(intent);
    super.onNewIntent(intent);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == 2131296305)
    {
      Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
      intent.setType("text/xml");
      Calendar cal = Calendar.getInstance();
      // The suggested file name has minute resolution, so two backups in the same minute get the
      // same proposed title.
      String exportTimeStamp = new SimpleDateFormat("yyyy-MM-dd_HHmm").format(cal.getTime());
      intent.putExtra("android.intent.extra.TITLE", "ZChron_backup_" + exportTimeStamp + ".xml");
      
      startActivityForResult(intent, 4567);
    }
    else if (item.getItemId() == 2131296318)
    {
      Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
      intent.setType("*/*");
      startActivityForResult(intent, 4321);
    }
    else if (item.getItemId() != 2131296312)
    {
      finish();
    }
    return true;
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131623946, menu);
    return true;
  }
  
  public final void loadSessions()
  {
    if (listView == null) {
      listView = ((ListView) findViewById(2131296585));
    }
    // Each load starts a new selection list and passes it to the new adapter.
    selectedSessions = new ArrayList();
    SessionListAdapter sessionListAdapter = new SessionListAdapter(this, selectedSessions);
    database.open();
    // Reads every column of every row, newest tsession first. Only idsession is used, to load each
    // full session.
    Cursor dataCursor = ((SQLiteDatabase) database.database).query("sessions", null, null, null, null, null, "tsession DESC");
    if (!dataCursor.moveToFirst())
    {
      // No rows: the empty view is made visible (0) and the list loses its adapter.
      findViewById(2131296555).setVisibility(0);
      

      listView.setAdapter(null);
    }
    else
    {
      findViewById(2131296555).setVisibility(8);
      // do-while because moveToFirst has already placed the cursor on the first row.
      do
      {
        int sessionId = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("idsession"));
        sessionListAdapter.add(new ValueHolder(database, 20)
          .loadSession(sessionId));
      } while (dataCursor.moveToNext());
      listView.setAdapter(sessionListAdapter);
      listView.setOnItemClickListener(new SessionClickListener(this, sessionListAdapter));
      listView.setOnItemLongClickListener(new SessionLongClickListener(this, sessionListAdapter));
    }
    // The cursor is closed before the database it came from.
    dataCursor.close();
    database.close();
  }
  
  public final void toggleSelection(SavedChrono session)
  {
    // The first selection clears any leftover entries and opens the action mode.
    if (actionMode == null)
    {
      selectedSessions.clear();
      selectedSessions.add(session);
      TaggedDelegate callback = new TaggedDelegate(this, 15);
      actionMode = startSupportActionMode(callback);
    }
    else if (!selectedSessions.contains(session))
    {
      selectedSessions.add(session);
    }
    else
    {
      selectedSessions.remove(session);
    }
    // Deselecting the last session ends the mode. Otherwise item visibility follows the count: the
    // three single-session items show only for exactly 1. The graph item shows for up to 4.
    // Example: 3 selected shows only the graph item of these four.
    if (selectedSessions.size() == 0) {
      clearSelection();
    } else {
      Menu menu = actionMode.getMenu();
      menu.findItem(2131296307).setVisible(selectedSessions.size() == 1);
      menu.findItem(2131296321).setVisible(selectedSessions.size() == 1);
      menu.findItem(2131296308).setVisible(selectedSessions.size() == 1);
      menu.findItem(2131296309).setVisible(selectedSessions.size() <= 4);
    }
  }
  
  public final void clearSelection()
  {
    // Ends the action mode, empties the selection and reloads the list, which also builds a new
    // selection list.
    if (actionMode != null) {
      actionMode.finish();
    }
    actionMode = null;
    selectedSessions.clear();
    loadSessions();
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 1) && (resultCode == -1))
    {
      loadSessions();
    }
    else if ((requestCode == 4321) && (resultCode == -1))
    {
      // The restore only starts when the picker returned both an intent and a URI.
      if (data != null)
      {
        Uri sourceUri = data.getData();
        if (sourceUri != null) {
          new DialogAsyncTask(this, new DelegateHost(this, 16), 
            getString(2131886413)).execute(new Uri[] { sourceUri });
        }
      }
    }
    else if ((requestCode == 4567) && (resultCode == -1))
    {
      // The backup task is created first, but it only executes when the picker returned a URI.
      AsyncTask backupTask = new DialogAsyncTask(this, new ValueHolder(
        this, 18), getString(2131886123));
      if (data != null)
      {
        Uri uri = data.getData();
        if (uri != null) {
          backupTask.execute(new Uri[] { uri });
        }
      }
    }
    else if ((requestCode == 769) && (resultCode == -1))
    {
      actionHandler.saveCsv(this, data);
    }
  }
}
