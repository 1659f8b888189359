/*
 * Lists the chronos that have at least one lap, either from the active group only or from every
 * group, sorted by a SessionComparator built from the current sort mode. refresh rebuilds the rows
 * field from ChronoStore and hands it to the RecyclerView adapter. The share action reads the same
 * rows and sortMode, so the exported text matches the list on screen. The menu toggles the sort
 * mode, which swaps in a new adapter and re-runs refresh. It also toggles the all-groups flag,
 * which only needs refresh.
 */
package it.bralabex.zchron.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chrono.Chrono;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.laps.LapComparisonAdapter;
import app.listeners.SessionComparator;
import app.listeners.ThemedActivity;

import app.util.AppUtils;

import it.bralabex.zchron.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class Ranking extends ThemedActivity
{
  /**
   * Starts from AppUtils.rankingSortMode. The menu only switches between 1 and 2. Mode 1 hides one
   * view and shows fastest times. Any other value shows the view, and the export lists total time
   * plus lap count.
   */
  public int sortMode;
  /**
   * Rebuilt on each refresh and read by the share action, so the export sees the last refreshed,
   * sorted list.
   */
  public ArrayList rows;
  public LapComparisonAdapter adapter;
  /**
   * False by default, so the screen first shows only the active group.
   */
  public boolean showAllChronos;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131492898);
    
    sortMode = AppUtils.rankingSortMode;
    
    Toolbar toolbar = (Toolbar) findViewById(2131296833);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    
    ArrayList emptyRows = new ArrayList();
    // The adapter starts with no items; refresh below fills them once the RecyclerView is wired.
    adapter = new LapComparisonAdapter(sortMode, emptyRows);
    
    RecyclerView recyclerView = (RecyclerView) findViewById(2131296576);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    refresh();
    AppUtils.setupActivity(this);
  }
  
  public final void refresh()
  {
    TextView chronoLabel = (TextView) findViewById(2131296562);
    chronoLabel.setText(AppUtils.getTypeLabel(this, AppUtils.chronoContext));
    
    // ChronoStore.owner is treated as a list of ChronoGroup, one per group index.
    ArrayList groups = (ArrayList) ChronoStore.getInstance().owner;
    rows = new ArrayList();
    for (int i = 0; i < groups.size(); i++)
    {
      // A group index counts only when every group is wanted or when it equals the active group.
      if ((showAllChronos) || (i == AppUtils.getActiveGroup()))
      {
        rows.addAll(((ChronoGroup)groups.get(i)).chronos);
      }
    }
    // Removing through the iterator drops lap-less chronos while walking the list. Calling
    // rows.remove inside a for-each loop would throw ConcurrentModificationException.
    Iterator iter = rows.listIterator();
    while (iter.hasNext())
    {
      Chrono chrono = (Chrono)iter.next();
      if (chrono.laps.size() == 0) {
        iter.remove();
      }
    }
    String groupName;
    if (showAllChronos)
    {
      groupName = getString(2131886112);
    }
    else
    {
      ChronoStore store = ChronoStore.getInstance();
      int group = AppUtils.getActiveGroup();
      // Guards an uninitialized store or an active group index past the end of the list, and
      // leaves groupName null in either case.
      if ((!store.initialized) || (((ArrayList) store.owner).size() <= group)) {
        groupName = null;
      } else {
        groupName = ((ChronoGroup) ((ArrayList) store.owner).get(group)).getName(this);
      }
    }
    String subtitle;
    // The subtitle string and the visibility of one view follow the sort mode. Visibility 8 is
    // View.GONE and 0 is View.VISIBLE.
    if (sortMode == 1)
    {
      findViewById(2131296547).setVisibility(8);
      subtitle = groupName + " - " + getString(2131886127);
    }
    else
    {
      findViewById(2131296547).setVisibility(0);
      subtitle = groupName + " - " + getString(2131886129);
    }
    TextView sessionTitle = (TextView) findViewById(2131296710);
    sessionTitle.setText(subtitle);
    // With no rows, the empty view is shown and the list hidden, and the adapter keeps whatever
    // items it had before.
    if (rows.size() > 0)
    {
      Collections.sort(rows, new SessionComparator(sortMode));
      
      // The adapter gets the rows list object itself, so it shows exactly the sorted order.
      adapter.items = rows;
      adapter.notifyDataSetChanged();
      findViewById(2131296654).setVisibility(8);
      RecyclerView recyclerView = (RecyclerView) findViewById(2131296576);
      recyclerView.setVisibility(0);
      
      // Replays the layout animation on every refresh that has rows.
      recyclerView.scheduleLayoutAnimation();
    }
    else
    {
      findViewById(2131296654).setVisibility(0);
      findViewById(2131296576).setVisibility(8);
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    AppUtils.refreshTheme(this);
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131623943, menu);
    return true;
  }
  
  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    // Runs again after invalidateOptionsMenu, so the toggle item's title always reflects the
    // current mode.
    if (sortMode == 1) {
      menu.findItem(2131296323).setTitle(2131886451);
    } else {
      menu.findItem(2131296323).setTitle(2131886450);
    }
    return super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem clickedItem)
  {
    // Builds a plain-text table of rows. Column widths come from the longest text: posChars is the
    // length of the position header, and sessionChars is the largest of the type label and every
    // chrono label. Example: a 5-character type label and labels of 3 and 9 characters give
    // sessionChars 9.
    if (clickedItem.getItemId() == 2131296321)
    {
      ArrayList data = rows;
      int mode = sortMode;
      
      Intent share = new Intent("android.intent.action.SEND");
      share.setType("text/plain");
      DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
      DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
      share.putExtra("android.intent.extra.SUBJECT", getString(2131886404, new Object[] { dateFormat.format(Calendar.getInstance().getTime()), timeFormat.format(Calendar.getInstance().getTime()) }));
      
      StringBuilder exportString = new StringBuilder();
      
      exportString.append(getString(2131886404, new Object[] { dateFormat.format(Calendar.getInstance().getTime()), timeFormat.format(Calendar.getInstance().getTime()) }));
      
      // %Ns right-aligns the position in posChars columns. A number longer than that only widens
      // its own cell.
      int posChars = getString(2131886236).length();
      int sessionChars = AppUtils.getTypeLabel(this, AppUtils.chronoContext).length();
      for (int i = 0; i < data.size(); i++) {
        if (((Chrono)data.get(i)).getLabel(this).length() > sessionChars) {
          sessionChars = ((Chrono)data.get(i)).getLabel(this).length();
        }
      }
      // CRLF separates the title from the table, and it also ends each row.
      exportString.append("\r\n\r\n");
      exportString.append(getString(2131886236));
      exportString.append(" ");
      String chronoLabel = AppUtils.getTypeLabel(this, AppUtils.chronoContext);
      // %-Ns left-aligns the label and pads it with spaces, so the time column starts at the same
      // place on every row.
      exportString.append(String.format("%1$-" + sessionChars + "s", new Object[] { chronoLabel }));
      exportString.append(" ");
      exportString.append(getString(2131886481));
      exportString.append("\r\n");
      // Positions are 1-based and follow the sorted order.
      int rowNumber = 1;
      for (int i = 0; i < data.size(); i++)
      {
        Chrono chrono = (Chrono)data.get(i);
        String pos = Integer.valueOf(rowNumber).toString();
        exportString.append(String.format("%1$" + posChars + "s", new Object[] { pos }));
        exportString.append(" ");
        
        String label = chrono.getLabel(this);
        exportString.append(String.format("%1$-" + sessionChars + "s", new Object[] { label }));
        
        exportString.append(" ");
        // Mode 1 exports the fastest time. Any other mode exports the total time followed directly
        // by the lap count in parentheses.
        if (mode == 1)
        {
          exportString.append(AppUtils.formatTime(chrono.getFastestTime(), false, false));
        }
        else
        {
          exportString.append(AppUtils.formatTime(chrono.totalTime, false, false));
          exportString.append("(");
          exportString.append(chrono.laps.size());
          exportString.append(")");
        }
        exportString.append("\r\n");
        rowNumber++;
      }
      share.putExtra("android.intent.extra.TEXT", exportString.toString());
      
      // Wrapping the intent in createChooser asks the user to pick the share target each time.
      startActivity(Intent.createChooser(share, getString(2131886441)));
    }
    else if (clickedItem.getItemId() == 2131296323)
    {
      // Mode 1 becomes 2, and any other value becomes 1.
      if (sortMode == 1) {
        sortMode = 2;
      } else {
        sortMode = 1;
      }
      // The adapter's mode is fixed, so a new one draws the columns of the new mode.
      adapter = new LapComparisonAdapter(sortMode, adapter.items);
      ((RecyclerView) findViewById(R.id.ranking_list)).setAdapter(adapter);
      // Triggers onPrepareOptionsMenu so the toggle item gets its new title.
      invalidateOptionsMenu();
      // Re-sorts rows with the new mode and gives them to the freshly set adapter.
      refresh();
    }
    else if (clickedItem.getItemId() == 2131296322)
    {
      // Options menu items are not checked automatically, so the checkmark is set to match the new
      // flag.
      showAllChronos = (!showAllChronos);
      clickedItem.setChecked(showAllChronos);
      refresh();
    }
    else
    {
      // Any unmatched id, including the home button, closes the screen.
      finish();
    }
    return true;
  }
  
  @Override
  public final boolean onSupportNavigateUp()
  {
    onBackPressed();
    return true;
  }
}
