/*
 * Hosts the chrono pager and toolbar, and forwards the controller commands start, stop, pause,
 * resume, reset and recordLap to the ChronoFragment that pagerAdapter currently gives. Page
 * changes from PageChangeListener and DeferredTask reach selectPage, which stores the index and
 * posts a PageSelectRunnable. onResume starts a TickThread driven by a PagerTickHandler and
 * attaches the SessionManager listeners; onPause stops the thread by clearing its running flag
 * under its lock and detaches those listeners, and onDetach also stops the thread. Activity
 * results either clear the chrono or pass the returned intent to ExportHelper.saveCsv.
 */
package app.chrono2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chrono.Chrono;
import app.chrono.ChronoController;
import app.chrono.TickThread;
import app.core.SessionManager;
import app.core.SessionView;
import app.core.ViewProvider;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;
import laps.ChronoPagerAdapter;
import listeners.ViewClickListener;
import menu.MenuItemClickListener;
import runnables.PageSelectRunnable;
import app.sessions.DelegateHost;
import app.ui.ExportHelper;
import app.ui.FontHelper;
import app.util.AppUtils;

import java.util.ArrayList;

public class MainPagerFragment extends Fragment implements ChronoController,
        NameSelectedListener, BooleanCallback, ViewProvider {

    public ViewPager viewPager;
    public TextView titleView;
    public ChronoPagerAdapter pagerAdapter;
    /**
     * Created at the end of onCreateView; onActivityResult uses it for request 769.
     */
    public ExportHelper importHelper;
    /**
     * Non-null only between onResume and the next onPause or onDetach.
     */
    public TickThread tickThread;
    public Toolbar toolbar;
    public View rootView;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 243 with RESULT_OK clears the current chrono, and request 769 with RESULT_OK
        // hands the data intent to saveCsv; every result still reaches super.
        if (requestCode == 243 && resultCode == Activity.RESULT_OK) {
            pagerAdapter.getChronoFragment().clearChrono();
        } else if (requestCode == 769
                && resultCode == Activity.RESULT_OK) {
            importHelper.saveCsv(getActivity(), data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492903, container, false);
        FontHelper.applyFont(getActivity(), rootView);
        // Built on the activity's fragment manager, not on this fragment's child manager.
        pagerAdapter = new ChronoPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        ViewPager pager = viewPager;
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        // Posted, so the saved page is restored after onCreateView has returned the view.
        viewPager.post(new DeferredTask(this, 1));

        toolbar = rootView.findViewById(R.id.id_toolbar);
        View toolbarContent;
        toolbarContent = LayoutInflater.from(getActivity()).inflate(2131492892, null);
        FontHelper.applyFont(getActivity(), toolbarContent);
        titleView = toolbarContent.findViewById(R.id.toolbar_title);
        titleView.setOnClickListener(new ViewClickListener(this, 5));
        toolbar.addView(toolbarContent);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this, 8));
        toolbar.inflateMenu(2131623937);

        ((Main) getActivity()).navigator.setupToggle(toolbar);

        importHelper = new ExportHelper();
        return rootView;
    }

    @Override
    public final void onDetach() {
        // The TickThread is stopped by clearing running under its own lock. Dropping the reference
        // lets onResume start a fresh one.
        TickThread thread = this.tickThread;
        if (thread != null) {
            synchronized (thread) {
                thread.running = false;
            }
            this.tickThread = null;
        }
        super.onDetach();
    }

    @Override
    public final void onPause() {
        TickThread thread = this.tickThread;
        if (thread != null) {
            synchronized (thread) {
                thread.running = false;
            }
            this.tickThread = null;
        }
        // Unlike onDetach, this also detaches the session listeners.
        SessionManager.getInstance().detachListeners();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Buttons are refreshed 50 ms later through DeferredTask 0. A tick thread starts only
        // when none is held.
        toolbar.postDelayed(new DeferredTask(this, 0), 50);

        if (tickThread == null) {
            tickThread = new TickThread(getActivity(),
                    new PagerTickHandler(pagerAdapter));
            tickThread.start();
        }
        // A new DelegateHost of kind 22 is attached on every resume; onPause detaches the
        // listeners again.
        SessionManager.getInstance().attach(null, new DelegateHost(this, 22));
        super.onResume();
    }

    /**
     * Acts only on a true result with an adapter present and the chrono in state 0; stopAndSave
     * then takes its lap-recording branch.
     */
    @Override
    public final void onResult(boolean result) {
        ChronoPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null && result &&
                adapter.getChronoFragment().getCurrentChrono().state == 0) {
            this.pagerAdapter.getChronoFragment().stopAndSave();
        }
    }

    @Override
    public final void reset() {
        // In state 0 the chrono is cleared only when AppUtils.isConfirmEnabled returns true; in
        // other states resetChrono runs, and that method itself acts only in state 1.
        if (pagerAdapter.getChrono().state == 0) {
            if (AppUtils.isConfirmEnabled(getActivity())) {
                pagerAdapter.getChronoFragment().clearChrono();
            }
        } else {
            pagerAdapter.getChronoFragment().resetChrono();
        }
    }

    @Override
    public final void onNameSelected(String label, boolean saving) {
        // Ignored unless saving is true. The label is passed to setLabel as it arrives, including
        // null, which saveName sends for an empty name. The title is then rebuilt from getLabel
        // and the session is saved.
        if (saving) {
            if (pagerAdapter != null) {
                pagerAdapter.getChrono().setLabel(label);
            }
            if (titleView != null) {
                titleView.setText(pagerAdapter.getChrono().getLabel(getActivity()));
            }
            SessionManager.getInstance().saveSessionData();
        }
    }

    @Override
    public final void resume() {
        // Only sets pendingStart to AppUtils.now(); no view is refreshed here.
        Chrono current = pagerAdapter.getChronoFragment().getCurrentChrono();
        current.pendingStart = AppUtils.now();
    }

    @Override
    public final void pause() {
        pagerAdapter.getChronoFragment().stopAndSave();

        // After stopAndSave, collapsed controls are expanded again; toggleButtons proceeds here
        // because its early return applies only to expanded controls.
        if (pagerAdapter.getChronoFragment().viewState.collapsed) {
            pagerAdapter.getChronoFragment().toggleButtons();
        }
    }

    /**
     * Closes any open action mode before switching, stores the index in the adapter and in
     * AppUtils, and posts a PageSelectRunnable only when a chrono fragment exists.
     */
    public final void selectPage(int idx) {
        if (pagerAdapter.getChronoFragment() != null) {
            pagerAdapter.getChronoFragment().finishActionMode();
        }

        pagerAdapter.currentPage = idx;
        AppUtils.setSelectedChrono(idx);

        if (pagerAdapter.getChronoFragment() != null) {
            viewPager.post(new PageSelectRunnable(this, idx, 2));
        }
    }

    @Override
    public final void recordLap() {
        if (pagerAdapter.getChronoFragment() != null) {
            // Goes through onPrimaryAction, so the outcome follows the state: a subtime, a resume,
            // or stopAndSave.
            pagerAdapter.getChronoFragment().onPrimaryAction();
        }
    }

    @Override
    public final SessionView getSessionView() {
        // Returns a new DelegateHost on each call, of the same kind 22 that onResume attaches.
        return new DelegateHost(this, 22);
    }

    @Override
    public final void stop() {
        // Records a lap through addLap, then expands collapsed controls in the same way as pause.
        pagerAdapter.getChronoFragment().addLap();

        if (pagerAdapter.getChronoFragment().viewState.collapsed) {
            pagerAdapter.getChronoFragment().toggleButtons();
        }
    }

    @Override
    public final boolean start() {
        // Returns true only when the chrono was in state 0 and stopAndSave ran; otherwise nothing
        // is done.
        if (pagerAdapter.getChronoFragment().getCurrentChrono().state == 0) {
            pagerAdapter.getChronoFragment().stopAndSave();
            return true;
        }
        return false;
    }
}
