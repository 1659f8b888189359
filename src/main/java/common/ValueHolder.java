/*
 * Holds one value whose type depends on the constructor, and a kind number that picks the role the
 * holder plays among its many callback interfaces. Each method casts value to the type it needs,
 * so calling a method on a holder built for another type throws ClassCastException. The roles are:
 * action-bar drawer-toggle calls, sent to a framework Activity (kind 14) or else to an
 * AppCompatDelegate; toolbar menu dispatch; fragment activity results; profile-installer logging;
 * reCAPTCHA task chaining; billing product queries; and ContentInfo or content-provider wrappers.
 * run exports stored sessions as XML, loading each one through a second holder over the same open
 * database with loadSession. The Edge constructor turns a chain of encoder segments into a padded
 * codeword array, which it stores in value.
 */
package common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.profileinstaller.ProfileInstallReceiver;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.TintTypedArray;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.profileinstaller.ProfileInstaller;
import datamatrix.MinimalEncoder;
import datamatrix.Input;
import datamatrix.Edge;
import captcha.ConfigException;
import app.database.DatabaseAccess;
import app.core.BillingManager;
import app.core.PurchaseUpdateHandler;
import app.chrono.Lap;
import app.chrono.SavedChrono;
import app.signature.TaggedDelegate;
import app.fragment.callback.HostRef;
import widget.ToolbarInternals;
import app.fragment.callback.FragmentCoordinator;
import app.fragment.callback.IntentSenderRecord;
import fragmentstore.FragmentStore;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import datamatrix.MinimalECIInput;
import datamatrix.EnumOrdinals;
import app.ui.AsyncWork;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import it.bralabex.zchron.activities.SessionList;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ValueHolder implements ActionBarDrawerToggle.Delegate, Observer, Toolbar.OnMenuItemClickListener, AsyncWork, ProfileInstaller.DiagnosticsCallback, BillingClientStateListener, ActivityResultCallback, Continuation, MenuBuilder.Callback {
    /**
     * Process-wide holder built lazily by getSharedInstance. Once it is set, later lookups return
     * it unchanged.
     */
    public static ValueHolder instance = null;
    // Selects which role this instance plays and what value holds.
    public final int kind;
    /**
     * Its runtime type is fixed by the constructor used. Methods read it with an unchecked cast
     * and never reassign it, except the Edge constructor, which stores its result byte array here.
     */
    public Object value;

    /**
     * Leaves value null. Only close() and query() allow a null value; the other methods throw on
     * it.
     */
    public ValueHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Passes the application context on, so the shared holder never keeps a reference to whatever
     * activity or service the caller passed.
     */
    public static synchronized ValueHolder getInstance(Context context) {
        return getSharedInstance(context.getApplicationContext());
    }

    /**
     * The first call builds a kind 0 holder from the context, which loads the saved sign-in
     * account and options. Every later call returns that object and ignores its argument. The
     * method modifier and the inner block both lock on ValueHolder.class, so two threads cannot
     * each create one.
     */
    public static synchronized ValueHolder getSharedInstance(Context context) {
        ValueHolder valueHolder;
        synchronized(ValueHolder.class) {
            valueHolder = instance;
            if (valueHolder != null) {
            } else {
                valueHolder = new ValueHolder(context);
                instance = valueHolder;
            }
        }
        return valueHolder;
    }

    /**
     * Walks the array backwards, inserting each byte at index 0, so the bytes keep their order at
     * the front of the list. For example, [1,2] into [9] gives [1,2,9]. It returns the count
     * added, which the Edge constructor adds to the running size of the current segment run.
     */
    public static int prepend(byte[] bytes, ArrayList<Byte> into) {
        for (int i = bytes.length - 1; i >= 0; --i) {
            into.add(0, (bytes[i]));
        }

        return bytes.length;
    }

    /**
     * Needs a kind 0 holder. It clears every stored preference while holding the Storage lock, so
     * the clear does not interleave with other Storage reads or writes that take the same lock.
     * apply() commits in memory at once and writes to disk in the background.
     */
    public synchronized void clearPreferences() {
        Storage store = (Storage)this.value;
        store.lock.lock();

        try {
            store.preferences.edit().clear().apply();
        } finally {
            store.lock.unlock();
        }

    }

    /**
     * Valid only for kind 5, where value is the wrapped ContentInfo. getFlags, getSource and
     * getWrapped rely on the same precondition.
     */
    public ClipData getClip() {
        return ((ContentInfo)this.value).getClip();
    }

    /**
     * Kind 14 targets the framework ActionBar of the held Activity; every other kind treats value
     * as an AppCompatDelegate. When either bar is absent, the call does nothing.
     */
    @Override
    public void setActionBarDescription(int contentDescRes) {
        switch (this.kind) {
            case 14:
                ActionBar actionBar = ((Activity)this.value).getActionBar();
                if (actionBar != null) {
                    actionBar.setHomeActionContentDescription(contentDescRes);
                }

                return;
            default:
                AppCompatDelegate delegateImpl = (AppCompatDelegate)this.value;
                androidx.appcompat.app.ActionBar supportBar = delegateImpl.getSupportActionBar();

                if (supportBar != null) {
                    supportBar.setHomeActionContentDescription(contentDescRes);
                }
        }
    }

    /**
     * Expects value to be the SessionList that ran the export. It shows a long toast (duration 1)
     * with the exception message, which reads "null" when the exception carries none.
     */
    @Override
    public void onError(Exception e) {
        String problem = "Error: " + e.getMessage();
        SessionList sessionList = (SessionList)this.value;
        Toast.makeText(sessionList, problem, 1).show();
    }

    /**
     * A null client comes from a uri with no matching provider, so there is nothing to release in
     * that case.
     */
    public void close() {
        ContentProviderClient client = (ContentProviderClient)this.value;
        if (client != null) {
            client.release();
        }

    }

    /**
     * Sets both the drawable and its content description in one call, with the same kind 14 versus
     * delegate split as setActionBarDescription.
     */
    @Override
    public void setActionBarUpIndicator(Drawable drawable, int contentDescRes) {
        switch (this.kind) {
            case 14:
                ActionBar actionBar = ((Activity)this.value).getActionBar();
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(drawable);
                    actionBar.setHomeActionContentDescription(contentDescRes);
                }

                return;
            default:
                AppCompatDelegate delegateImpl = (AppCompatDelegate)this.value;
                androidx.appcompat.app.ActionBar supportBar = delegateImpl.getSupportActionBar();

                if (supportBar != null) {
                    supportBar.setHomeAsUpIndicator(drawable);
                    supportBar.setHomeActionContentDescription(contentDescRes);
                }
        }
    }

    /**
     * Turns a profile-installer result code into its constant name for the log. Code 9 and any
     * unlisted code leave the message empty. Afterwards the code is stored on the
     * ProfileInstallReceiver held in value, so the broadcast sender sees the outcome.
     */
    @Override
    public void onResultReceived(int resultCode, Object data) {
        String message = "";
        switch(resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for those codes
        // data must be a Throwable or null. All other codes log at debug level without data.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable)data);
        }

        ((ProfileInstallReceiver)this.value).setResultCode(resultCode);
    }

    public int getFlags() {
        return ((ContentInfo)this.value).getFlags();
    }

    /**
     * Completes the held TaskCompletionSource with the token. A task completes only once, so
     * setTaskResult and failTask may be called at most once between them; a second completion
     * throws.
     */
    public void setTaskResult(String token) {
        TaskCompletionSource source = (TaskCompletionSource)this.value;
        source.setResult(token);
    }

    /**
     * Returns the raw value, for example the finished codeword array of a kind 7 holder.
     */
    public Object get() {
        return this.value;
    }

    /**
     * Closes drawerView only if it is open and its lock mode is not 2, the locked-open mode. It
     * returns true when it started closing and false otherwise.
     */
    public boolean perform(View drawerView) {
        DrawerLayout drawer = (DrawerLayout)this.value;
        // Acts as a null check: a holder without a drawer throws NullPointerException here, before
        // any drawer call.
        drawer.getClass();
        if (drawer.isDrawerOpen(drawerView)) {
            if (drawer.getDrawerLockMode(drawerView) != 2) {
                drawer.closeDrawer(drawerView);
                return true;
            }
        }

        return false;
    }

    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient)this.value;
        if (client == null) {
            return null;
        } else {
            try {
                // The selectionArgs array supplies the argument for the single "query = ?" placeholder. A
                // missing client and a RemoteException both give null, and the caller closes any
                // cursor returned.
                return client.query(uri, projection, "query = ?", selectionArgs, null, null);
            } catch (RemoteException e) {
                Log.w("FontsProvider", "Unable to query the content provider", e);
                return null;
            }
        }
    }

    /**
     * Offers the item first to each registered menu provider in order, stopping at the first one
     * that returns true. If none does, it calls the toolbar's own click listener. It returns false
     * when the menu view has no listener, or when nobody handles the item.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        ToolbarInternals.MenuView menuView = (ToolbarInternals.MenuView)this.value;
        ActionMenuView.OnMenuItemClickListener handler = menuView.mOnMenuItemClickListener;
        if (handler != null) {
            // The menu view's listener must be a TaggedDelegate whose target is the toolbar; any
            // other listener type throws ClassCastException.
            TaggedDelegate toolbarDelegate = (TaggedDelegate)handler;
            ToolbarInternals toolbar = (ToolbarInternals)toolbarDelegate.target;
            // Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed
            // during dispatch do not upset the loop.
            Iterator iterator = ((CopyOnWriteArrayList) toolbar.mMenuHostHelper.mMenuProviders).iterator();

            boolean handled;
            do {
                if (!iterator.hasNext()) {
                    handled = false;
                    break;
                }

                if (((ToolbarInternals.MenuProvider)iterator.next()).onMenuItemSelected()) {
                    handled = true;
                    break;
                }
            } while(true);

            // Only an unhandled item reaches the toolbar listener. A missing listener counts as
            // not handled.
            if (!handled) {
                Toolbar.OnMenuItemClickListener listener = toolbar.mOnMenuItemClickListener;
                if (listener != null) {
                    handled = listener.onMenuItemClick(item);
                } else {
                    handled = false;
                }
            } else {
                handled = true;
            }

            if (handled) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the same fixed message for every diagnostic code and ignores both arguments.
     */
    @Override
    public void onDiagnosticReceived(int code, Object data) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Forwards the mode change only when the menu view has a MenuBuilder callback set;
        // otherwise the event is dropped.
        MenuBuilder.Callback callback = ((ToolbarInternals.MenuView)this.value).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public Object run(Object... objects) throws IOException, ParserConfigurationException, TransformerException {
        Uri uri = (Uri) objects[0];
        ArrayList<Integer> ids = new ArrayList<>();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        Element rootElement = doc.createElement("Sessions");
        doc.appendChild(rootElement);

        SessionList sessionList = (SessionList) this.value;
        DatabaseAccess dba = new DatabaseAccess(sessionList, 28);
        dba.open();

        // The sessions are read newest first (tsession DESC), so the XML lists the most recent
        // session first.
        Cursor allRows = ((SQLiteDatabase) dba.database).query("sessions", null,  null, null, null, null, "tsession DESC");

        while(allRows.moveToNext()) {

            // Carico la sessione
            int id = allRows.getInt(allRows.getColumnIndexOrThrow("idsession"));
            if (ids.size() > 0 && !ids.contains(id)) {
                continue;
            }

            // The kind 20 holder shares this open DatabaseAccess, so loadSession reuses the
            // connection. That is why every load must happen before dba.close() below.
            ValueHolder sessionLoader = new ValueHolder(dba, 20);
            SavedChrono sChrono = sessionLoader.loadSession(id);

            Element sessionEl = doc.createElement("Session");

            // Data e ora
            Element date = doc.createElement("DateTime");
            // Written as epoch milliseconds from Date.getTime(), not as formatted text.
            date.setTextContent(Long.toString(sChrono.savedDate.getTime()));
            sessionEl.appendChild(date);

            // Driver
            Element driver = doc.createElement("Driver");
            driver.setTextContent(sChrono.label);
            sessionEl.appendChild(driver);

            // Track
            Element track = doc.createElement("Track");
            track.setTextContent(sChrono.savedName);
            sessionEl.appendChild(track);

            // Type
            Element type = doc.createElement("Type");
            type.setTextContent(Integer.toString(sChrono.savedType));
            sessionEl.appendChild(type);

            // Notes
            Element notes = doc.createElement("Notes");
            notes.setTextContent(sChrono.savedNote);
            sessionEl.appendChild(notes);

            // Times
            Element times = doc.createElement("Times");
            ArrayList<Lap> laps = sChrono.laps;
            // Laps come in the order loadSession added them, which is ascending lap number. Each
            // lap's Time is its stored long value.
            for (int l = 0; l < laps.size()	; l++) {
                Element lapTimeEl = doc.createElement("LapTime");
                Element timeEl = doc.createElement("Time");
                Lap currentLap = laps.get(l);
                timeEl.setTextContent(Long.toString(currentLap.time));
                lapTimeEl.appendChild(timeEl);

                // A lap without split times gets only its Time child; SplitTimes appears only when
                // at least one split exists, with its entries in nsubtime order.
                if (currentLap.subtimes.size() > 0) {
                    ArrayList<Long> subtimes = currentLap.subtimes;
                    Element splitTimesEl = doc.createElement("SplitTimes");
                    for (int s = 0; s < subtimes.size(); s++) {
                        Element splitTimeEl = doc.createElement("LapSplitTime");
                        splitTimeEl.setTextContent(Long.toString(subtimes.get(s)));
                        splitTimesEl.appendChild(splitTimeEl);
                    }
                    lapTimeEl.appendChild(splitTimesEl);
                }

                times.appendChild(lapTimeEl);
            }

            sessionEl.appendChild(times);

            // Aggiungo il nodo
            rootElement.appendChild(sessionEl);
        }

        // Closing the cursor and database here, before the file is opened, means the output step
        // never holds the database.
        allRows.close();
        dba.close();
        // A transformer made without a stylesheet copies the DOM unchanged; the two properties
        // below only control the layout of the output.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();

        ContentResolver resolver = sessionList.getContentResolver();
        // The output goes to whatever document the uri names, through the activity's resolver.
        // The writer and the descriptor are closed whether or not the transform fails.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "rw");
             FileWriter ostream = new FileWriter(pfd.getFileDescriptor())) {

            StreamResult streamResult = new StreamResult(ostream);

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The standard INDENT property turns indentation on. This extra key sets the indent
            // width to 2 spaces on the JDK's built-in transformer, which recognises that
            // namespace.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), streamResult);
            ostream.close();
        }
        return null;
    }

    public ContentInfo getWrapped() {
        return (ContentInfo)this.value;
    }

    /**
     * Kind 14 returns the framework bar's themed context, or the Activity itself when there is no
     * bar. Other kinds return the support bar's themed context, or null when there is none.
     * getThemeUpIndicator reads its attribute from this context.
     */
    @Override
    public Context getActionBarThemedContext() {
        switch (this.kind) {
            case 14:
                Activity activity = (Activity)this.value;
                ActionBar actionBar = activity.getActionBar();
                return actionBar != null ? actionBar.getThemedContext() : activity;
            default:
                androidx.appcompat.app.ActionBar supportBar = ((AppCompatDelegate)this.value).getSupportActionBar();
                return supportBar != null ? supportBar.getThemedContext() : null;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Forwards a toolbar click to the window callback as a selection on panel 0, the options
        // panel.
        return ((Window.Callback)this.value).onMenuItemSelected(0, item);
    }

    @Override
    public void onSuccess(Object result) {
        // The result is ignored. The toast shows a string resource by its numeric id, for a long
        // duration.
        SessionList sessionList = (SessionList)this.value;
        Toast.makeText(sessionList, 2131886420, 1).show();
    }

    /**
     * Takes the oldest pending launch record (pollFirst), so results are matched to launches in
     * first-in, first-out order. The record is removed even when no fragment matches. The fragment
     * is found by its who key, and it receives the stored request code with the activity's result
     * code and data.
     */
    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        FragmentCoordinator holder = (FragmentCoordinator) this.value;
        IntentSenderRecord pending = (IntentSenderRecord) holder.launchedIntentSenders.pollFirst();
        if (pending == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
        } else {
            FragmentStore fragmentStore = holder.fragmentStore;
            String who = pending.who;
            Fragment fragment = fragmentStore.findFragment(who);
            if (fragment == null) {
                Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            } else {
                int resultCode = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                fragment.onActivityResult(pending.requestCode, resultCode, intent);
            }
        }
    }

    public int getSource() {
        return ((ContentInfo)this.value).getSource();
    }

    /**
     * True only when a bar exists and its display options have bit 4 set, the home-as-up flag.
     */
    @Override
    public boolean isNavigationVisible() {
        switch (this.kind) {
            case 14:
                ActionBar actionBar = ((Activity)this.value).getActionBar();
                return actionBar != null && (actionBar.getDisplayOptions() & 4) != 0;
            default:
                AppCompatDelegate delegateImpl = (AppCompatDelegate)this.value;
                androidx.appcompat.app.ActionBar supportBar = delegateImpl.getSupportActionBar();
                return supportBar != null && (supportBar.getDisplayOptions() & 4) != 0;
        }
    }

    /**
     * Null owners are ignored. For a fragment shown as a dialog, the fragment's view becomes the
     * dialog's content. That view must not already have a parent, because a view can have only one
     * parent; if it does, an IllegalStateException is thrown.
     */
    @Override
    public void onChanged(Object owner) {
        if (owner != null) {
            DialogFragment dialogHost = (DialogFragment) this.value;
            if (dialogHost.getShowsDialog()) {
                View view = dialogHost.requireView();
                if (view.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                } else {
                    if (dialogHost.getDialog() != null) {
                        // Level 3 is DEBUG, so the message is built only when debug logging is
                        // enabled for this tag.
                        if (Log.isLoggable("FragmentManager", 3)) {
                            Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogHost.getDialog());
                        }

                        dialogHost.getDialog().setContentView(view);
                    }

                }
            }
        }
    }

    /**
     * Both branches read a single drawable attribute from the themed action-bar context, then
     * recycle the styled array before returning. Kind 14 uses the framework attribute and default
     * style given as raw ids; other kinds read appcompat's homeAsUpIndicator.
     */
    @Override
    public Drawable getThemeUpIndicator() {
        switch (this.kind) {
            case 14:
                TypedArray array = this.getActionBarThemedContext().obtainStyledAttributes(null, new int[]{16843531}, 16843470, 0);
                Drawable drawable = array.getDrawable(0);
                array.recycle();
                return drawable;
            default:
                TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(this.getActionBarThemedContext(), null, new int[]{androidx.appcompat.R.attr.homeAsUpIndicator});
                Drawable indicator = attributes.getDrawable(0);
                attributes.recycle();
                return indicator;
        }
    }

    /**
     * A continuation on the task that yields a RecaptchaTasksClient. On success it executes the
     * RecaptchaAction held in value and returns that task. A ConfigException is logged at info
     * level (level 4) and turned into a successful result. Any other failure is passed on as a
     * failed task.
     */
    @Override
    public Object then(Task task) {
        if (task.isSuccessful()) {
            return ((RecaptchaTasksClient)task.getResult()).executeTask((RecaptchaAction)this.value);
        } else {
            Exception exception = task.getException();
            // A failed task must carry an exception; checkNotNull throws if it does not.
            com.google.android.gms.common.internal.Preconditions.checkNotNull(exception);
            if (!(exception instanceof ConfigException)) {
                return Tasks.forException(exception);
            } else {
                if (Log.isLoggable("RecaptchaHandler", 4)) {
                    Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + exception.getMessage());
                }

                return Tasks.forResult("");
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 5 gets the ContentInfoCompat form, wrapping the info's own text. Every other
        // kind falls back to Object.toString(), which the FragmentManager log lines above embed.
        switch (this.kind) {
            case 5:
                return "ContentInfoCompat{" + this.value + "}";
            default:
                return super.toString();
        }
    }

    /**
     * The message becomes a plain Exception, which is set as the failure of the held
     * TaskCompletionSource.
     */
    public void failTask(String message) {
        Exception e = new Exception(message);
        TaskCompletionSource source = (TaskCompletionSource)this.value;
        source.setException(e);
    }

    /**
     * Expects value to be a DatabaseAccess and a sessions row with this id to exist; moveToFirst
     * is not checked, so a missing row fails at the first column read. Laps are loaded in lap
     * order, with one extra query per lap for its split times ordered by nsubtime.
     */
    public SavedChrono loadSession(int id) {
        DatabaseAccess dba = (DatabaseAccess)this.value;
        Cursor sessionRow = dba.database.query("sessions", null,  "idsession = " + id, null, null, null, null);
        sessionRow.moveToFirst();
        long sessionTime = sessionRow.getLong(sessionRow.getColumnIndexOrThrow("tsession"));
        SavedChrono sChrono = new SavedChrono();
        // The session id is stored as position, so the returned object can be matched back to its
        // row.
        sChrono.position = id;
        sChrono.savedDate = new Date(sessionTime);
        sChrono.setLabel(sessionRow.getString(sessionRow.getColumnIndexOrThrow("driver")));
        sChrono.savedName =sessionRow.getString(sessionRow.getColumnIndexOrThrow("track"));
        sChrono.savedNote = sessionRow.getString(sessionRow.getColumnIndexOrThrow("notes"));
        sChrono.savedType = sessionRow.getInt(sessionRow.getColumnIndexOrThrow("type"));
        Cursor laps = dba.database.query("session_times", null,  "idsession = " + id, null, null, null, "lap");
        if (laps.moveToFirst()) {
            do {
                long time = laps.getLong(laps.getColumnIndexOrThrow("time"));
                Lap lap = new Lap(time);
                int lapNumber = laps.getInt(laps.getColumnIndexOrThrow("lap"));

                Cursor subtimes = dba.database.query("session_subtimes", null,  "idsession = " + id + " AND lap = " + lapNumber, null, null, null, "nsubtime");
                if (subtimes.moveToFirst()) {
                    do {
                        long subtime = subtimes.getLong(subtimes.getColumnIndexOrThrow("time"));
                        lap.subtimes.add(subtime);
                    } while(subtimes.moveToNext());
                }
                // Each lap's split cursor is closed before the next lap's is opened, so at most
                // three cursors are open at once.
                subtimes.close();

                sChrono.addLap(lap);

            } while (laps.moveToNext());
        }

        sessionRow.close();
        laps.close();
        return sChrono;
    }

    /**
     * Acts only on response code 0, the OK code. For subscriptions and then for in-app purchases,
     * it refreshes the owned items and, if the client exists and is ready, requests details for
     * one product. Each reply goes to its own PurchaseUpdateHandler, coded 1 for subscriptions and
     * 4 for in-app. A failed setup does nothing here.
     */
    @Override
    public void onBillingSetupFinished(BillingResult res) {

        if (res.getResponseCode() == 0) {
            BillingManager bpu = (BillingManager)this.value;
            bpu.querySubscriptions();
            BillingClient subsCheckClient = bpu.billingClient;
            // Readiness is checked again before each product query, and billingClient is re-read
            // for each query rather than cached.
            if (subsCheckClient != null && subsCheckClient.isReady()) {

                ArrayList list = new ArrayList<>();
                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                product.setProductId("sync_subscription");
                product.setProductType("subs");
                list.add(product.build());

                BillingClient subsClient = bpu.billingClient;
                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                params.setProductList(list);
                subsClient.queryProductDetailsAsync(params.build(), new PurchaseUpdateHandler(bpu, 1));
            }

            bpu.queryInAppPurchases();
            BillingClient inappCheckClient = bpu.billingClient;

            if (inappCheckClient != null && inappCheckClient.isReady()) {

                ArrayList list = new ArrayList<>();
                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                product.setProductId("pro_version");
                product.setProductType("inapp");
                list.add(product.build());

                BillingClient inappClient = bpu.billingClient;
                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                params.setProductList(list);
                inappClient.queryProductDetailsAsync(params.build(), new PurchaseUpdateHandler(bpu, 4));

            }
        }
    }

    /**
     * The general form, used as new ValueHolder(dba, 20) by run to reach loadSession.
     */
    public ValueHolder(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 0 wraps the Storage singleton for this context. The saved account and options are read
     * at once and their return values are discarded.
     */
    public ValueHolder(Context context) {
        this.kind = 0;
        Storage store = Storage.getInstance(context);
        this.value = store;
        store.getSavedDefaultGoogleSignInAccount();
        store.getSavedDefaultGoogleSignInOptions();
    }

    // An activity is a ContextThemeWrapper and comes here; any other Context goes to kind 0.
    public ValueHolder(ContextThemeWrapper popupContext) {
        this.kind = 22;
        // Only the menu is kept; the PopupMenu itself is dropped after construction, and it was
        // built with no anchor view.
        this.value = new PopupMenu(popupContext, null).getMenu();
    }

    public ValueHolder(Context context, Uri uri) {
        this.kind = 4;
        // The client is null when no provider matches the uri. close() and query() both
        // allow for that.
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public ValueHolder(ContentInfo info) {
        this.kind = 5;
        // Acts as a null check, so a null ContentInfo fails when the holder is built rather than
        // on later use.
        info.getClass();
        this.value = info;
    }

    // Walks the segment chain from the last segment back to the first, prepending the
    // codewords of each segment and the latches between modes, then randomizes and pads.
    public ValueHolder(Edge segment) {
        this.kind = 7;
        Input message = segment.input;
        ArrayList<Byte> bytes = new ArrayList<>();
        ArrayList<Integer> randomizePositions = new ArrayList<>();
        ArrayList<Integer> randomizeLengths = new ArrayList<>();
        int firstMode = segment.mode;
        // When the final segment is in mode 2, 3 or 4 and its end mode is not 1, byte 254 goes in
        // first. Because every later byte is inserted in front of it, it ends up as the last data
        // codeword. It also counts toward the final run's size.
        int size = ((firstMode != 2 && firstMode != 3 && firstMode != 4) || segment.getEndMode() == 1) ? 0 : prepend(new byte[]{(byte) 254}, bytes);
        Edge current = segment;
        while (current != null) {
            int mode = current.mode;
            int modeIndex = EnumOrdinals.ordinal(mode);
            int length = current.characterLength;
            int position = current.fromPosition;
            MinimalECIInput input = current.input;
            byte[] codewords;
            if (modeIndex != 0) {
                if (modeIndex != 1) {
                    if (modeIndex != 2) {
                        if (modeIndex != 3) {
                            if (modeIndex != 4) {
                                // Index 5 copies the character at the segment start as one byte.
                                // Any index not handled gives no codewords.
                                codewords = modeIndex != 5 ? new byte[0] : new byte[]{(byte) input.charAt(position)};
                            } else {
                                // Packs four 6-bit values into three bytes, so groups =
                                // ceil(length / 4); length 5 gives 2 groups and 6 bytes. The first
                                // slot past the last character gets 31, and later slots get 0. For
                                // example, values 1,2,3,4 pack to 0x0420C4, giving bytes 0x04,
                                // 0x20 and 0xC4.
                                int groups = (int) Math.ceil(length / 4.0);
                                codewords = new byte[groups * 3];
                                int last = Math.min(length + position - 1, ((int[]) input.codes).length - 1);
                                for (int i = 0; i < codewords.length; i += 3) {
                                    int[] values = new int[4];
                                    for (int k = 0; k < 4; k++) {
                                        if (position <= last) {
                                            values[k] = input.charAt(position) & 0x3f;
                                            position++;
                                        } else {
                                            values[k] = position == last + 1 ? 31 : 0;
                                        }
                                    }
                                    int packed = values[0] << 18 | values[1] << 12 | values[2] << 6 | values[3];
                                    codewords[i] = (byte) (packed >> 16 & 0xff);
                                    codewords[i + 1] = (byte) (packed >> 8 & 0xff);
                                    codewords[i + 2] = (byte) (packed & 0xff);
                                }
                            }
                        } else {
                            // Every three characters become two bytes through their X12 values and
                            // setC40Word. For example, length 6 gives 4 bytes, and index moves
                            // three characters for each pair of bytes.
                            int count = length / 3 * 2;
                            codewords = new byte[count];
                            for (int i = 0; i < count; i += 2) {
                                int index = i / 2 * 3 + position;
                                Edge.setC40Word(codewords, i, Edge.getX12Value(input.charAt(index)),
                                        Edge.getX12Value(input.charAt(index + 1)), Edge.getX12Value(input.charAt(index + 2)));
                            }
                        }
                    } else {
                        // Index 2 and index 1 (below) share getC40Words and differ only in the
                        // boolean flag passed.
                        codewords = current.getC40Words(input.fnc1Character, false);
                    }
                } else {
                    codewords = current.getC40Words(input.fnc1Character, true);
                }
            } else if (input.isECI(position)) {
                codewords = new byte[]{(byte) 241, (byte) (input.getECIValue(position) + 1)};
            } else if (MinimalEncoder.isExtendedASCII(input.charAt(position), input.fnc1Character)) {
                codewords = new byte[]{(byte) 235, (byte) (input.charAt(position) - 127)};
            } else if (length == 2) {
                int tens = (input.charAt(position) - 48) * 10;
                codewords = new byte[]{(byte) (input.charAt(position + 1) + tens + 82)};
            } else {
                // Any other single character becomes its code plus 1, so 'A' (65) gives 66, and an
                // FNC1 position gives 232.
                codewords = input.isFNC1(position) ? new byte[]{(byte) 232} : new byte[]{(byte) (input.charAt(position) + 1)};
            }
            // size adds up the bytes of consecutive segments in the same mode. It is reset to 0
            // once the run's length prefix and latch are in place.
            size = prepend(codewords, bytes) + size;
            current = current.previous;
            // While the previous segment has the same mode, the loop keeps adding codewords, so
            // the length prefix and latch are written once per run, not once per segment.
            if (current != null && current.mode == mode) {
                continue;
            }
            // A mode 6 run gets a length prefix in front of its bytes: one byte when size is at
            // most 249, otherwise size/250+249 then size%250. For example, size 300 gives 250 then
            // 50.
            if (mode == 6) {
                int lengthBytes;
                if (size <= 249) {
                    bytes.add(0, (byte) size);
                    lengthBytes = 1;
                } else {
                    bytes.add(0, (byte) (size % 250));
                    bytes.add(0, (byte) (size / 250 + 249));
                    lengthBytes = 2;
                }
                int total = size + lengthBytes;
                // Records the distance from the list end to the start of the prefix, not an index,
                // because later prepends shift every index while the end offset stays fixed. total
                // covers the prefix plus the data.
                randomizePositions.add(bytes.size());
                randomizeLengths.add(total);
            }
            // The mode to latch from is the previous segment's end mode, or 1 at the start of the
            // data. When that index is 1, 2 or 3 and differs from this run's mode, the latch is
            // 254 plus a mode byte (just 254 for index 0). The same mode gives no latch. Index 0
            // or 5 gives the single mode byte, and every other index gives none.
            int nextModeIndex = EnumOrdinals.ordinal(current == null ? 1 : current.getEndMode());
            byte[] latch;
            select:
            {
                if (nextModeIndex != 0) {
                    if (nextModeIndex == 1 || nextModeIndex == 2 || nextModeIndex == 3) {
                        if (mode != (current == null ? 1 : current.getEndMode())) {
                            switch (EnumOrdinals.ordinal(mode)) {
                                case 0:
                                    latch = new byte[]{(byte) 254};
                                    break;
                                case 1:
                                    latch = new byte[]{(byte) 254, (byte) 230};
                                    break;
                                case 2:
                                    latch = new byte[]{(byte) 254, (byte) 239};
                                    break;
                                case 3:
                                    latch = new byte[]{(byte) 254, (byte) 238};
                                    break;
                                case 4:
                                    latch = new byte[]{(byte) 254, (byte) 240};
                                    break;
                                case 5:
                                    latch = new byte[]{(byte) 254, (byte) 231};
                                    break;
                                default:
                                    latch = new byte[0];
                                    break;
                            }
                            break select;
                        }
                        latch = new byte[0];
                        break select;
                    }
                    if (nextModeIndex == 4 || nextModeIndex != 5) {
                        latch = new byte[0];
                        break select;
                    }
                }
                switch (EnumOrdinals.ordinal(mode)) {
                    case 1:
                        latch = new byte[]{(byte) 230};
                        break;
                    case 2:
                        latch = new byte[]{(byte) 239};
                        break;
                    case 3:
                        latch = new byte[]{(byte) 238};
                        break;
                    case 4:
                        latch = new byte[]{(byte) 240};
                        break;
                    case 5:
                        latch = new byte[]{(byte) 231};
                        break;
                    default:
                        latch = new byte[0];
                        break;
                }
            }
            // The latch goes in front of the run it switches into; size is then cleared for the
            // next run.
            prepend(latch, bytes);
            size = 0;
        }
        // Macro 5 or 6 adds 236 or 237 at the front. The FNC1 byte 232 is prepended after it, so
        // when both apply, 232 comes first.
        int macroId = message.macroId;
        if (macroId == 5) {
            prepend(new byte[]{(byte) 236}, bytes);
        } else if (macroId == 6) {
            prepend(new byte[]{(byte) 237}, bytes);
        }
        if (message.fnc1Character > 0) {
            prepend(new byte[]{(byte) 232}, bytes);
        }
        // Turns each stored end offset back into a start index with start = size minus offset.
        // Each byte of the run becomes original + ((index+1)*149 % 255) + 1, wrapped by
        // subtracting 256 past 255. For example, 10 at index 0 gives 160, and 250 at index 0 gives
        // 144.
        for (int i = 0; i < randomizePositions.size(); i++) {
            int start = bytes.size() - randomizePositions.get(i);
            int count = randomizeLengths.get(i);
            for (int k = 0; k < count; k++) {
                int index = start + k;
                int original = bytes.get(index) & 0xff;
                int randomized = (index + 1) * 149 % 255 + 1 + original;
                if (randomized > 255) {
                    randomized -= 256;
                }
                bytes.set(index, (byte) randomized);
            }
        }
        // Fills up to the smallest symbol capacity that holds the data. The first fill byte is
        // -127 (129 unsigned). Later pads come from the position: for size 5, (6*149)%253 = 135,
        // and 135 + 130 = 265 exceeds 254, so the pad becomes 135 - 124 = 11.
        int capacity = segment.getMinSymbolSize(bytes.size());
        if (bytes.size() < capacity) {
            bytes.add((byte) -127);
        }
        while (bytes.size() < capacity) {
            int pseudoRandom = (bytes.size() + 1) * 149 % 253;
            int pad = pseudoRandom + 130;
            if (pad > 254) {
                pad = pseudoRandom - 124;
            }
            bytes.add((byte) pad);
        }
        // Copies the list into the array stored as value, so get() returns the finished codewords.
        byte[] result = new byte[bytes.size()];
        this.value = result;
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes.get(i);
        }
    }
}
