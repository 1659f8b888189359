package app.signature;

import activityresult.ActionModeCallback;
import activityresult.ActivityResultData;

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
import app.fragment.callback.FragmentCoordinator;
import app.fragment.callback.FragmentHost;
import app.fragment.callback.IntentSenderRecord;
import app.fragment.callback.PurchaseHost;

import appui.AlertParams;
import appui.ToolbarActivity;

import auth.TokenException;

import billing.BillingEntry;

import callbacks.CallbackHolder;
import callbacks.TaskResultCallback;

import checks.Preconditions;

import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.common.internal.H;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import database.DatabaseAccess;

import entries.EntryKey;
import entries.EntryRecord;

import events.EventSink;

import app.ui.ExportHelper;

import fidoapi.ResultCallback;

import app.chrono2.ChronoFragment;
import app.chrono2.SessionListFragment;
import app.chrono2.TimeEditConfirmListener;
import app.chrono2.TwoDigitFocusListener;

import fragmentstore.FragmentStore;

import app.listeners.ClickHandler;

import insets.InsetsHolder;

import it.bralabex.zchron.activities.LapTimesGraph;
import it.bralabex.zchron.activities.QRCodeCapture;
import it.bralabex.zchron.activities.SaveSession;
import it.bralabex.zchron.activities.SessionList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.WeakHashMap;

import listeners.DataListener;

import logging.AppLogger;

import materialdialog.AlertDialogBuilder;
import materialdialog.BottomSheetHost;
import materialdialog.BottomSheetInsets;

import menus.ListHost;
import menus.MenuHost;
import menus.PopupHost;

import menuview.DelayedHoverRunnable;
import menuview.MenuBuilder;
import menuview.MenuCallback;
import menuview.MenuEntry;
import menuview.MenuHoverPresenter;
import menuview.MenuItemView;

import app.chrono.Chrono;
import app.chrono.Lap;
import app.chrono.RangeInputFilter;
import app.chrono.SavedChrono;

import modes.ActionBarCallback;
import modes.ActionMode;

import outcomes.ResultProvider;

import providers.TargetProvider;

import purchase.PurchaseResult;

import recycler.LayoutCallback;
import recycler.LayoutManagerImpl;
import recycler.RecyclerLayoutParams;

import results.ListHolder;
import results.ResultCollection;
import results.ResultDispatcher;
import results.ResultHandler;
import results.ResultItem;

import runnables.FocusRunnable;
import runnables.RefreshHolder;

import common.ValueHolder;

import app.sessions.DelegateHost;

import text.TextViewHolder;

import tokens.TokenRefresher;

import util.AppUtils;

import viewcompat.InsetsCompat;
import viewcompat.InsetsListener;
import viewcompat.ViewTags;

/**
 * One delegate implementing many callback interfaces. Each method casts target to the one type it
 * expects, so calling a method on a delegate built for another target throws ClassCastException.
 * Methods shared by several roles branch on tag instead.
 */
public class TaggedDelegate implements DataListener, InsetsListener, ActionModeCallback, MenuCallback, TargetProvider, ActionBarCallback, OnFailureListener, ListHost, PopupHost, MenuHost, SessionView, BillingCallback, t_2, LayoutCallback, ResultProvider, EventSink {

   /**
    * Created on first use by getInstance under the class lock and reused afterwards.
    */
   public static TaggedDelegate instance;
   // selects which kind of target this delegate serves
   public final int tag;
   /**
    * The object every callback acts on; its runtime type must match the methods that will be
    * called.
    */
   public final Object target;

   /**
    * Tag 2 selects the bottom sheet insets path and tag 15 the session list action mode; any other
    * value takes the default branch.
    */
   public TaggedDelegate(Object target, int tag) {
      this.tag = tag;
      this.target = target;
   }

   /**
    * Returns the first candidate equal to the package's only signature. Returns null when the
    * signature array is null, when there is not exactly one signer, or when nothing matches.
    */
   public static final SignatureBase findMatchingSignature(PackageInfo info, SignatureBase... candidates) {
      Signature[] signatures = info.signatures;
      if(signatures != null) {
         // Any count other than one, including zero, returns null and logs the same warning.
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
    * Returns false for a null package or null signatures. With checkAll false, only the first
    * known signature is accepted. With checkAll true, every known signature is tried. The two
    * store and services packages get that wider check only when installed with the flag bits
    * below.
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
               // Either bit of 0x81 is enough; a missing ApplicationInfo falls back to the
               // first-signature check.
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
      // The null test on info comes first, so checked is not dereferenced when it is null.
      return info != null && checked.signatures != null && (checkAll ? findMatchingSignature(checked, KnownSignatures.signatures) : findMatchingSignature(checked, KnownSignatures.signatures[0])) != null;
   }

   /**
    * The context is checked before locking. The registry is initialised only once, with the first
    * caller's context, and later contexts are ignored.
    */
   public static TaggedDelegate getInstance(Context context) {
      H.g(context);
      synchronized(TaggedDelegate.class) {
         if(instance == null) {
            SignatureRegistry.init(context);
            instance = new TaggedDelegate(context);
         }
      }
      return instance;
   }

   /**
    * The result argument is ignored. The target must be an Activity, and the scan comes back
    * through onActivityResult with request code 2001.
    */
   @Override
   public void onPurchaseResult(PurchaseResult result) {
      Activity activity = (Activity)this.target;
      Intent intent = new Intent(activity, QRCodeCapture.class);
      intent.putExtra("AutoFocus", true);
      activity.startActivityForResult(intent, 2001);
   }

   @Override
   public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
      // Tag 2 re-registers the bottom sheet insets callback; every other tag copies the insets
      // into an InsetsHolder.
      switch(this.tag) {
      case 2:
         {
            BottomSheetHost host = (BottomSheetHost)this.target;
            BottomSheetInsets previous = host.insetsCallback;
            // The old callback is removed first so the behaviour never keeps one built for earlier
            // insets.
            if(previous != null) {
               host.behavior.W.remove(previous);
            }
            (host.insetsCallback = new BottomSheetInsets(host.context, insets)).attachToWindow(host.getWindow());
            BottomSheetBehavior behavior = host.behavior;
            BottomSheetInsets callback = host.insetsCallback;
            ArrayList callbacks = behavior.W;
            // The contains check keeps the callback from being registered twice.
            if(!callbacks.contains(callback)) {
               callbacks.add(callback);
            }
            return insets;
         }
      default:
         {
            // Only left, top and right are stored; the bottom inset is not copied.
            int left = insets.getLeft();
            InsetsHolder holder = (InsetsHolder)this.target;
            holder.left = left;
            holder.top = insets.getTop();
            holder.right = insets.getRight();
            holder.applyInsets();
            return insets;
         }
      }
   }

   @Override
   public void onDestroyActionMode(ActionMode mode) {
      // Tag 15 drops the session list's mode reference and clears its selection; other tags let
      // the fragment end its own mode.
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
      ((FragmentHost)this.target).fragments.refresh();
   }

   /**
    * Clears the child's animation before removal. When no child exists at index, the cleanup is
    * skipped but removeViewAt still runs.
    */
   public void removeViewAtPosition(int index) {
      ViewGroup recyclerView = (RecyclerView)this.target;
      View child = recyclerView.getChildAt(index);
      if(child != null) {
         RecyclerView.L(child);
         child.clearAnimation();
      }
      recyclerView.removeViewAt(index);
   }

   /**
    * A savedId of -1 inserts a new session together with all its laps and subtimes. Any other id
    * rewrites only the header row, leaving stored laps untouched. The database is opened on entry
    * and closed on exit.
    */
   public void saveSession(SavedChrono session) {
      DatabaseAccess database = (DatabaseAccess)this.target;
      database.open();
      int sessionId = session.savedId;
      if(sessionId == -1) {
         Date date = session.savedDate;
         String driver = session.savedDriver;
         String track = session.savedName;
         String notes = session.savedNote;
         int type = session.savedCount;
         ContentValues values = new ContentValues();
         values.put("tsession", Long.valueOf(date.getTime()));
         values.put("track", track);
         values.put("driver", driver);
         values.put("notes", notes);
         values.put("type", Integer.valueOf(type));
         ((SQLiteDatabase)database.handle).insert("sessions", null, values);
         // the id of the new session is the last autoincrement value of the table
         Cursor cursor = ((SQLiteDatabase)database.handle)
               .query("sqlite_sequence", new String[]{"seq"}, "name = ?", new String[]{"sessions"}, null, null,
               null, null);
         // With no sqlite_sequence row for sessions, the new id falls back to 0.
         int newId;
         if(cursor.moveToFirst()) {
            newId = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
         } else {
            newId = 0;
         }
         cursor.close();
         ArrayList laps = session.savedLaps;
         // Lap and subtime indices are stored 0-based. A lap at index 2 with three subtimes gives
         // rows (lap 2, nsubtime 0..2).
         for(int lapIndex = 0; lapIndex < laps.size(); lapIndex++) {
            Lap lap = (Lap)laps.get(lapIndex);
            long time = lap.time;
            ContentValues lapValues = new ContentValues();
            lapValues.put("idsession", Integer.valueOf(newId));
            lapValues.put("lap", Integer.valueOf(lapIndex));
            lapValues.put("time", Long.valueOf(time));
            ((SQLiteDatabase)database.handle).insert("session_times", null, lapValues);
            if(lap.subtimes.size() > 0) {
               ArrayList subtimes = lap.subtimes;
               for(int subIndex = 0; subIndex < subtimes.size(); subIndex++) {
                  Long subtime = (Long)subtimes.get(subIndex);
                  ContentValues subValues = new ContentValues();
                  subValues.put("idsession", Integer.valueOf(newId));
                  subValues.put("lap", Integer.valueOf(lapIndex));
                  subValues.put("nsubtime", Integer.valueOf(subIndex));
                  subValues.put("time", subtime);
                  ((SQLiteDatabase)database.handle).insert("session_subtimes", null, subValues);
               }
            }
         }
      } else {
         Date date = session.savedDate;
         String driver = session.savedDriver;
         String track = session.savedName;
         String notes = session.savedNote;
         int type = session.savedCount;
         ContentValues values = new ContentValues();
         values.put("tsession", Long.valueOf(date.getTime()));
         values.put("track", track);
         values.put("driver", driver);
         values.put("notes", notes);
         values.put("type", Integer.valueOf(type));
         ((SQLiteDatabase)database.handle).update("sessions", values, "idsession = ?", new String[]{"" + sessionId});
      }
      database.close();
   }

   /**
    * Does nothing for a null view. An editor view, or one in edit mode, takes focus itself.
    * Otherwise the window's focused view is used, then the content view, and the runnable is
    * posted only while that view's window has focus.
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
         focused.post(new FocusRunnable(focused, 3));
      }
   }

   /**
    * Reads the first item of the list passed to the tag 29 constructor.
    */
   public String getValue() {
      return ((BillingEntry)((zzco)this.target).get(0)).getValue();
   }

   @Override
   public Object getTarget() {
      return this.target;
   }

   /**
    * Wraps the completion source in a TaskResultCallback and passes it, with the target callback,
    * to the service.
    */
   @Override
   public void accept(Object client, Object source) {
      com.google.android.gms.common.internal.f_2 service = (zzp)client;
      TaskCompletionSource completionSource = (TaskCompletionSource)source;
      TaskResultCallback callback = new TaskResultCallback(completionSource);
      ((zzs)service.getService()).zzc(callback, (ResultCallback)this.target);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageSelected(int position) {
   }

   @Override
   public void refreshData() {
      ((SessionListFragment)this.target).sessionAdapter.notifyDataSetChanged();
   }

   /**
    * Tag 15 serves the session list and the default serves the chrono fragment; both always report
    * the click as handled.
    */
   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      Object owner = this.target;
      switch(this.tag) {
      case 15:
         {
            int itemId = item.getItemId();
            SessionList sessionList = (SessionList)owner;
            // Share, export and edit act only on the first selected session, while the graph takes
            // every selected id. Each of these clears the selection, even when nothing was
            // selected.
            if(itemId == 2131296321) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  // The database is opened only for the load and closed before sharing starts.
                  sessionList.database.open();
                  int sessionId = ((SavedChrono)sessionList.selectedSessions.get(0)).savedId;
                  SavedChrono session = new ValueHolder(sessionList.database, 20).loadSession(sessionId);
                  sessionList.database.close();
                  ExportHelper.shareSession(sessionList, session);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296308) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  sessionList.database.open();
                  int sessionId = ((SavedChrono)sessionList.selectedSessions.get(0)).savedId;
                  SavedChrono session = new ValueHolder(sessionList.database, 20).loadSession(sessionId);
                  sessionList.database.close();
                  ExportHelper exportHelper = sessionList.actionHandler;
                  // CSV export takes a list, so the single session is wrapped in one.
                  ArrayList sessions = new ArrayList<>();
                  sessions.add(session);
                  exportHelper.startCsvExport(sessionList, sessions);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296306) {
               // This branch only asks for confirmation through ClickHandler tag 2 and leaves the
               // selection as is.
               AlertDialogBuilder builder = new AlertDialogBuilder(sessionList);
               builder.setTitle(2131886186);
               ((AlertParams)builder.params).cancelable = false;
               builder.setPositiveButton(android.R.string.yes, new ClickHandler(this, 2));
               builder.setNegativeButton(android.R.string.no, null);
               builder.create().show();
            } else if(item.getItemId() == 2131296307) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  Intent intent = new Intent(sessionList.getBaseContext(), SaveSession.class);
                  intent.putExtra("sessionId", ((SavedChrono)sessionList.selectedSessions.get(0)).savedId);
                  // Request code 1 lets the session list recognise the edit result.
                  sessionList.startActivityForResult(intent, 1);
               }
               sessionList.clearSelection();
            } else if(item.getItemId() == 2131296309) {
               ArrayList selected = sessionList.selectedSessions;
               if(selected != null && selected.size() != 0) {
                  Intent intent = new Intent(sessionList, LapTimesGraph.class);
                  // Ids keep the order of the selection.
                  int[] sessionIds = new int[sessionList.selectedSessions.size()];
                  for(int i = 0; i < sessionList.selectedSessions.size(); i++) {
                     sessionIds[i] = ((SavedChrono)sessionList.selectedSessions.get(i)).savedId;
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
            int itemId = item.getItemId();
            ChronoFragment fragment = (ChronoFragment)owner;
            if(itemId == 2131296331) {
               // Confirmation only; the answer is handled by ClickHandler tag 4.
               AlertDialogBuilder builder = new AlertDialogBuilder(fragment.requireActivity());
               builder.setTitle(2131886185);
               ((AlertParams)builder.params).cancelable = false;
               builder.setPositiveButton(android.R.string.yes, new ClickHandler(this, 4));
               builder.setNegativeButton(android.R.string.no, null);
               builder.create().show();
            } else if(itemId == 2131296332) {
               // Edits the first selected lap; onPrepareActionMode shows this item only when
               // exactly one lap is selected.
               View view = LayoutInflater.from(fragment.requireActivity()).inflate(2131493029, null, false);
               Chrono chrono = fragment.getCurrentChrono();
               int lapIndex = (Integer)fragment.lapList.get(0);
               String time = AppUtils.formatTime(((Lap)chrono.laps.get(lapIndex)).time, false, false);
               // Without an hours part, "00" is prepended so indices 0 to 3 are always hours,
               // minutes, seconds and hundredths, e.g. ["01","23","45"] becomes
               // ["00","01","23","45"]. The fields below read all four indices.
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
               // Minutes and seconds are capped at 59 and hundredths at 99; hours have no filter.
               minutesText.setFilters(new InputFilter[]{new RangeInputFilter("59")});
               EditText secondsText = (EditText)view.findViewById(2131296867);
               secondsText.setText((CharSequence)parts.get(2));
               secondsText.setOnFocusChangeListener(focusListener);
               secondsText.setFilters(new InputFilter[]{new RangeInputFilter("59")});
               EditText hundredthsText = (EditText)view.findViewById(2131296854);
               hundredthsText.setText((CharSequence)parts.get(3));
               hundredthsText.setOnFocusChangeListener(focusListener);
               hundredthsText.setFilters(new InputFilter[]{new RangeInputFilter("99")});
               AlertDialogBuilder builder = new AlertDialogBuilder(fragment.requireActivity());
               builder.setPositiveButton(android.R.string.ok, new TimeEditConfirmListener(fragment, hoursText, minutesText, secondsText, hundredthsText));
               builder.setNegativeButton(android.R.string.cancel, new ClickHandler(fragment, 3));
               AlertParams params = (AlertParams)builder.params;
               params.view = view;
               // The lap number is shown 1-based, so list value 0 is shown as 1.
               params.message = fragment.requireActivity().getString(2131886198, Integer.valueOf(((Integer)fragment.lapList.get(0)).intValue() + 1));
               builder.create().show();
            }
            return true;
         }
      }
   }

   /**
    * Cancels every pending hover callback, then, 200 ms later, posts one for this menu with the
    * menu as token so hover exit can cancel just that one. A menu not found in entries does
    * nothing. The next entry is null when this menu is the last one.
    */
   @Override
   public void onMenuItemHoverEnter(MenuBuilder menu, MenuItemView item) {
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
      if(index == -1) {
         return;
      }
      index++;
      MenuEntry next = index < entries.size() ? (MenuEntry)entries.get(index) : null;
      DelayedHoverRunnable runnable = new DelayedHoverRunnable(this, next, item, menu);
      long uptime = SystemClock.uptimeMillis() + 200L;
      presenter.handler.postAtTime(runnable, menu, uptime);
   }

   @Override
   public void setTaskResult(String result) {
      ((TaskCompletionSource)this.target).setResult(result);
   }

   /**
    * When allowed, the view is slid a full width off screen and made transparent. It moves left
    * when direction is 0 in right-to-left layout or 1 in left-to-right layout, and right
    * otherwise. The host, if any, is then asked to hide it.
    */
   @Override
   public boolean dismissView(View view) {
      SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
      boolean dismissible = behavior.v(view);
      if(dismissible) {
         WeakHashMap tags = ViewTags.tags;
         boolean rtl = view.getLayoutDirection() == 1;
         int direction = behavior.e;
         view.offsetLeftAndRight(direction == 0 && rtl || direction == 1 && !rtl ? -view.getWidth() : view.getWidth());
         view.setAlpha(0.0F);
         DelegateHost host = behavior.b;
         if(host != null) {
            host.hideView(view);
         }
         return true;
      }
      return false;
   }

   @Override
   public void onDone() {
      // Duration 0 is the short toast length.
      Toast.makeText((Activity)this.target, 2131886246, 0).show();
   }

   @Override
   public boolean onMenuItemClick(MenuBuilder menu, MenuItem item) {
      return false;
   }

   @Override
   public PurchaseHost getListener() {
      return (SessionListFragment)this.target;
   }

   /**
    * If the overflow menu is showing, the panel is reported closed. Otherwise it opens only when
    * onPreparePanel accepts the menu.
    */
   @Override
   public void onOpenMenu(MenuBuilder menu) {
      ToolbarActivity activity = (ToolbarActivity)this.target;
      boolean showing = activity.toolbarDecor.toolbar.isOverflowMenuShowing();
      Window.Callback callback = activity.windowCallback;
      if(showing) {
         callback.onPanelClosed(108, menu);
      } else if(callback.onPreparePanel(0, null, menu)) {
         callback.onMenuOpened(108, menu);
      }
   }

   @Override
   public void onMenuItemHoverExit(MenuBuilder menu, MenuItemView item) {
      ((MenuHoverPresenter)this.target).handler.removeCallbacksAndMessages(menu);
   }

   /**
    * Tag 15 returns false, so its menu is left unchanged. The edit item is visible only for
    * exactly one selected lap.
    */
   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      switch(this.tag) {
      case 15:
         return false;
      default:
         {
            MenuItem editItem = menu.findItem(2131296332);
            ArrayList lapList = ((ChronoFragment)this.target).lapList;
            editItem.setVisible(lapList != null && lapList.size() == 1);
            return true;
         }
      }
   }

   @Override
   public void onRefresh(boolean changed) {
      SessionListFragment fragment = (SessionListFragment)this.target;
      fragment.sessionAdapter.notifyDataSetChanged();
      BaseAdapter detailAdapter = fragment.detailAdapter;
      if(detailAdapter != null) {
         detailAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Only TokenException schedules a retry; other failures are ignored.
    */
   @Override
   public void onFailure(Exception e) {
      if(e instanceof TokenException) {
         AppLogger logger = TokenRefresher.logger;
         logger.log("Failure to refresh token; scheduling refresh after failure");
         TokenRefresher refresher = (TokenRefresher)((RefreshHolder)this.target).refresher;
         int delay = (int)refresher.delaySeconds;
         // doubles the delay up to 960 seconds, any other value restarts at 30
         refresher.delaySeconds = delay != 30 && delay != 60 && delay != 120 && delay != 240 && delay != 480 ? delay != 960 ? 30L : 960L : 2L * refresher.delaySeconds;
         // With the backoff above, successive failures from 30 give 60, 120, 240, 480 and 960,
         // then stay at 960. expiryTime records in wall-clock milliseconds when the posted retry
         // fires.
         long now = System.currentTimeMillis();
         refresher.expiryTime = refresher.delaySeconds * 1000L + now;
         logger.log("Scheduling refresh for " + refresher.expiryTime);
         refresher.handler.postDelayed(refresher.refreshTask, refresher.delaySeconds * 1000L);
      }
   }

   /**
    * Results are matched first-in first-out with the launched intent senders. A missing record or
    * unknown fragment is only logged.
    */
   @Override
   public void onResult(Object result) {
      ActivityResultData data = (ActivityResultData)result;
      FragmentCoordinator coordinator = (FragmentCoordinator)this.target;
      IntentSenderRecord record = (IntentSenderRecord)coordinator.launchedIntentSenders.pollFirst();
      if(record == null) {
         Log.w("FragmentManager", "No IntentSenders were started for " + this);
      } else {
         FragmentStore fragmentStore = coordinator.fragmentStore;
         String who = record.who;
         PurchaseHost fragment = fragmentStore.findFragment(who);
         if(fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
         } else {
            int resultCode = data.resultCode;
            fragment.onActivityResult(record.requestCode, resultCode, data.data);
         }
      }
   }

   @Override
   public View findViewAtPosition(int index) {
      return ((LayoutManagerImpl)this.target).getChildAt(index);
   }

   @Override
   public void onPageScrolled(int position, float offset) {
   }

   @Override
   public int getMaxScrollOffset() {
      LayoutManagerImpl layoutManager = (LayoutManagerImpl)this.target;
      return layoutManager.start - layoutManager.getPaddingRight();
   }

   @Override
   public int getScrollOffset() {
      return ((LayoutManagerImpl)this.target).getPaddingTop();
   }

   @Override
   public void setTaskError(String message) {
      Exception error = new Exception(message);
      ((TaskCompletionSource)this.target).setException(error);
   }

   @Override
   public int getDecoratedRight(View view) {
      ViewGroup.MarginLayoutParams layoutParams = (RecyclerLayoutParams)view.getLayoutParams();
      return view.getRight() + ((RecyclerLayoutParams)view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
   }

   @Override
   public void onDataChanged() {
      ((SessionListFragment)this.target).sessionAdapter.notifyDataSetChanged();
   }

   @Override
   public int getDecoratedLeft(View view) {
      ViewGroup.MarginLayoutParams layoutParams = (RecyclerLayoutParams)view.getLayoutParams();
      return view.getLeft() - ((RecyclerLayoutParams)view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
   }

   /**
    * For a successful result with a non-empty collection, only the snapshot entry is refreshed;
    * otherwise every record's entry is. Each key is invalidated as given but dispatched
    * normalised. Always returns null.
    */
   @Override
   public Object processResults(ResultCollection collection, Object item, Object unused) {
      ResultItem result = (ResultItem)item;
      boolean empty = collection.isEmpty();
      ResultHandler handler = (ResultHandler)this.target;
      if(!empty && result.isSuccessful()) {
         EntryKey key = result.getSnapshot().entry;
         ResultDispatcher dispatcher = handler.dispatcher;
         EntryKey normalized = ResultHandler.normalize(key);
         handler.invalidate(key);
         dispatcher.dispatch(normalized);
      } else {
         for(EntryRecord record : (ArrayList<EntryRecord>)result.getRecords()) {
            EntryKey key = record.entry;
            ResultDispatcher dispatcher = handler.dispatcher;
            EntryKey normalized = ResultHandler.normalize(key);
            handler.invalidate(key);
            dispatcher.dispatch(normalized);
         }
      }
      return null;
   }

   /**
    * The holder is not kept; tag 24 serves accept.
    */
   public TaggedDelegate(CallbackHolder holder, ResultCallback callback) {
      this.tag = 24;
      this.target = callback;
   }

   /**
    * Always returns true so the action mode starts.
    */
   @Override
   public boolean onCreateActionMode(ActionMode mode, MenuBuilder menu) {
      switch(this.tag) {
      case 15:
         ((SessionList)this.target).getMenuInflater().inflate(2131623945, menu);
         return true;
      default:
         ((ChronoFragment)this.target).requireActivity().getMenuInflater().inflate(2131623947, menu);
         return true;
      }
   }

   public TaggedDelegate(ListHolder holder) {
      this.tag = 29;
      this.target = (zzco)holder.items;
   }

   /**
    * Tag 0 keeps only the application context, so the shared instance holds no Activity.
    */
   public TaggedDelegate(Context context) {
      this.tag = 0;
      this.target = context.getApplicationContext();
   }

   /**
    * Tag 9 rejects a null view before wrapping it.
    */
   public TaggedDelegate(TextView view) {
      this.tag = 9;
      Preconditions.checkNotNull(view, "textView cannot be null");
      this.target = new TextViewHolder(view);
   }
}
