/*
 * Form for saving a new session or editing a stored one. With a "sessionId" extra it loads that
 * session from the database. Otherwise it builds a SavedChrono from the first Chrono in the
 * "chronosData" extra, stamped with the current time. Saving copies the form fields into session
 * and stores it. If more chronos remain, it starts another SaveSession for the rest and finishes
 * with whatever result that child returns, so the whole chain unwinds together. The date and time
 * picker fragments write into session.savedDate and call updateDateTime.
 */
package it.bralabex.zchron.activities;

import binding.SaveSessionViews;

import app.signature.TaggedDelegate;

import app.chrono.Chrono;
import app.chrono.SavedChrono;
import app.listeners.SaveSessionClickListener;
import app.listeners.SpinnerSelectionListener;
import app.listeners.ThemedActivity;
import common.ValueHolder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import androidx.fragment.app.DialogFragment;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SaveSession extends ThemedActivity
{
  public static final int DEFAULT_SESSION_ID = 0;
  /**
   * Caches views lazily: each access checks the field, looks the view up through host on first
   * use, and reuses it afterwards.
   */
  public SaveSessionViews views;
  /**
   * Edited in place by the picker fragments and the save action; the form is only copied into it
   * on save.
   */
  public SavedChrono session;
  
  /**
   * Hands the fragment this activity so that onDateSet can reach session and updateDateTime.
   */
  public void showDatePickerDialog(View v)
  {
    DatePickerFragment newFragment = new DatePickerFragment();
    newFragment.activity = this;
    newFragment.show(getSupportFragmentManager(), "datePicker");
  }
  
  /**
   * The label hint depends on savedType. The name hint uses one string for values 1 and 2 and
   * another for every other value.
   */
  public final void updateHints()
  {
    TextInputLayout labelLayout = (TextInputLayout) findViewById(2131296466);
    labelLayout.setHint(AppUtils.getTypeLabel(this, this.session.savedType));
    
    TextInputLayout nameLayout = (TextInputLayout) findViewById(2131296841);
    int type = this.session.savedType;
    if ((type == 2) || (type == 1)) {
      nameLayout.setHint(getString(2131886482));
    } else {
      nameLayout.setHint(getString(2131886383));
    }
  }
  
  /**
   * Shows savedDate twice, once through the locale's date format and once through its time format.
   * It is rerun after each picker change.
   */
  public final void updateDateTime()
  {
    SaveSessionViews sessionViews = this.views;
    if (sessionViews.dateView == null) {
      sessionViews.dateView = ((TextView) ((SaveSession) sessionViews.host)
              .findViewById(2131296695));
    }
    ((TextView) sessionViews.dateView)
            .setText(DateFormat.getDateFormat(this)
                    .format(this.session.savedDate));
    
    sessionViews = this.views;
    if (sessionViews.timeView == null) {
      sessionViews.timeView = ((TextView) ((SaveSession) sessionViews.host)
              .findViewById(2131296696));
    }
    ((TextView) sessionViews.timeView)
            .setText(DateFormat.getTimeFormat(this)
                    .format(this.session.savedDate));
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131493016);
    SaveSessionViews sessionViews = new SaveSessionViews(0);
    // host must be set before any lazy lookup, because the lookups go through it.
    sessionViews.host = this;
    this.views = sessionViews;
    if (sessionViews.dateView == null) {
      sessionViews.dateView = (TextView) findViewById(2131296695);
    }
    ((TextView) sessionViews.dateView).setOnClickListener(new SaveSessionClickListener(this, 0));
    sessionViews = this.views;
    if (sessionViews.timeView == null) {
      sessionViews.timeView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296696);
    }
    ((TextView) sessionViews.timeView).setOnClickListener(new SaveSessionClickListener(this, 1));
    
    Toolbar toolbar = (Toolbar) findViewById(2131296834);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    Intent callingIntent = getIntent();
    // -1 marks the new-session path. Any other value is taken as the id of a stored session to
    // edit.
    int requestedId = callingIntent.getIntExtra("sessionId", -1);
    if (requestedId == -1)
    {
      Parcelable[] chronoData = callingIntent.getParcelableArrayExtra("chronosData");
      // With nothing to save, the activity finishes at once. setupActivity still runs before the
      // early return.
      if ((chronoData == null) || (chronoData.length == 0))
      {
        finish();
        AppUtils.setupActivity(this);
        return;
      }
      Chrono source = (Chrono)chronoData[0];
      
      this.session = new SavedChrono();
      this.session.savedDate = Calendar.getInstance().getTime();
      // The ArrayList copy gives the session its own list, so adding or removing laps on it leaves
      // source.laps unchanged. The lap objects themselves are shared.
      this.session.laps = new ArrayList(source.laps);
      // Runs after laps are assigned, and before getFastestTime and totalTime are read further
      // down.
      this.session.recalculate();
      this.session.setLabel(source.getLabel(this));
      // savedType is also used as the spinner index and is read back from the spinner position on
      // save, so type values and spinner positions must line up.
      this.session.savedType = AppUtils.chronoContext;
      
      sessionViews = this.views;
      if (sessionViews.titleView == null) {
        sessionViews.titleView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296558);
      }
      ((TextView) sessionViews.titleView)
              .setText(getString(2131886154, new Object[] { Integer.valueOf(source.position + 1) }));
    }
    else
    {
      // The database is opened only for the load and closed straight after, so session lives in
      // memory from then on.
      this.views.getDatabase().open();
      
      this.session = new ValueHolder(this.views.getDatabase(), 20).loadSession(requestedId);
      this.views.getDatabase().close();
      getSupportActionBar().setTitle(getString(2131886197));
      sessionViews = this.views;
      if (sessionViews.titleView == null) {
        sessionViews.titleView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296558);
      }
      ((TextView) sessionViews.titleView).setVisibility(8);
    }
    sessionViews = this.views;
    if (sessionViews.fastestView == null) {
      sessionViews.fastestView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296557);
    }
    ((TextView) sessionViews.fastestView)
            .setText(AppUtils.formatTime(this.session.getFastestTime(), false, false));
    sessionViews = this.views;
    if (sessionViews.totalView == null) {
      sessionViews.totalView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296561);
    }
    ((TextView) sessionViews.totalView)
            .setText(AppUtils.formatTime(this.session.totalTime, false, false));
    sessionViews = this.views;
    if (sessionViews.lapCountView == null) {
      sessionViews.lapCountView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296560);
    }
    ((TextView) sessionViews.lapCountView)
            .setText("" + this.session.laps.size());
    
    this.views.getLabelField()
            .setText(this.session.label);
    this.views.getNameField()
            .setText(this.session.savedName);
    sessionViews = this.views;
    if (sessionViews.notesView == null) {
      sessionViews.notesView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296658);
    }
    ((TextView) sessionViews.notesView)
            .setText(this.session.savedNote);
    // The spinner starts on savedType, and on save savedType is read back from the selected
    // position.
    this.views.getSpinner()
            .setSelection(this.session.savedType);
    this.views.getSpinner()
            .setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
    
    // Both run after session is set, because both read its fields.
    updateHints();
    updateDateTime();
    AppUtils.setupActivity(this);
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131623944, menu);
    return true;
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // Defaults to canceled (0) for every item. Only the last save in a chain sets OK (-1).
    setResult(0);
    if (item.getItemId() == 2131296726)
    {
      // Text fields are trimmed before they are stored.
      this.session.setLabel(this.views.getLabelField().getText().toString().trim());
      this.session.savedType = this.views.getSpinner().getSelectedItemPosition();
      this.session.savedName = this.views.getNameField().getText().toString().trim();
      SaveSessionViews sessionViews = this.views;
      if (sessionViews.notesView == null) {
        sessionViews.notesView = (TextView) ((SaveSession) sessionViews.host).findViewById(2131296658);
      }
      this.session.savedNote = ((TextView) sessionViews.notesView).getText().toString().trim();
      
      new TaggedDelegate(this.views.getDatabase(), 18).saveSession(this.session);
      Toast.makeText(this, getString(2131886432), 0).show();
      Parcelable[] chronoData = getIntent().getParcelableArrayExtra("chronosData");
      // Chains the remaining chronos. Example with 3 chronos: A saves the first and starts B with
      // 2, using request code 1. B saves and starts C with 1, using code 2. C saves, sets OK and
      // finishes. B, then A, copy that result in onActivityResult and finish.
      if ((chronoData != null) && (chronoData.length > 1))
      {
        Parcelable[] rest = new Parcelable[chronoData.length - 1];
        System.arraycopy(chronoData, 1, rest, 0, chronoData.length - 1);
        
        Intent nextIntent = new Intent(this, SaveSession.class);
        // The first activity in a chain has no "requestCode" extra, so it reads 0 and gives its
        // child 1.
        int callingRequestCode = getIntent().getIntExtra("requestCode", 0);
        callingRequestCode++;
        nextIntent.putExtra("requestCode", callingRequestCode);
        nextIntent.putExtra("chronosData", rest);
        startActivityForResult(nextIntent, callingRequestCode);
      }
      else
      {
        setResult(-1);
        finish();
      }
    }
    else
    {
      finish();
    }
    return true;
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Passes the child's result on unchanged, so the caller of the first SaveSession sees the
    // outcome of the last one.
    setResult(resultCode);
    finish();
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public static class DatePickerFragment
          extends DialogFragment
          implements DatePickerDialog.OnDateSetListener
  {
    public SaveSession activity;
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The dialog starts on today's
      // date.
      Calendar c = Calendar.getInstance();
      int year = c.get(1);
      int month = c.get(2);
      int day = c.get(5);
      
      return new DatePickerDialog(getActivity(), this, year, month, day);
    }
    
    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day)
    {
      SaveSession activity = this.activity;
      SavedChrono session = activity.session;
      Calendar date = Calendar.getInstance();
      date.setTime(session.savedDate);
      // set(year, month, day) changes only the date, so the hour and minute already in savedDate
      // are kept. month is 0-based, as DatePickerDialog delivers it.
      date.set(year, month, day);
      session.savedDate = date.getTime();
      activity.updateDateTime();
    }
  }
  
  public static class TimePickerFragment
          extends DialogFragment
          implements TimePickerDialog.OnTimeSetListener
  {
    public SaveSession activity;
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      Calendar c = Calendar.getInstance();
      // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. The dialog starts at the current
      // time.
      int hour = c.get(11);
      int minute = c.get(12);
      
      // The clock style follows the device's 24-hour setting.
      return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
    
    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute)
    {
      SaveSession activity = this.activity;
      SavedChrono session = activity.session;
      Calendar time = Calendar.getInstance();
      time.setTime(session.savedDate);
      // Only the hour and minute change. The date and the seconds come from the existing
      // savedDate.
      time.set(11, hour);
      time.set(12, minute);
      session.savedDate = time.getTime();
      activity.updateDateTime();
    }
  }
}
