/*
 * Bundles many unrelated callbacks and helpers into one class: RecyclerView position bookkeeping,
 * overflow menu, toolbar and action-mode callbacks, a session XML import with its result toasts, a
 * content-provider query, a ContentInfo builder, a UPC-A barcode encoder, a task continuation and
 * a permission-result dispatcher. Each constructor sets kind and fills the untyped target. Each
 * method casts target to the one type it needs, so calling a method on an instance built for
 * another role fails with ClassCastException. Only the two toolbar menu callbacks read kind, and
 * they treat kind 20 as a no-op.
 */
package app.sessions;

import androidx.appcompat.view.ActionMode;

import com.google.zxing.oned.EAN13Writer;

import snackbar.BaseTransientBottomBarInternals;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputContentInfo;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import recyclerview.RecyclerViewInternals;
import recyclerview.UpdateOp;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import app.signature.TaggedDelegate;

import app.fragment.callback.FragmentCoordinator;
import app.fragment.callback.IntentSenderRecord;
import fragmentstore.FragmentStore;

import common.ValueHolder;

import app.ui.AsyncWork;

import it.bralabex.zchron.R;

import app.chrono2.ActionMenuFragment;
import app.chrono2.MainPagerFragment;
import app.chrono2.SessionListFragment;

import it.bralabex.zchron.activities.SessionList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.chrono.Lap;
import app.chrono.SavedChrono;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.database.DatabaseAccess;

import app.core.SessionView;

import app.util.AppUtils;

import util.RecaptchaCallWrapper;

import presenter.OverflowPresenter;

import widget.ToolbarInternals;

import keyboard.SoftwareKeyboardControllerImpl30;

/**
 * One object serving several callback roles; {@link #kind} tells which role it plays
 * and {@link #target} holds the object it works on.
 */
public final class DelegateHost implements
        AsyncWork, RemoteCall, ActivityResultCallback, Continuation, MenuPresenter.Callback, MenuBuilder.Callback, SessionView, ActionMode.Callback {
    public static volatile DelegateHost instance;
    /**
     * Set by every constructor; the single-int constructor uses it to choose what target holds,
     * and onMenuItemSelected and onMenuModeChange do nothing for kind 20.
     */
    public int kind;
    /**
     * Object that every method casts and works on; its runtime type must match the method called,
     * and it is null after the int-and-boolean constructor or when no content provider client
     * could be acquired.
     */
    public Object target;
    /**
     * Leaves target null, so any method that casts and dereferences target fails on such an
     * instance.
     */
    public DelegateHost(int kind, boolean unused){
        this.kind=kind;
    }
    /**
     * The caller picks kind to match the methods it will call on the given target.
     */
    public DelegateHost(Object target,int kind){
        this.kind=kind;
        this.target=target;
    }

    /**
     * Builds target from kind: 8 gives an EAN13Writer for encode, 25 a Handler bound to the main
     * looper, and any other value an empty HashSet for snapshotSet.
     */
    public DelegateHost(int kind){
        this.kind = kind;
        switch (kind) {
            case 8:
                target = new EAN13Writer();
                return;
            case 25:
                target = new Handler(Looper.getMainLooper());
                return;
            default:
                target = new HashSet<>();
                return;
        }
    }
    /**
     * Marks every attached, non-ignored holder whose position lies in the changed range with flag
     * 2, and either flag 1024 or the payload. Cached holders in the range are flagged and handed
     * back to the recycler rather than kept for reuse.
     */
    public void markChangedRange(Object payload, int positionStart, int itemCount) {
        RecyclerViewInternals recyclerView = (RecyclerViewInternals) target;
        int childCount = recyclerView.mChildHelper.getChildCount();
        // The range is half-open: positionStart 3 with itemCount 2 gives positionEnd 5, so
        // positions 3 and 4 match and 5 does not.
        int positionEnd = itemCount + positionStart;
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.mChildHelper.getChildAt(index);
            RecyclerViewInternals.ViewHolder holder = recyclerView.getChildViewHolderInt(child);
            if (holder != null && !holder.shouldIgnore()) {
                int position = holder.mPosition;
                if (position >= positionStart && position < positionEnd) {
                    holder.addFlags(2);
                    // A null payload sets flag 1024; a non-null payload is queued only while 1024
                    // is still unset, so once a holder carries that flag, later payloads are
                    // dropped.
                    if (payload == null) {
                        holder.addFlags(1024);
                    } else if ((holder.mFlags & 1024) == 0) {
                        if (holder.mPayloads == null) {
                            ArrayList payloads = new ArrayList();
                            holder.mPayloads = payloads;
                            // The unmodifiable view wraps the same list, so the payload added
                            // below is visible through mUnmodifiedPayloads as well.
                            holder.mUnmodifiedPayloads = Collections.unmodifiableList(payloads);
                        }
                        holder.mPayloads.add(payload);
                    }
                    ((RecyclerViewInternals.LayoutParams) child.getLayoutParams()).mInsetsDirty = true;
                }
            }
        }
        RecyclerViewInternals.Recycler recycler = recyclerView.mRecycler;
        ArrayList cachedViews = recycler.mCachedViews;
        // Walks the cache from its end, so if recycling an entry removes it from the list, the
        // indices still to be visited stay valid.
        for (int index = cachedViews.size() - 1; index >= 0; index--) {
            RecyclerViewInternals.ViewHolder cached = (RecyclerViewInternals.ViewHolder) cachedViews.get(index);
            if (cached != null) {
                int position = cached.mPosition;
                if (position >= positionStart && position < positionEnd) {
                    cached.addFlags(2);
                    recycler.recycleCachedViewAt(index);
                }
            }
        }
        // Set even when no holder was in range.
        recyclerView.mItemsChanged = true;
    }
    /**
     * Shifts every holder at or after positionStart by itemCount. Inserting 2 items at 5 moves a
     * holder at 5 to 7 and one at 9 to 11, while a holder at 4 stays.
     */
    public void offsetPositionRecordsForInsert(int positionStart, int itemCount) {
        RecyclerViewInternals recyclerView = (RecyclerViewInternals) target;
        int childCount = recyclerView.mChildHelper.getChildCount();
        for (int index = 0; index < childCount; index++) {
            RecyclerViewInternals.ViewHolder holder = recyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getChildAt(index));
            // Ignored holders are skipped here, but the cache loop below has no such check.
            if (holder != null && !holder.shouldIgnore() && holder.mPosition >= positionStart) {
                if (RecyclerViewInternals.DEBUG) {
                    Log.d("RecyclerView", "offsetPositionRecordsForInsert attached child " + index + " holder "
                            + holder + " now at position " + (holder.mPosition + itemCount));
                }
                holder.offsetPosition(itemCount, false);
                // Only a shifted attached child marks the structure as changed; shifted cached
                // entries do not.
                recyclerView.mState.mStructureChanged = true;
            }
        }
        ArrayList cachedViews = recyclerView.mRecycler.mCachedViews;
        int size = cachedViews.size();
        for (int index = 0; index < size; index++) {
            RecyclerViewInternals.ViewHolder cached = (RecyclerViewInternals.ViewHolder) cachedViews.get(index);
            if (cached != null && cached.mPosition >= positionStart) {
                if (RecyclerViewInternals.DEBUG) {
                    Log.d("RecyclerView", "offsetPositionRecordsForInsert cached " + index + " holder "
                            + cached + " now at position " + (cached.mPosition + itemCount));
                }
                cached.offsetPosition(itemCount, false);
            }
        }
        // Layout is requested and the added-or-removed flag set even when nothing was shifted.
        recyclerView.requestLayout();
        recyclerView.mItemsAddedOrRemoved = true;
    }
    /**
     * Moves the holder at from to to and shifts the holders in between by one toward the gap it
     * left. From 2 to 5: the holder at 2 becomes 5 and those at 3, 4 and 5 become 2, 3 and 4. From
     * 5 to 2: the holder at 5 becomes 2 and those at 2, 3 and 4 become 3, 4 and 5.
     */
    public void offsetPositionRecordsForMove(int from, int to) {
        RecyclerViewInternals recyclerView = (RecyclerViewInternals) target;
        int childCount = recyclerView.mChildHelper.getChildCount();
        int start;
        int end;
        int inBetweenOffset;
        // When from equals to, the else branch runs with start and end both equal to from, and the
        // moved holder is offset by 0.
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            end = from;
            start = to;
            inBetweenOffset = 1;
        }
        for (int index = 0; index < childCount; index++) {
            RecyclerViewInternals.ViewHolder holder = recyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getChildAt(index));
            if (holder != null) {
                int position = holder.mPosition;
                if (position >= start && position <= end) {
                    if (RecyclerViewInternals.DEBUG) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove attached child " + index + " holder "
                                + holder);
                    }
                    // Compared before the holder is shifted, and each holder is offset at most
                    // once, so a holder just moved into the range is not moved again.
                    if (holder.mPosition == from) {
                        holder.offsetPosition(to - from, false);
                    } else {
                        holder.offsetPosition(inBetweenOffset, false);
                    }
                    recyclerView.mState.mStructureChanged = true;
                }
            }
        }
        RecyclerViewInternals.Recycler recycler = recyclerView.mRecycler;
        ArrayList cachedViews = recycler.mCachedViews;
        int size = cachedViews.size();
        for (int index = 0; index < size; index++) {
            RecyclerViewInternals.ViewHolder cached = (RecyclerViewInternals.ViewHolder) cachedViews.get(index);
            if (cached != null) {
                int position = cached.mPosition;
                if (position >= start && position <= end) {
                    if (position == from) {
                        cached.offsetPosition(to - from, false);
                    } else {
                        cached.offsetPosition(inBetweenOffset, false);
                    }
                    if (RecyclerViewInternals.DEBUG) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove cached child " + index + " holder "
                                + cached);
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.mItemsAddedOrRemoved = true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // Closing a submenu also closes its root menu without closing all menus, before the close
        // is forwarded.
        if (menuBuilder instanceof SubMenuBuilder){
            ((SubMenuBuilder) menuBuilder).getRootMenu().close(false);
        }
        // The presenter's callback may be unset, in which case the close stops here.
        MenuPresenter.Callback callback = ((OverflowPresenter) target).mCallback;
        if (callback != null) {
            callback.onCloseMenu(menuBuilder, allMenusAreClosing);
        }
    }

    /**
     * Returns false for the presenter's own top-level menu. For any other menu it returns the
     * callback's answer, or false when no callback is set.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        OverflowPresenter presenter = (OverflowPresenter) target;
        if (menuBuilder == presenter.mMenu) {
            return false;
        }
        MenuPresenter.Callback callback = presenter.mCallback;
        return callback != null && callback.onOpenSubMenu(menuBuilder);
    }
    /**
     * Forwards one queued adapter update to the layout manager by op.cmd: 1 added, 2 removed, 4
     * updated, 8 moved. Any other cmd does nothing.
     */
    public void dispatchUpdate(UpdateOp op){
        RecyclerView recyclerView=(RecyclerView) target;
        switch (op.cmd) {
            case 1:
                recyclerView.getLayoutManager().onItemsAdded(recyclerView, op.positionStart, op.itemCount);
                return;
            case 2:
                recyclerView.getLayoutManager().onItemsRemoved(recyclerView, op.positionStart, op.itemCount);
                return;
            case 4:
                recyclerView.getLayoutManager().onItemsUpdated(recyclerView, op.positionStart, op.itemCount);
                return;
            case 8:
                // For a move, positionStart is the source and itemCount the destination, and
                // exactly one item is reported as moved.
                recyclerView.getLayoutManager().onItemsMoved(recyclerView, op.positionStart, op.itemCount, 1);
        }
    }

    public void hideView(View view) {
        // A view already detached from its parent is left as it is, but the dismiss below is
        // dispatched in both cases.
        if (view.getParent() != null){
            view.setVisibility(View.GONE);
        }

        ((BaseTransientBottomBarInternals) target).dispatchDismiss(0);
    }

    /**
     * Copies under the set's own monitor so that writers synchronizing on the same set cannot
     * change it mid-copy. The caller gets a read-only copy that later changes to target do not
     * reach.
     */
    public Set snapshotSet(){
        synchronized (((HashSet)target)) {
            return Collections.unmodifiableSet(new HashSet((HashSet)target));
        }
    }

    @Override
    public void onSuccess(Object result){
        // Reloads the list so the imported sessions show, then reports the count; result is cast
        // to Integer, the type run returns.
        SessionList activity = (SessionList) target;
        activity.loadSessions();
        Toast.makeText(activity, activity.getString(2131886361, (Integer) result), Toast.LENGTH_LONG).show();

    }
    @Override
    public void onError(Exception e){
        Toast.makeText((SessionList) target, "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Imports sessions from an XML document at the Uri in params[0] and returns how many were
     * newly saved. The stream is closed in the finally block even when parsing fails. A malformed
     * number throws NumberFormatException out of the loop, and sessions saved before that point
     * stay saved.
     */
    @Override
    public Object run(Object... params) throws IOException, ParserConfigurationException, SAXException {
        Uri uri = (Uri) params[0];
        Context context = (SessionList) target;
        InputStream stream = context.getContentResolver().openInputStream(uri);
        int imported;
        try {
            DatabaseAccess database = new DatabaseAccess(context, 28);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // With this feature set, a document containing a DOCTYPE declaration fails to
                // parse instead of being processed.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Not every parser knows this feature; such parsers are used as they are.
            }
            // getElementsByTagName finds Session elements at any depth below the root, in document
            // order.
            NodeList sessionNodes = factory.newDocumentBuilder().parse(stream)
                    .getDocumentElement().getElementsByTagName("Session");
            imported = 0;
            for (int sessionIndex = 0; sessionIndex < sessionNodes.getLength(); sessionIndex++) {
                SavedChrono session = new SavedChrono();
                // Child nodes include whitespace text nodes; their names match no case and fall
                // through to default. Fields missing from a session keep SavedChrono's initial
                // values.
                NodeList fields = sessionNodes.item(sessionIndex).getChildNodes();
                for (int fieldIndex = 0; fieldIndex < fields.getLength(); fieldIndex++) {
                    Node node = fields.item(fieldIndex);
                    switch (node.getNodeName()) {
                        case "DateTime":
                            // The text is read as milliseconds since the epoch.
                            session.savedDate = new Date(Long.parseLong(node.getTextContent()));
                            break;
                        case "Driver":
                            session.setLabel(node.getTextContent());
                            break;
                        case "Type":
                            session.savedType = Integer.parseInt(node.getTextContent());
                            break;
                        case "Track":
                            session.savedName = node.getTextContent();
                            break;
                        case "Notes":
                            session.savedNote = node.getTextContent();
                            break;
                        case "Times":
                            ArrayList laps = new ArrayList<>();
                            NodeList lapNodes = node.getChildNodes();
                            for (int lapIndex = 0; lapIndex < lapNodes.getLength(); lapIndex++) {
                                Node lapNode = lapNodes.item(lapIndex);
                                // A lap written as a single text child is read as a plain time.
                                // Whitespace text nodes between laps have no children, so they
                                // match neither branch and are skipped.
                                if (lapNode.getChildNodes().getLength() == 1) {
                                    // plain lap time without splits
                                    laps.add(new Lap(Long.parseLong(lapNode.getTextContent())));
                                } else if (lapNode.getChildNodes().getLength() > 1
                                        && lapNode.getNodeName().equals("LapTime")) {
                                    // Assumes whitespace between child elements, so children
                                    // alternate text and element. Index 1 is then the first
                                    // element (the lap time) and index 3 the second (holding the
                                    // splits).
                                    Lap lap = new Lap(Long.parseLong(lapNode.getChildNodes().item(1)
                                            .getTextContent()));
                                    if (lapNode.getChildNodes().getLength() >= 4) {
                                        NodeList splitNodes = lapNode.getChildNodes().item(3).getChildNodes();
                                        for (int splitIndex = 0; splitIndex < splitNodes.getLength(); splitIndex++) {
                                            // Only LapSplitTime children are read as splits;
                                            // interleaved text nodes are skipped.
                                            if (splitNodes.item(splitIndex).getNodeName().equals("LapSplitTime")) {
                                                long split = Long.parseLong(splitNodes.item(splitIndex)
                                                        .getTextContent());
                                                lap.subtimes.add(Long.valueOf(split));
                                            }
                                        }
                                    }
                                    laps.add(lap);
                                }
                            }
                            // Laps are stored first so that recalculate works from the imported
                            // laps.
                            session.laps = new ArrayList<>(laps);
                            session.recalculate();
                            break;
                        default:
                            break;
                    }
                }
                // sessions already stored with the same date are skipped
                if (!database.exists(session.savedDate)) {
                    new TaggedDelegate(database, 18).saveSession(session);
                    // Counts only sessions actually saved, so a re-import of the same file returns
                    // 0.
                    imported++;
                }
            }
        } finally {
            stream.close();
        }
        return imported;
    }

    /**
     * Gets the bound service from the client and sends the TelemetryData held in target through
     * zae, then completes the task with a null result. A RemoteException thrown by the send
     * propagates, and the task is then not completed here.
     */
    @Override
    public void accept(Object clientObject, Object sourceObject) throws RemoteException {
        GmsClient client = (zap) clientObject;
        TaskCompletionSource source = (TaskCompletionSource) sourceObject;
        zai service = (zai) client.getService();
        service.zae((TelemetryData) target);
        source.setResult(null);
    }
    /**
     * The setters below must be called before this for their values to be included.
     */
    public ContentInfo build() {
        return ((ContentInfo.Builder) this.target).build();
    }
    /**
     * The client is null when no provider was found for the Uri, in which case nothing is
     * released.
     */
    public void close() {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client != null) {
            client.release();
        }
    }
    /**
     * The selection is fixed to one placeholder, so selectionArgs must supply exactly one value.
     * Returns null both when no client was acquired and when the provider call fails, so callers
     * must handle a null cursor.
     */
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }
    /**
     * Returns the visible, non-removed attached holder at the given position, or null. When only
     * hidden holders match, the loop keeps the last of them and the check below rejects it, so a
     * hidden holder is never returned.
     */
    public RecyclerViewInternals.ViewHolder findViewHolderForPosition(int position) {
        RecyclerViewInternals recyclerView=(RecyclerViewInternals) target;
        int childCount = recyclerView.mChildHelper.getChildCount();
        RecyclerViewInternals.ViewHolder viewHolder=null;
        for (int index = 0; index < childCount; index++) {
            RecyclerViewInternals.ViewHolder holder =recyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getChildAt(index));
            if (holder != null && !holder.isRemoved() && holder.mPosition == position) {
                // Если не скрыт то возвращаем его и заканчиваем
                if (!recyclerView.mChildHelper.isHidden(holder.itemView)) {
                    viewHolder = holder;
                    break;
                }
                viewHolder = holder;
            }
        }
        if (viewHolder==null){
            return null;
        }
        if (recyclerView.mChildHelper.isHidden(viewHolder.itemView)) {
            if (RecyclerViewInternals.DEBUG) {
                Log.d("RecyclerView", "assuming view holder cannot be find because it is hidden");
            }
            return null;
        }
        return viewHolder;

    }

    private void discard(MenuBuilder menu) {
    }
    /**
     * These three setters forward to the ContentInfo.Builder created by the ClipData constructor;
     * they must be used on an instance built that way.
     */
    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.target).setFlags(flags);
    }
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.target).setLinkUri(uri);
    }
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.target).setExtras(bundle);
    }

    /**
     * Kind 20 declines every item; otherwise the selection is forwarded to the toolbar's menu
     * builder callback, and false is returned when none is set.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (kind) {
            case 20:
                return false;
            default:
                MenuBuilder.Callback callback = ((ToolbarInternals) target).mMenuBuilderCallback;
                return callback != null && callback.onMenuItemSelected(menu, item);
        }
    }

    /**
     * On failure the exception is logged and the wrapped call still runs, with a fixed string in
     * place of a token; on success the task's result, which must be a String, is passed on.
     */
    @Override
    public Object then(Task task) {
        boolean successful = task.isSuccessful();
        RecaptchaCallWrapper wrapper = (RecaptchaCallWrapper) this.target;
        if (!successful) {
            Throwable exception = task.getException();
            com.google.android.gms.common.internal.Preconditions.checkNotNull(exception);
            Log.e("RecaptchaCallWrapper","Failed to get Recaptcha token, error - "+exception.getMessage()+"\n\n Failing open with a fake token.");
            return wrapper.callWithToken("NO_RECAPTCHA");
        }
        return wrapper.callWithToken((String) task.getResult());
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Kind 20 ignores mode changes.
        switch (kind) {
            case 20:
                break;
            default:
                ToolbarInternals toolbar=(ToolbarInternals) target;
                OverflowPresenter presenter =toolbar.mMenuView.mPresenter;
                // Providers are asked to prepare the menu only when no overflow menu is showing,
                // or when there is no presenter at all.
                if (presenter==null || !presenter.isOverflowMenuShowing()) {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a provider added or
                    // removed during onPrepareMenu does not disturb the loop.
                    for (ToolbarInternals.MenuProvider provider : (CopyOnWriteArrayList<ToolbarInternals.MenuProvider>) toolbar.mMenuHostHelper.mMenuProviders) {
                        provider.onPrepareMenu();
                    }
                }
                MenuBuilder.Callback callback = toolbar.mMenuBuilderCallback;
                if(callback!=null){
                    callback.onMenuModeChange(menu);
                }
                break;
        }
    }
    @Override
    public void onConnectionChanged(){
        // Re-selects the page stored in AppUtils.selectedChrono; onSessionEnded does the same.
        int page = AppUtils.selectedChrono;
        ((MainPagerFragment)target).selectPage(page);
    }
    @Override
    public void onSessionEnded() {
        int page = AppUtils.selectedChrono;
        ((MainPagerFragment) target).selectPage(page);
    }

    @Override
    public void onSessionDataChanged(boolean countChanged){
        MainPagerFragment fragment = (MainPagerFragment) target;
        // The adapter is refreshed only when the number of pages changed; the selected page is
        // restored in both cases.
        if(countChanged)
            fragment.pagerAdapter.refresh();
        fragment.selectPage(AppUtils.selectedChrono);
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Window changes need an attached activity and are skipped after detachment. The
        // action-mode reference and the selection are cleared in every case, so a new action mode
        // can start cleanly.
        SessionListFragment fragment=((SessionListFragment)target);
        if(fragment.getActivity() != null){
            fragment.getActivity().getWindow().clearFlags(67108864);
            fragment.getActivity().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.getActivity(), R.attr.colorPrimaryDark));
        }
        fragment.actionMode=null;
        fragment.clearSelection();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Fragment fragment = (SessionListFragment) target;
        // requireActivity throws IllegalStateException if the fragment is detached; returning true
        // lets the action mode start.
        fragment.requireActivity().getMenuInflater().inflate(2131623940, menu);
        fragment.requireActivity().getWindow().clearFlags(67108864);
        fragment.requireActivity().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.requireActivity(), R.attr.colorPrimaryDark));
        return true;
    }

    @Override
    public void onActivityResult(Object permissions){

        // Receives permission names mapped to granted flags. Keys and values come from the same
        // unchanged map, so index k in both arrays refers to the same permission.
        Map map=(Map)permissions;
        String[] permArray= (String[]) map.keySet().toArray(new String[0]);
        ArrayList valuesArray=new ArrayList<>(map.values());
        int[] results=new int[valuesArray.size()];
        for (int k=0;k<valuesArray.size();k++){
            // Granted becomes 0 and denied -1, PackageManager's PERMISSION_GRANTED and
            // PERMISSION_DENIED; for example {CAMERA=true, RECORD_AUDIO=false} gives [0, -1].
            results[k]=(((Boolean) valuesArray.get(k)).booleanValue() ? 0 : -1);
        }
        FragmentCoordinator manager=(FragmentCoordinator) target;
        // pollFirst removes the oldest pending request, so results are matched to requests in
        // launch order; it yields null when nothing is queued.
        IntentSenderRecord request=(IntentSenderRecord) manager.launchedIntentSenders.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
        } else {
            FragmentStore fragmentStore=manager.fragmentStore;
            String who = request.who;
            // A fragment that is no longer in the store only gets a warning, and its result is
            // dropped.
            if (fragmentStore.findFragment(who) == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
            } else {
                fragmentStore.findFragment(who).onRequestPermissionsResult(request.requestCode, permArray, results);
            }
        }
    }

    @Override
    public Fragment getFragment(){
        return (MainPagerFragment) target;
    }
    /**
     * Encodes UPC-A as EAN-13 with a leading zero: "036000291452" is passed to the EAN-13 writer
     * as "0036000291452". Any other format throws IllegalArgumentException before the writer is
     * used.
     */
    public BitMatrix encode(String data,BarcodeFormat barcodeFormat,int width,int height,EnumMap map){
        if (barcodeFormat != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(barcodeFormat)));
        }
        return ((EAN13Writer)this.target).encode("0".concat(data), BarcodeFormat.EAN_13, width, height, map);
    }

    public View getChildAt(int index) {
        return ((RecyclerView.LayoutManager) target).getChildAt(index);
    }
    /**
     * Measures along the vertical axis inside the padding: height 1000 with bottom padding 24
     * gives 976.
     */
    public int getParentEnd(){
        RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) this.target;
        return manager.getHeight()-manager.getPaddingBottom();
    }
    public int getParentStart(){
        return ((RecyclerView.LayoutManager) this.target).getPaddingTop();
    }
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getBottom() + ((RecyclerView.LayoutManager) target).getBottomDecorationHeight(view)
                + layoutParams.bottomMargin;
    }

    /**
     * Extends the child's top outward by its decoration and margin: top 100, top decoration 8 and
     * top margin 4 give 88; getChildEnd adds the same outward on the bottom.
     */
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getTop() - ((RecyclerView.LayoutManager) target).getTopDecorationHeight(view)
                - layoutParams.topMargin;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // findItem returns null if the menu lacks this item, so the menu inflated in
        // onCreateActionMode must contain it.
        MenuItem item=menu.findItem(2131296315);
        item.setVisible(AppUtils.isDeleteEnabled(((SessionListFragment)target).getActivity()));
        return true;
    }

    /**
     * Handles the three action-mode item ids. Any other id does nothing, yet true is returned for
     * every item.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode,MenuItem menuItem){
        int itemId=menuItem.getItemId();
        SessionListFragment fragment=((SessionListFragment)target);
        if(itemId==2131296315) {
            fragment.deleteSelected();
        } else if(itemId==2131296325) {
            fragment.startSelectedSessions(fragment.getSelectedSessions());
            // The selection is read before it is cleared, so the sessions are started with the
            // items that were selected.
            fragment.clearSelection();

        } else if (itemId==2131296311){
            ActionMenuFragment dialog=new ActionMenuFragment();
            Bundle bundle=new Bundle();
            bundle.putBoolean("IS_ACTION_MODE",true);

            dialog.setArguments(bundle);
            // Shown through the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            dialog.show(fragment.getChildFragmentManager(), dialog.getTag());

        }
        return true;
    }

    /**
     * On API 30 and later the controller is bound to the view; earlier versions use a
     * TaggedDelegate wrapping the same view.
     */
    public DelegateHost(View view) {
        kind = 5;
        if (Build.VERSION.SDK_INT >= 30) {
            SoftwareKeyboardControllerImpl30 controller = new SoftwareKeyboardControllerImpl30(view, 3);
            controller.mView = view;
            target = controller;
        } else {
            target = new TaggedDelegate(view, 3);
        }
    }

    /**
     * Built from the insets controller alone, with no view. WindowInsetsController exists only
     * from API 30, so callers must be on API 30 or later.
     */
    public DelegateHost(WindowInsetsController insetsController) {
        kind = 5;
        SoftwareKeyboardControllerImpl30 controller = new SoftwareKeyboardControllerImpl30(null, 3);
        controller.mWindowInsetsController = insetsController;
        target = controller;
    }

    public DelegateHost(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 6;
        // The platform InputContentInfo exists from API 25; earlier versions get the compat class
        // with the same three arguments.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new InputContentInfo(contentUri, description, linkUri);
        } else {
            target = new InputContentInfoCompat(contentUri, description, linkUri);
        }
    }

    public DelegateHost(Context context, Uri uri) {
        kind = 3;
        // acquireUnstableContentProviderClient returns null when no provider matches the Uri;
        // close and query both handle that. A client that was acquired must be freed with close.
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public DelegateHost(ClipData clip, int source) {
        kind = 4;
        // ContentInfo.Builder exists only from API 31; configure it through the setters, then call
        // build.
        target = new ContentInfo.Builder(clip, source);
    }

}
