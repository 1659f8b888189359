package app.sessions;

import Q2.e_2;

import Z1.g;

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
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.common.internal.f_2;
import com.google.android.gms.common.internal.v_2;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import compat.BuilderCompat;

import common.ValueHolder;

import delegates.MultiDelegate;

import app.fragment.callback.B_2;
import app.fragment.callback.T_2;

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

import model.LapTime;
import app.chrono.SavedChrono;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import q0.i0_2;

import storage.DatabaseAccess;

import tasks.BackgroundTask;

import app.core.SessionView;

import util.AppUtils;

/**
 * One object serving several callback roles; {@link #kind} tells which role it plays
 * and {@link #target} holds the object it works on.
 */
public final class DelegateHost implements G1.a_2, J.c_2, M.c_2, e_2, t_2, ActivityResultCallback, I.a_2,
        BackgroundTask, Continuation, MenuPresenter.Callback, MenuBuilder.Callback, SessionView, k.a_2, i0_2,
        v2.e_2 {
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
                target = new X2.f_2(0);
                return;
            case 25:
                target = new Handler(Looper.getMainLooper());
                return;
            default:
                target = new HashSet<>();
                return;
        }
    }
    public void markChangedRange(Object payload, int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.m.j();
        int positionEnd = itemCount + positionStart;
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.m.i(index);
            RecyclerView.ViewHolder holder = RecyclerView.L(child);
            if (holder != null && !holder.q()) {
                int position = holder.c;
                if (position >= positionStart && position < positionEnd) {
                    holder.a(2);
                    if (payload == null) {
                        holder.a(1024);
                    } else if ((holder.j & 1024) == 0) {
                        if (holder.k == null) {
                            ArrayList payloads = new ArrayList();
                            holder.k = payloads;
                            holder.l = Collections.unmodifiableList(payloads);
                        }
                        holder.k.add(payload);
                    }
                    ((RecyclerView.LayoutParams) child.getLayoutParams()).c = true;
                }
            }
        }
        RecyclerView.Recycler recycler = recyclerView.j;
        ArrayList cachedViews = recycler.c;
        for (int index = cachedViews.size() - 1; index >= 0; index--) {
            RecyclerView.ViewHolder cached = (RecyclerView.ViewHolder) cachedViews.get(index);
            if (cached != null) {
                int position = cached.c;
                if (position >= positionStart && position < positionEnd) {
                    cached.a(2);
                    recycler.g(index);
                }
            }
        }
        recyclerView.r0 = true;
    }
    public void offsetPositionRecordsForInsert(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.m.j();
        for (int index = 0; index < childCount; index++) {
            RecyclerView.ViewHolder holder = RecyclerView.L(recyclerView.m.i(index));
            if (holder != null && !holder.q() && holder.c >= positionStart) {
                if (RecyclerView.H0) {
                    Log.d("RecyclerView", "offsetPositionRecordsForInsert attached child " + index + " holder "
                            + holder + " now at position " + (holder.c + itemCount));
                }
                holder.n(itemCount, false);
                recyclerView.n0.f = true;
            }
        }
        ArrayList cachedViews = recyclerView.j.c;
        int size = cachedViews.size();
        for (int index = 0; index < size; index++) {
            RecyclerView.ViewHolder cached = (RecyclerView.ViewHolder) cachedViews.get(index);
            if (cached != null && cached.c >= positionStart) {
                if (RecyclerView.H0) {
                    Log.d("RecyclerView", "offsetPositionRecordsForInsert cached " + index + " holder "
                            + cached + " now at position " + (cached.c + itemCount));
                }
                cached.n(itemCount, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.q0_3 = true;
    }
    public void offsetPositionRecordsForMove(int from, int to) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.m.j();
        int start;
        int end;
        int inBetweenOffset;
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
            RecyclerView.ViewHolder holder = RecyclerView.L(recyclerView.m.i(index));
            if (holder != null) {
                int position = holder.c;
                if (position >= start && position <= end) {
                    if (RecyclerView.H0) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove attached child " + index + " holder "
                                + holder);
                    }
                    if (holder.c == from) {
                        holder.n(to - from, false);
                    } else {
                        holder.n(inBetweenOffset, false);
                    }
                    recyclerView.n0.f = true;
                }
            }
        }
        RecyclerView.Recycler recycler = recyclerView.j;
        ArrayList cachedViews = recycler.c;
        int size = cachedViews.size();
        for (int index = 0; index < size; index++) {
            RecyclerView.ViewHolder cached = (RecyclerView.ViewHolder) cachedViews.get(index);
            if (cached != null) {
                int position = cached.c;
                if (position >= start && position <= end) {
                    if (position == from) {
                        cached.n(to - from, false);
                    } else {
                        cached.n(inBetweenOffset, false);
                    }
                    if (RecyclerView.H0) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove cached child " + index + " holder "
                                + cached);
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.q0_3 = true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        if (menuBuilder instanceof SubMenuBuilder){
            ((SubMenuBuilder) menuBuilder).z.k().c(false);
        }
        MenuPresenter.Callback callback = ((ActionMenuPresenter) target).l;
        if (callback != null) {
            callback.onCloseMenu(menuBuilder, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        if (menuBuilder == presenter.j) {
            return false;
        }
        MenuPresenter.Callback callback = presenter.l;
        return callback != null && callback.onOpenSubMenu(menuBuilder);
    }
    public void dispatchUpdate(q0.a_2 op){
        RecyclerView recyclerView=(RecyclerView) target;
        switch (op.a) {
            case 1:
                recyclerView.u_3.Y(op.b, op.d);
                return;
            case 2:
                recyclerView.u_3.b0(op.b, op.d);
                return;
            case 4:
                recyclerView.u_3.c0(op.b, op.d);
                return;
            case 8:
                recyclerView.u_3.a0(op.b, op.d);
        }
    }

    public void hideView(View view) {
        if (view.getParent() != null){
            view.setVisibility(View.GONE);
        }

        ((g) target).a(0);
    }

    public Set snapshotSet(){
        synchronized (((HashSet)target)) {
            return Collections.unmodifiableSet((HashSet)target);
        }
    }

    public ViewModel get(Class modelClass) {
        E3.e_2 classReference = E3.m_2.a(modelClass);
        Class jClass = classReference.a;
        String qualifiedName = null;
        if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
            HashMap fqNames = E3.e_2.c;
            if (jClass.isArray()) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = (String) fqNames.get(componentType.getName());
                    if (primitiveName != null) {
                        qualifiedName = primitiveName.concat("Array");
                    }
                }
                if (qualifiedName == null) {
                    qualifiedName = "kotlin.Array";
                }
            } else {
                qualifiedName = (String) fqNames.get(jClass.getName());
                if (qualifiedName == null) {
                    qualifiedName = jClass.getCanonicalName();
                }
            }
        }
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName);
        return ((A0.b_2) target).z(classReference, key);
    }

    @Override
    public void onSuccess(Object result){
        SessionList activity = (SessionList) target;
        activity.reloadSessions();
        Toast.makeText(activity, activity.getString(2131886361, (Integer) result), Toast.LENGTH_LONG).show();

    }
    @Override
    public void onFailure(Exception e){
        Toast.makeText((SessionList) target, "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public Object doInBackground(Object... params) throws IOException, ParserConfigurationException, SAXException {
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
                            session.date = new Date(Long.parseLong(node.getTextContent()));
                            break;
                        case "Driver":
                            session.setDriver(node.getTextContent());
                            break;
                        case "Type":
                            session.type = Integer.parseInt(node.getTextContent());
                            break;
                        case "Track":
                            session.track = node.getTextContent();
                            break;
                        case "Notes":
                            session.notes = node.getTextContent();
                            break;
                        case "Times":
                            ArrayList laps = new ArrayList<>();
                            NodeList lapNodes = node.getChildNodes();
                            for (int lapIndex = 0; lapIndex < lapNodes.getLength(); lapIndex++) {
                                Node lapNode = lapNodes.item(lapIndex);
                                if (lapNode.getChildNodes().getLength() == 1) {
                                    // plain lap time without splits
                                    laps.add(new LapTime(Long.parseLong(lapNode.getTextContent())));
                                } else if (lapNode.getChildNodes().getLength() > 1
                                        && lapNode.getNodeName().equals("LapTime")) {
                                    LapTime lap = new LapTime(Long.parseLong(lapNode.getChildNodes().item(1)
                                            .getTextContent()));
                                    if (lapNode.getChildNodes().getLength() >= 4) {
                                        NodeList splitNodes = lapNode.getChildNodes().item(3).getChildNodes();
                                        for (int splitIndex = 0; splitIndex < splitNodes.getLength(); splitIndex++) {
                                            if (splitNodes.item(splitIndex).getNodeName().equals("LapSplitTime")) {
                                                long split = Long.parseLong(splitNodes.item(splitIndex)
                                                        .getTextContent());
                                                lap.splits.add(Long.valueOf(split));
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
                if (!database.exists(session.date)) {
                    new MultiDelegate(database, 18).insert(session);
                    imported++;
                }
            }
        } finally {
            stream.close();
        }
        return imported;
    }

    @Override
    public void accept(Object clientObject, Object sourceObject){
        f_2 client = (c1.c_2) clientObject;
        TaskCompletionSource source = (TaskCompletionSource) sourceObject;
        zaa service = (c1.a_2) client.getService();
        Parcel parcel = service.zaa();
        zac.zac(parcel, (v_2) target);
        service.zad(1, parcel);
        source.setResult(null);
    }
    @Override
    public M.f_2 g() {
        return new M.f_2(new ValueHolder(((ContentInfo.Builder) this.target).build()));
    }
    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client != null) {
            client.release();
        }
    }
    @Override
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
    public RecyclerView.ViewHolder findViewHolderForPosition(int position) {
        RecyclerView recyclerView=(RecyclerView) target;
        int childCount = recyclerView.m.j();
        RecyclerView.ViewHolder viewHolder=null;
        for (int index = 0; index < childCount; index++) {
            RecyclerView.ViewHolder holder =RecyclerView.L(recyclerView.m.i(index));
            if (holder != null && !holder.j() && holder.c == position) {
                // Если не скрыт то возвращаем его и заканчиваем
                if (!recyclerView.m.l(holder.a)) {
                    viewHolder = holder;
                    break;
                }
                viewHolder = holder;
            }
        }
        if (viewHolder==null){
            return null;
        }
        if (recyclerView.m.l(viewHolder.a)) {
            if (RecyclerView.H0) {
                Log.d("RecyclerView", "assuming view holder cannot be find because it is hidden");
            }
            return null;
        }
        return viewHolder;

    }

    private void discard(MenuBuilder menu) {
    }
    @Override
    public void A(int flags) {
        BuilderCompat.setFlags((ContentInfo.Builder) this.target, flags);
    }
    @Override
    public void u(Uri uri) {
        BuilderCompat.setLinkUri((ContentInfo.Builder) this.target, uri);
    }
    @Override
    public void h(Bundle bundle) {
        BuilderCompat.setExtras((ContentInfo.Builder) this.target, bundle);
    }


    @Override
    public void z() {
        ((T_2) target).a();
    }
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (kind) {
            case 20:
                return false;
            default:
                MenuBuilder.Callback callback = ((Toolbar) target).V;
                return callback != null && callback.onMenuItemSelected(menu, item);
        }
    }

    @Override
    public Object then(Task task) {
        boolean successful = task.isSuccessful();
        AppUtils utils = (AppUtils) this.target;
        if (!successful) {
            Throwable exception = task.getException();
            com.google.android.gms.common.internal.H.g(exception);
            Log.e("RecaptchaCallWrapper","Failed to get Recaptcha token, error - "+exception.getMessage()+"\n\n Failing open with a fake token.");
            return utils.callWithToken("NO_RECAPTCHA");
        }
        return utils.callWithToken((String) task.getResult());
    }

    @Override
    public Object y(s2.f_2 element, Object condition,
                                Object fallback){
        return !((Boolean)condition).booleanValue() ? ((v2.e_2)target).y(element, null, fallback) : fallback;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        switch (kind) {
            case 20:
                break;
            default:
                Toolbar tool=(Toolbar) target;
                ActionMenuPresenter presenter =tool.a.A;
                if (presenter==null || !presenter.j()) {
                    for (B_2 provider : (CopyOnWriteArrayList<B_2>) tool.N.j) {
                        provider.a.s();
                    }
                }
                MenuBuilder.Callback callback = tool.V;
                if(callback!=null){
                    callback.onMenuModeChange(menu);
                }
                break;
        }
    }
    @Override
    public void selectDefaultPage(){
        int page = AppUtils.currentPage;
        ((MainPagerFragment)target).selectPage(page);
    }
    @Override
    public void onDataChanged() {
        int page = AppUtils.currentPage;
        ((MainPagerFragment) target).selectPage(page);
    }

    @Override
    public void onRefresh(boolean state){
        MainPagerFragment fragment = (MainPagerFragment) target;
        if(state)
            fragment.pageAdapter.refresh();
        fragment.selectPage(AppUtils.currentPage);
    }
    @Override
    public void C(k.b_2 mode) {
        SessionListFragment fragment=((SessionListFragment)target);
        if(fragment.t() != null){
            fragment.t().getWindow().clearFlags(67108864);
            fragment.t().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.t(), 2130968855));
        }
        fragment.actionMode=null;
        fragment.clearSelection();
    }

    @Override
    public boolean a(k.b_2 mode, MenuBuilder menu) {
        Fragment fragment = (SessionListFragment) target;
        fragment.t().getMenuInflater().inflate(2131623940, menu);
        fragment.t().getWindow().clearFlags(67108864);
        fragment.t().getWindow().setStatusBarColor(AppUtils.resolveColor(fragment.t(), 2130968855));
        return true;
    }

    @Override
    public void onActivityResult(Object permissions){

        Map map=(Map)permissions;
        String[] permArray= (String[]) map.keySet().toArray(new String[0]);
        ArrayList valuesArray=new ArrayList<>(map.values());
        int[] results=new int[valuesArray.size()];
        for (int k=0;k<valuesArray.size();k++){
            results[k]=(((Boolean) valuesArray.get(k)).booleanValue() ? 0 : -1);
        }
        FragmentManager manager=(FragmentManager) target;
        e0.E_2 request=(e0.E_2) manager.C.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
        } else {
            B2.h_2 fragmentStore=manager.c;
            String who = request.a;
            if (fragmentStore.p(who) == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
            }
        }
    }

    @Override
    public Fragment getListener(){
        return (MainPagerFragment) target;
    }
    @Override
    public BitMatrix r(String data,BarcodeFormat barcodeFormat,int width,int height,EnumMap map){
        if (barcodeFormat != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(barcodeFormat)));
        }
        return ((X2.f_2)this.target).r(q0.b_2.e("0", data), BarcodeFormat.EAN_13, width, height, map);
    }

    @Override
    public View q(int index) {
        return ((RecyclerView.LayoutManager) target).u(index);
    }
    @Override
    public int s(){
        RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) this.target;
        return manager.o-manager.D();
    }
    @Override
    public int t(){
        return ((RecyclerView.LayoutManager) this.target).G();
    }
    @Override
    public int v(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getBottom() + ((RecyclerView.LayoutParams) view.getLayoutParams()).b.bottom
                + layoutParams.bottomMargin;
    }
    @Override
    public int x(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getTop() - ((RecyclerView.LayoutParams) view.getLayoutParams()).b.top
                - layoutParams.topMargin;
    }

    @Override
    public boolean n(k.b_2 mode, Menu menu) {
        MenuItem item=menu.findItem(2131296315);
        item.setVisible(AppUtils.isDeleteEnabled(((SessionListFragment)target).t()));
        return true;
    }

    @Override
    public boolean e(k.b_2 mode,MenuItem menuItem){
        int mid=menuItem.getItemId();
        SessionListFragment fragment=((SessionListFragment)target);
        if(mid==2131296315) {
            fragment.deleteSelected();
        } else if(mid==2131296325) {
            fragment.resendSessions(fragment.getSelectedSessions());
            fragment.clearSelection();

        } else if (mid==2131296311){
            ActionMenuFragment dialog=new ActionMenuFragment();
            Bundle bundle=new Bundle();
            bundle.putBoolean("IS_ACTION_MODE",true);

            dialog.e0(bundle);
            dialog.k0(fragment.u(), dialog.F);

        }
        return true;
    }

    public DelegateHost(View view) {
        kind = 5;
        if (Build.VERSION.SDK_INT >= 30) {
            M.v_2 controller = new M.v_2(view, 3);
            controller.k = view;
            target = controller;
        } else {
            target = new MultiDelegate(view, 3);
        }
    }

    public DelegateHost(ViewModelStore store, ViewModelProvider.Factory factory) {
        kind = 10;
        CreationExtras.Empty extras = CreationExtras.Empty.INSTANCE;
        target = new A0.b_2(store, factory, extras);
    }

    public DelegateHost(WindowInsetsController insetsController) {
        kind = 5;
        M.v_2 controller = new M.v_2(null, 3);
        controller.l = insetsController;
        target = controller;
    }

    public DelegateHost(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 6;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new R.f_2(contentUri, description, linkUri);
        } else {
            target = new A0.b_2(contentUri, description, linkUri, 6);
        }
    }

    public DelegateHost(Context context, Uri uri) {
        kind = 3;
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public DelegateHost(ClipData clip, int source) {
        kind = 4;
        target = BuilderCompat.newBuilder(clip, source);
    }
}
