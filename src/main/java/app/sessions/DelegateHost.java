package app.sessions;

import androidx.appcompat.view.ActionMode;

import com.google.zxing.oned.EAN13Writer;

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
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import app.signature.TaggedDelegate;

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

/**
 * One object serving several callback roles; {@link #kind} tells which role it plays
 * and {@link #target} holds the object it works on.
 */
public final class DelegateHost implements
        AsyncWork, MenuBuilder.Callback, SessionView, ActionMode.Callback {
    public static volatile DelegateHost instance;
    public int kind;
    public Object target;
    public DelegateHost(int kind, boolean unused){
        this.kind=kind;
    }
    public DelegateHost(Object target,int kind){
        this.kind=kind;
        this.target=target;
    }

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

    public Set snapshotSet(){
        synchronized (((HashSet)target)) {
            return Collections.unmodifiableSet((HashSet)target);
        }
    }

    @Override
    public void onSuccess(Object result){
        SessionList activity = (SessionList) target;
        activity.loadSessions();
        Toast.makeText(activity, activity.getString(2131886361, (Integer) result), Toast.LENGTH_LONG).show();

    }
    @Override
    public void onError(Exception e){
        Toast.makeText((SessionList) target, "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
    }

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
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Not every parser knows this feature; such parsers are used as they are.
            }
            NodeList sessionNodes = factory.newDocumentBuilder().parse(stream)
                    .getDocumentElement().getElementsByTagName("Session");
            imported = 0;
            for (int sessionIndex = 0; sessionIndex < sessionNodes.getLength(); sessionIndex++) {
                SavedChrono session = new SavedChrono();
                NodeList fields = sessionNodes.item(sessionIndex).getChildNodes();
                for (int fieldIndex = 0; fieldIndex < fields.getLength(); fieldIndex++) {
                    Node node = fields.item(fieldIndex);
                    switch (node.getNodeName()) {
                        case "DateTime":
                            session.savedDate = new Date(Long.parseLong(node.getTextContent()));
                            break;
                        case "Driver":
                            session.setLabel(node.getTextContent());
                            break;
                        case "Type":
                            session.savedCount = Integer.parseInt(node.getTextContent());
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
                                if (lapNode.getChildNodes().getLength() == 1) {
                                    // plain lap time without splits
                                    laps.add(new Lap(Long.parseLong(lapNode.getTextContent())));
                                } else if (lapNode.getChildNodes().getLength() > 1
                                        && lapNode.getNodeName().equals("LapTime")) {
                                    Lap lap = new Lap(Long.parseLong(lapNode.getChildNodes().item(1)
                                            .getTextContent()));
                                    if (lapNode.getChildNodes().getLength() >= 4) {
                                        NodeList splitNodes = lapNode.getChildNodes().item(3).getChildNodes();
                                        for (int splitIndex = 0; splitIndex < splitNodes.getLength(); splitIndex++) {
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
                    imported++;
                }
            }
        } finally {
            stream.close();
        }
        return imported;
    }

    public void close() {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client != null) {
            client.release();
        }
    }
    public Cursor i(Uri uri, String[] projection, String[] selectionArgs) {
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

    private void discard(MenuBuilder menu) {
    }
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (kind) {
            case 20:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        switch (kind) {
            case 20:
                break;
            default:
                break;
        }
    }
    @Override
    public void onConnectionChanged(){
        int page = AppUtils.selectedChrono;
        ((MainPagerFragment)target).selectPage(page);
    }
    @Override
    public void onSessionEnded() {
        int page = AppUtils.selectedChrono;
        ((MainPagerFragment) target).selectPage(page);
    }

    @Override
    public void onSessionDataChanged(boolean state){
        MainPagerFragment fragment = (MainPagerFragment) target;
        if(state)
            fragment.pagerAdapter.refresh();
        fragment.selectPage(AppUtils.selectedChrono);
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        SessionListFragment fragment=((SessionListFragment)target);
        if(fragment.getActivity() != null){
            fragment.getActivity().getWindow().clearFlags(67108864);
            fragment.getActivity().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.getActivity(), it.bralabex.zchron.R.attr.colorPrimaryDark));
        }
        fragment.actionMode=null;
        fragment.clearSelection();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Fragment fragment = (SessionListFragment) target;
        fragment.requireActivity().getMenuInflater().inflate(2131623940, menu);
        fragment.requireActivity().getWindow().clearFlags(67108864);
        fragment.requireActivity().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.requireActivity(), it.bralabex.zchron.R.attr.colorPrimaryDark));
        return true;
    }

    @Override
    public Fragment getFragment(){
        return (MainPagerFragment) target;
    }
    public BitMatrix r(String data,BarcodeFormat barcodeFormat,int width,int height,EnumMap map){
        if (barcodeFormat != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(barcodeFormat)));
        }
        return ((EAN13Writer)this.target).encode("0".concat(data), BarcodeFormat.EAN_13, width, height, map);
    }

    public View q(int index) {
        return ((RecyclerView.LayoutManager) target).getChildAt(index);
    }
    public int s(){
        RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) this.target;
        return manager.getHeight()-manager.getPaddingBottom();
    }
    public int t(){
        return ((RecyclerView.LayoutManager) this.target).getPaddingTop();
    }
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem item=menu.findItem(2131296315);
        item.setVisible(AppUtils.isDeleteEnabled(((SessionListFragment)target).getActivity()));
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode,MenuItem menuItem){
        int mid=menuItem.getItemId();
        SessionListFragment fragment=((SessionListFragment)target);
        if(mid==2131296315) {
            fragment.showDeleteConfirm(fragment.getSelectedSessions());
        } else if(mid==2131296325) {
            fragment.startSelectedSessions(fragment.getSelectedSessions());
            fragment.clearSelection();

        } else if (mid==2131296311){
            ActionMenuFragment dialog=new ActionMenuFragment();
            Bundle bundle=new Bundle();
            bundle.putBoolean("IS_ACTION_MODE",true);

            dialog.setArguments(bundle);
            dialog.show(fragment.getChildFragmentManager(), dialog.getTag());

        }
        return true;
    }

    public DelegateHost(Context context, Uri uri) {
        kind = 3;
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

}
