/*
 * Routes callbacks from many Android and library interfaces to one target object, casting target
 * to whatever type each method needs. Several callbacks also branch on tag: 2 selects a bottom
 * sheet dialog's insets, 15 the session list's action mode, and other values the chrono fragment.
 * Static helpers compare a PackageInfo's single signing certificate with KnownSignatures, and
 * getInstance lazily builds one shared instance around the application context. Other methods save
 * sessions with their laps and subtimes to SQLite, delay menu hover actions, hand activity results
 * to fragments and measure RecyclerView children. Calling a method on a delegate built for a
 * different target type fails with a ClassCastException.
 */
package app.signature;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BillingCallback;
import app.core.SessionView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentController;
import app.fragment.callback.FragmentCoordinator;
import app.fragment.callback.IntentSenderRecord;
import fragmentstore.FragmentStore;
import androidx.appcompat.widget.MenuItemHoverListener;
import menuview.DelayedHoverRunnable;
import menuview.MenuEntry;
import menuview.MenuHoverPresenter;

import materialdialog.BottomSheetDialog;
import materialdialog.BottomSheetDialog.EdgeToEdgeCallback;

import appui.ToolbarActionBar;
import text.TextViewHolder;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.database.DatabaseAccess;

import app.ui.ExportHelper;

import app.chrono2.ChronoFragment;
import app.chrono2.SessionListFragment;
import app.chrono2.TimeEditConfirmListener;
import app.chrono2.TwoDigitFocusListener;

import app.listeners.ClickHandler;

import runnables.FocusRunnable;

import it.bralabex.zchron.activities.LapTimesGraph;
import it.bralabex.zchron.activities.QRCodeCapture;
import it.bralabex.zchron.activities.SaveSession;
import it.bralabex.zchron.activities.SessionList;

import insets.InsetsHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.WeakHashMap;

import app.chrono.Chrono;
import app.chrono.Lap;
import app.chrono.RangeInputFilter;
import app.chrono.SavedChrono;

import common.ValueHolder;

import app.sessions.DelegateHost;

import app.util.AppUtils;

import it.bralabex.zchron.R;

public class TaggedDelegate implements OnApplyWindowInsetsListener, MenuItemHoverListener, ActivityResultCallback, MenuBuilder.Callback, ActionMode.Callback, SessionView, BillingCallback {

   /**
    * Set by getInstance inside the class lock and not cleared anywhere in this class.
    */
   public static TaggedDelegate instance;
   // selects which kind of target this delegate serves
   public final int tag;
   /**
    * The object every callback acts on; which type it must have depends on the method called and,
    * for the tag-switching methods, on tag.
    */
   public final Object target;

   /**
    * The tag must fit the target for tag-switching methods; for example, tag 15 requires a
    * SessionList and tag 2 a BottomSheetDialog.
    */
   public TaggedDelegate(Object target, int tag) {
      this.tag = tag;
      this.target = target;
   }

   /**
    * Returns the first candidate equal to a PackageSignature built from the package's certificate,
    * or null if no candidate matches. Also returns null when signatures is null, or when the array
    * length is not exactly one; an empty array is included and logs the same warning. With
    * candidates {A, B} where only B matches, B is returned; with both matching, A wins.
    */
   public static final SignatureBase findMatchingSignature(PackageInfo info, SignatureBase... candidates) {
      Signature[] signatures = info.signatures;
      if(signatures != null) {
         if(signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
         }
         PackageSignature signature = new PackageSignature(info.signatures[0].toByteArray());
         for(int i = 0; i < candidates.length; i++) {
            if(candidates[i].equals(signature)) {
               return candidates[i];
            }
         }
      }
      return null;
   }

   /**
    * A null info returns false. With checkAll false, only KnownSignatures.signatures[0] is tried.
    * With checkAll true, every known signature is tried, except for the two listed package names,
    * where checkAll is recomputed from the flags. For example, com.android.vending with neither
    * bit of 0x81 set is checked against signatures[0] alone.
    */
   public static final boolean isTrustedPackage(PackageInfo info, boolean checkAll) {
      PackageInfo checked;
      if(checkAll) {
         if(info == null) {
            checked = null;
         } else {
            if("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName)) {
               // only system builds of these packages are matched against every known signature
               ApplicationInfo applicationInfo = info.applicationInfo;
               if(applicationInfo == null || (applicationInfo.flags & 0x81) == 0) {
                  checkAll = false;
               } else {
                  checkAll = true;
               }
            }
            checked = info;
         }
      } else {
         checked = info;
      }
      // checked is always info or null here, and info != null is tested first, so
      // checked.signatures is never read when info is null.
      return info != null && checked.signatures != null && (checkAll ? findMatchingSignature(checked, KnownSignatures.signatures) : findMatchingSignature(checked, KnownSignatures.signatures[0])) != null;
   }

   /**
    * The null check runs before the lock. Only the first call creates the delegate; later calls
    * return the same instance whatever context they pass.
    */
   public static TaggedDelegate getInstance(Context context) {
      Preconditions.checkNotNull(context);
      synchronized(TaggedDelegate.class) {
         if(instance == null) {
            // Registry setup runs once, before the instance is assigned, so any caller that sees
            // the instance also sees an initialised registry.
            SignatureRegistry.init(context);
            instance = new TaggedDelegate(context);
         }
      }
      return instance;
   }


   /**
    * Ignores the signed-in user and launches QRCodeCapture with AutoFocus set. The target must be
    * an Activity, whose onActivityResult later receives request code 2001.
    */
   @Override
   public void onSignedIn(FirebaseUser result) {
      Activity activity = (Activity)this.target;
      Intent intent = new Intent(activity, QRCodeCapture.class);
      intent.putExtra("AutoFocus", true);
      activity.startActivityForResult(intent, 2001);
   }

   /**
    * Tag 2 swaps the bottom sheet's edge-to-edge callback for one built from the new insets. Other
    * tags copy only the left, top and right system window insets into an InsetsHolder and apply
    * them. In both cases the insets are returned as received.
    */
   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      switch(this.tag) {
      case 2:
         {
            BottomSheetDialog host = (BottomSheetDialog)this.target;
            EdgeToEdgeCallback previous = host.edgeToEdgeCallback;
            // Each pass creates a new callback object, so the old one must be removed first;
            // otherwise every insets pass would leave one more callback registered.
            if(previous != null) {
               host.behavior.callbacks.remove(previous);
            }
            (host.edgeToEdgeCallback = new EdgeToEdgeCallback(host.bottomSheet, insets)).setWindow(host.getWindow());
            BottomSheetDialog.BottomSheetBehavior behavior = host.behavior;
            EdgeToEdgeCallback callback = host.edgeToEdgeCallback;
            ArrayList callbacks = behavior.callbacks;
            if(!callbacks.contains(callback)) {
               callbacks.add(callback);
            }
            return insets;
         }
      default:
         {
            int left = insets.getSystemWindowInsetLeft();
            InsetsHolder holder = (InsetsHolder)this.target;
            holder.left = left;
            holder.top = insets.getSystemWindowInsetTop();
            holder.right = insets.getSystemWindowInsetRight();
            holder.applyInsets();
            return insets;
         }
      }
   }

   /**
    * For tag 15, actionMode is set to null before the selection is cleared, so the list no longer
    * refers to the finished mode. Other tags let ChronoFragment finish its own mode.
    */
   @Override
   public void onDestroyActionMode(ActionMode mode) {
      switch(this.tag) {
      case 15:
         {
            SessionList sessionList = (SessionList)this.target;
            sessionList.actionMode = null;
            sessionList.clearSelection();
            return;
         }
      default:
         ((ChronoFragment)this.target).finishActionMode();
         return;
      }
   }

   public void refreshFragments() {
      ((FragmentController)this.target).noteStateNotSaved();
   }

   /**
    * When a child exists at index, the RecyclerView is told it detached and its animation is
    * stopped before the view is removed; with no child there, only removeViewAt runs.
    */
   public void removeViewAtPosition(int index) {
      ViewGroup recyclerView = (RecyclerView)this.target;
      View child = recyclerView.getChildAt(index);
      if(child != null) {
         ((RecyclerView)recyclerView).onChildDetachedFromWindow(child);
         child.clearAnimation();
      }
      recyclerView.removeViewAt(index);
   }

   /**
    * A position of -1 inserts a new session together with all its laps and subtimes. Any other id
    * rewrites only the header row, leaving stored laps untouched. The database is opened on entry
    * and closed on exit.
    */
   public void saveSession(SavedChrono session) {
      // database.database is cast to SQLiteDatabase on every use, so it must hold one once open()
      // has returned.
      DatabaseAccess database = (DatabaseAccess)this.target;
      database.open();
      int sessionId = session.position;
      if(sessionId == -1) {
         Date date = session.savedDate;
         String driver = session.label;
         String track = session.savedName;
         String notes = session.savedNote;
         int type = session.savedType;
         ContentValues values = new ContentValues();
         values.put("tsession", Long.valueOf(date.getTime()));
         values.put("track", track);
         values.put("driver", driver);
         values.put("notes", notes);
         values.put("type", Integer.valueOf(type));
         ((SQLiteDatabase)database.database).insert("sessions", null, values);
         // the id of the new session is the last autoincrement value of the table
         Cursor cursor = ((SQLiteDatabase)database.database)
               .query("sqlite_sequence", new String[]{"seq"}, "name = ?", new String[]{"sessions"}, null, null,
               null, null);
         // If sqlite_sequence has no row for sessions, newId falls back to 0, and every lap and
         // subtime row is written with idsession 0.
         int newId;
         if(cursor.moveToFirst()) {
            newId = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
         } else {
            newId = 0;
         }
         cursor.close();
         ArrayList laps = session.laps;
         // Lap numbers are zero-based list positions. With three laps, rows get lap 0, 1 and 2;
         // two subtimes on the second lap become (lap 1, nsubtime 0) and (lap 1, nsubtime 1).
         for(int lapIndex = 0; lapIndex < laps.size(); lapIndex++) {
            Lap lap = (Lap)laps.get(lapIndex);
            long time = lap.time;
            ContentValues lapValues = new ContentValues();
            lapValues.put("idsession", Integer.valueOf(newId));
            lapValues.put("lap", Integer.valueOf(lapIndex));
            lapValues.put("time", Long.valueOf(time));
            ((SQLiteDatabase)database.database).insert("session_times", null, lapValues);
            if(lap.subtimes.size() > 0) {
               ArrayList subtimes = lap.subtimes;
               for(int subIndex = 0; subIndex < subtimes.size(); subIndex++) {
                  Long subtime = (Long)subtimes.get(subIndex);
                  ContentValues subValues = new ContentValues();
                  subValues.put("idsession", Integer.valueOf(newId));
                  subValues.put("lap", Integer.valueOf(lapIndex));
                  subValues.put("nsubtime", Integer.valueOf(subIndex));
                  subValues.put("time", subtime);
                  ((SQLiteDatabase)database.database).insert("session_subtimes", null, subValues);
               }
            }
         }
      } else {
         // The update matches idsession against sessionId turned into text. The returned row count
         // is ignored, so an id with no row changes nothing and raises no error.
         Date date = session.savedDate;
         String driver = session.label;
         String track = session.savedName;
         String notes = session.savedNote;
         int type = session.savedType;
         ContentValues values = new ContentValues();
         values.put("tsession", Long.valueOf(date.getTime()));
         values.put("track", track);
         values.put("driver", driver);
         values.put("notes", notes);
         values.put("type", Integer.valueOf(type));
         ((SQLiteDatabase)database.database).update("sessions", values, "idsession = ?", new String[]{"" + sessionId});
      }
      database.close();
   }

   /**
    * The target itself gets focus when it is in edit mode or is a text editor. Otherwise the view
    * focused in its window is used, falling back to the content view. The FocusRunnable is posted
    * only if the chosen view's window has focus, and a null target does nothing.
    */
   public void focusView() {
      View view = (View)this.target;
      if(view == null) {
         return;
      }
      View focused;
      if(!view.isInEditMode() && !view.onCheckIsTextEditor()) {
         focused = view.getRootView().findFocus();
      } else {
         view.requestFocus();
         focused = view;
      }
      if(focused == null) {
         focused = view.getRootView().findViewById(android.R.id.content);
      }
      if(focused != null && focused.hasWindowFocus()) {
         focused.post(new FocusRunnable(focused, focused, 3));
      }
   }

   public Object getTarget() {
      return this.target;
   }

   /**
    * The page callbacks here and onPageScrolled accept their arguments and do nothing.
    */
   public void onPageScrollStateChanged(int state) {
   }

   public void onPageSelected(int position) {
   }

   /**
    * Refreshes only the session adapter; unlike onSessionDataChanged, it leaves the detail adapter
    * alone.
    */
   @Override
   public void onConnectionChanged() {
      ((SessionListFragment)this.target).sessionAdapter.notifyDataSetChanged();
   }

   /**
    * Every branch returns true, so any item id, matched or not, counts as handled. Tag 15 serves
    * the session list: share, CSV export and the SaveSession launch use only the first selected
    * session, while the graph uses all of them. One more id asks yes or no and sends the positive
    * answer to ClickHandler with code 2.
    */
   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      Object owner = this.target;
      switch(this.tag) {
      case 15:
         {
            int itemId = item.getItemId();
            SessionList sessionList = (SessionList)owner;
            if(itemId == 2131296321) {
               ArrayList selected = sessionList.selectedSessions;
               // These actions first need a non-empty selection and clear it afterwards in either
               // case. Only the yes/no dialog branch leaves the selection in place.
               if(selected != null && selected.size() != 0) {
                  sessionList.database.open();
                  int sessionId = ((SavedChrono)sessionList.selectedSessions.get(0)).position;
                  // The full session is reloaded by id through ValueHolder. The database is open
                  // only for that read and is closed before sharing starts.
                  SavedChrono session = new ValueHolder(sessionList.database, 20).loadSession(sessionId);
                  sessionList.database.close();
                  ExportHelper.shareSession(sessionList, session);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296308) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  sessionList.database.open();
                  int sessionId = ((SavedChrono)sessionList.selectedSessions.get(0)).position;
                  SavedChrono session = new ValueHolder(sessionList.database, 20).loadSession(sessionId);
                  sessionList.database.close();
                  ExportHelper exportHelper = sessionList.actionHandler;
                  ArrayList sessions = new ArrayList<>();
                  sessions.add(session);
                  exportHelper.startCsvExport(sessionList, sessions);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296306) {
               AlertDialog.Builder builder = new AlertDialog.Builder(sessionList);
               builder.setTitle(2131886186);
               builder.setCancelable(false);
               builder.setPositiveButton(android.R.string.yes, new ClickHandler(this, 2));
               builder.setNegativeButton(android.R.string.no, null);
               builder.create().show();
            } else if(item.getItemId() == 2131296307) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  Intent intent = new Intent(sessionList.getBaseContext(), SaveSession.class);
                  // SaveSession gets the id of the first selected session, and its result returns
                  // to the list with request code 1.
                  intent.putExtra("sessionId", ((SavedChrono)sessionList.selectedSessions.get(0)).position);
                  sessionList.startActivityForResult(intent, 1);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296309) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  Intent intent = new Intent(sessionList, LapTimesGraph.class);
                  // Ids are gathered in selection order; two selected sessions give an int array
                  // of length 2.
                  int[] sessionIds = new int[sessionList.selectedSessions.size()];
                  for(int i = 0; i < sessionList.selectedSessions.size(); i++) {
                     sessionIds[i] = ((SavedChrono)sessionList.selectedSessions.get(i)).position;
                  }
                  intent.putExtra("sessionIds", sessionIds);
                  sessionList.startActivity(intent);
               }
               sessionList.clearSelection();
            }
            return true;
         }
      default:
         {
            // Other tags serve the chrono fragment's menu. One id asks for confirmation through
            // ClickHandler with code 4; the edit id opens a dialog filled with a lap's time.
            int itemId = item.getItemId();
            ChronoFragment fragment = (ChronoFragment)owner;
            if(itemId == 2131296331) {
               AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
               builder.setTitle(2131886185);
               builder.setCancelable(false);
               builder.setPositiveButton(android.R.string.yes, new ClickHandler(this, 4));
               builder.setNegativeButton(android.R.string.no, null);
               builder.create().show();
            } else if(itemId == 2131296332) {
               View view = LayoutInflater.from(fragment.requireActivity()).inflate(2131493029, null, false);
               Chrono chrono = fragment.getCurrentChrono();
               // Only the first selected lap is edited; onPrepareActionMode shows this item only
               // when exactly one lap is selected.
               int lapIndex = (Integer)fragment.selectedLaps.get(0);
               String time = AppUtils.formatTime(((Lap)chrono.laps.get(lapIndex)).time, false, false);
               // The formatted time is split on colons, and a three-part result gets a leading
               // "00" so the parts map to hours, minutes, seconds and hundredths. For example,
               // "12:34:56" becomes [00, 12, 34, 56]. A result with fewer than three parts leaves
               // parts.get(3) out of range.
               ArrayList parts = new ArrayList<>(Arrays.asList(time.split(":")));
               if(parts.size() == 3) {
                  parts.add(0, "00");
               }
               TwoDigitFocusListener focusListener = new TwoDigitFocusListener();
               EditText hoursText = (EditText)view.findViewById(2131296862);
               hoursText.setText((CharSequence)parts.get(0));
               hoursText.setOnFocusChangeListener(focusListener);
               EditText minutesText = (EditText)view.findViewById(2131296864);
               minutesText.setText((CharSequence)parts.get(1));
               minutesText.setOnFocusChangeListener(focusListener);
               // Minutes and seconds are limited by RangeInputFilter("59") and hundredths by "99";
               // hours get no filter.
               minutesText.setFilters(new InputFilter[]{new RangeInputFilter("59")});
               EditText secondsText = (EditText)view.findViewById(2131296867);
               secondsText.setText((CharSequence)parts.get(2));
               secondsText.setOnFocusChangeListener(focusListener);
               secondsText.setFilters(new InputFilter[]{new RangeInputFilter("59")});
               EditText hundredthsText = (EditText)view.findViewById(2131296854);
               hundredthsText.setText((CharSequence)parts.get(3));
               hundredthsText.setOnFocusChangeListener(focusListener);
               hundredthsText.setFilters(new InputFilter[]{new RangeInputFilter("99")});
               AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
               // OK hands the four fields to TimeEditConfirmListener; cancel goes to ClickHandler
               // with code 3 on the fragment, not on this delegate.
               builder.setPositiveButton(android.R.string.ok, new TimeEditConfirmListener(fragment, hoursText, minutesText, secondsText, hundredthsText));
               builder.setNegativeButton(android.R.string.cancel, new ClickHandler(fragment, 3));
               builder.setView(view);
               // The lap number shown is one-based, so selected index 0 appears as lap 1.
               builder.setMessage(fragment.requireActivity().getString(R.string.edit_lap, Integer.valueOf(fragment.selectedLaps.get(0).intValue() + 1)));
               builder.create().show();
            }
            return true;
         }
      }
   }

   /**
    * Cancels every pending hover callback, then looks for the entry whose menu is the hovered one.
    * It posts a DelayedHoverRunnable for 200 ms later with the following entry, or null when the
    * hovered menu is last. The menu is the message token, so onItemHoverExit can cancel just this
    * post. A menu not in entries posts nothing.
    */
   @Override
   public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
      MenuHoverPresenter presenter = (MenuHoverPresenter)this.target;
      Handler handler = presenter.handler;
      handler.removeCallbacksAndMessages(null);
      ArrayList entries = presenter.entries;
      int size = entries.size();
      int index = 0;
      while(true) {
         if(index >= size) {
            index = -1;
            break;
         }
         if(menu == ((MenuEntry)entries.get(index)).menu) {
            break;
         }
         index++;
      }
      // index is -1 only when the search reached the end of entries without a match.
      if(index == -1) {
         return;
      }
      index++;
      MenuEntry next = index < entries.size() ? (MenuEntry)entries.get(index) : null;
      DelayedHoverRunnable runnable = new DelayedHoverRunnable(this, next, item, menu);
      long uptime = SystemClock.uptimeMillis() + 200L;
      presenter.handler.postAtTime(runnable, menu, uptime);
   }

   /**
    * Completes the TaskCompletionSource with result; setResult throws if the task has already
    * completed.
    */
   public void setTaskResult(String result) {
      ((TaskCompletionSource)this.target).setResult(result);
   }

   /**
    * The target must be an Activity; a duration of 0 is Toast.LENGTH_SHORT.
    */
   @Override
   public void onDone() {
      Toast.makeText((Activity)this.target, 2131886246, 0).show();
   }

   /**
    * Returning false leaves the selection unhandled here.
    */
   @Override
   public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
      return false;
   }

   @Override
   public Fragment getFragment() {
      return (SessionListFragment)this.target;
   }

   /**
    * If the overflow menu is showing, the panel is reported closed; otherwise it is reported
    * opened only when onPreparePanel accepts the menu.
    */
   @Override
   public void onMenuModeChange(MenuBuilder menu) {
      ToolbarActionBar activity = (ToolbarActionBar)this.target;
      boolean showing = activity.mDecorToolbar.isOverflowMenuShowing();
      Window.Callback callback = activity.mWindowCallback;
      if(showing) {
         callback.onPanelClosed(108, menu);
      } else if(callback.onPreparePanel(0, null, menu)) {
         callback.onMenuOpened(108, menu);
      }
   }

   /**
    * Removes only callbacks posted with this menu as token, which cancels the delayed hover from
    * onItemHoverEnter.
    */
   @Override
   public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
      ((MenuHoverPresenter)this.target).handler.removeCallbacksAndMessages(menu);
   }

   /**
    * Tag 15 returns false, meaning the menu is unchanged. Other tags show the edit item only for
    * exactly one selected lap, so it is hidden for zero laps, two laps or a null list. The
    * inflated menu must contain this id, or findItem returns null and setVisible throws.
    */
   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      switch(this.tag) {
      case 15:
         return false;
      default:
         {
            MenuItem editItem = menu.findItem(2131296332);
            ArrayList lapList = ((ChronoFragment)this.target).selectedLaps;
            editItem.setVisible(lapList != null && lapList.size() == 1);
            return true;
         }
      }
   }

   /**
    * The changed flag is ignored. The session adapter is always refreshed, and the detail adapter
    * only when one exists.
    */
   @Override
   public void onSessionDataChanged(boolean changed) {
      SessionListFragment fragment = (SessionListFragment)this.target;
      fragment.sessionAdapter.notifyDataSetChanged();
      BaseAdapter detailAdapter = fragment.detailAdapter;
      if(detailAdapter != null) {
         detailAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Each result uses the first queued IntentSender record, finds that record's fragment by who,
    * and delivers the result code and data under the recorded request code. An empty queue or an
    * unknown fragment only logs a warning, and the result is dropped.
    */
   @Override
   public void onActivityResult(Object result) {
      ActivityResult data = (ActivityResult)result;
      FragmentCoordinator coordinator = (FragmentCoordinator)this.target;
      IntentSenderRecord record = (IntentSenderRecord)coordinator.launchedIntentSenders.pollFirst();
      if(record == null) {
         Log.w("FragmentManager", "No IntentSenders were started for " + this);
      } else {
         FragmentStore fragmentStore = coordinator.fragmentStore;
         String who = record.who;
         Fragment fragment = fragmentStore.findFragment(who);
         if(fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
         } else {
            fragment.onActivityResult(record.requestCode, data.getResultCode(), data.getData());
         }
      }
   }

   /**
    * This and the four measuring methods below treat target as a RecyclerView.LayoutManager and
    * report horizontal bounds.
    */
   public View getChildAt(int index) {
      return ((RecyclerView.LayoutManager)this.target).getChildAt(index);
   }

   public void onPageScrolled(int position, float offset) {
   }

   /**
    * The parent end is the width minus the right padding; width 1080 with padding 16 gives 1064.
    */
   public int getParentEnd() {
      RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager)this.target;
      return layoutManager.getWidth() - layoutManager.getPaddingRight();
   }

   public int getParentStart() {
      return ((RecyclerView.LayoutManager)this.target).getPaddingLeft();
   }

   /**
    * Fails the TaskCompletionSource with a plain Exception carrying message; setException throws
    * if the task has already completed.
    */
   public void setTaskError(String message) {
      Exception error = new Exception(message);
      ((TaskCompletionSource)this.target).setException(error);
   }

   /**
    * The child end reaches past the right decoration and margin; right 500, decoration 8 and
    * margin 4 give 512.
    */
   public int getChildEnd(View view) {
      ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
      return view.getRight() + ((RecyclerView.LayoutManager)this.target).getRightDecorationWidth(view) + layoutParams.rightMargin;
   }

   @Override
   public void onSessionEnded() {
      ((SessionListFragment)this.target).sessionAdapter.notifyDataSetChanged();
   }

   /**
    * The child start reaches before the left decoration and margin; left 100, decoration 8 and
    * margin 4 give 88.
    */
   public int getChildStart(View view) {
      ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
      return view.getLeft() - ((RecyclerView.LayoutManager)this.target).getLeftDecorationWidth(view) - layoutParams.leftMargin;
   }

   /**
    * Inflates the menu for the tag's target and returns true so the action mode is created.
    */
   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      switch(this.tag) {
      case 15:
         ((SessionList)this.target).getMenuInflater().inflate(2131623945, menu);
         return true;
      default:
         ((ChronoFragment)this.target).requireActivity().getMenuInflater().inflate(2131623947, menu);
         return true;
      }
   }

   /**
    * Used by getInstance: tag 0, keeping the application context instead of the context passed in.
    */
   public TaggedDelegate(Context context) {
      this.tag = 0;
      this.target = context.getApplicationContext();
   }

   /**
    * Tag 9 wraps the TextView in a TextViewHolder; a null view fails the check with the given
    * message.
    */
   public TaggedDelegate(TextView view) {
      this.tag = 9;
      Preconditions.checkNotNull(view, "textView cannot be null");
      this.target = new TextViewHolder(view);
   }
}
