package app.chrono2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import util.AppUtils;

import java.util.ArrayList;

/**
 * Hosts the chrono pager and the toolbar, and forwards controller callbacks to the pager's
 * ChronoFragment.
 */
public class MainPagerFragment extends e0.q_2 implements ChronoController,
        NameSelectedListener, BooleanCallback, ViewProvider {

    public ViewPager viewPager;
    public TextView titleView;
    public ChronoPagerAdapter pagerAdapter;
    public ExportHelper importHelper;
    public TickThread chronoLoader;
    public Toolbar toolbar;
    public View rootView;

    @Override
    public final void J(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts: 243 clears the chrono, and 769 passes the returned intent to
        // saveCsv. super runs in every case.
        if (requestCode == 243 && resultCode == Activity.RESULT_OK) {
            pagerAdapter.getChronoFragment().clearChrono();
        } else if (requestCode == 769
                && resultCode == Activity.RESULT_OK) {
            importHelper.saveCsv(t(), data);
        }
        super.J(requestCode, resultCode, data);
    }

    @Override
    public final View M(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(2131492903, container, false);
        FontHelper.applyFont(t(), rootView);
        pagerAdapter = new ChronoPagerAdapter(t().u());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        ViewPager pager = viewPager;
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        // The pager's listener list may not exist yet, so it is created before the first add.
        if (pager.b0 == null) {
            pager.b0 = new ArrayList<>();
        }
        pager.b0.add(pageChangeListener);
        // Posted, so the saved page is restored after M has returned the view.
        viewPager.post(new DeferredTask(this, 1));

        toolbar = rootView.findViewById(R.id.id_toolbar);
        View toolbarContent;
        toolbarContent = LayoutInflater.from(t()).inflate(2131492892, null);
        FontHelper.applyFont(t(), toolbarContent);
        titleView = toolbarContent.findViewById(R.id.toolbar_title);
        titleView.setOnClickListener(new ViewClickListener(this, 5));
        toolbar.addView(toolbarContent);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this, 8));
        toolbar.m(2131623937);

        ((Main) t()).navigator.setToolbar(toolbar);

        importHelper = new ExportHelper();
        return rootView;
    }

    @Override
    public final void P() {
        // The TickThread is stopped by clearing running under its own lock. Dropping the reference
        // lets S start a fresh one.
        TickThread loader = this.chronoLoader;
        if (loader != null) {
            synchronized (loader) {
                loader.running = false;
            }
            this.chronoLoader = null;
        }
        K = true;
    }

    @Override
    public final void R() {
        TickThread loader = this.chronoLoader;
        if (loader != null) {
            synchronized (loader) {
                loader.running = false;
            }
            this.chronoLoader = null;
        }
        // Unlike P, this also detaches the session listeners.
        SessionManager.getInstance().detachListeners();
        K = true;
    }

    @Override
    public final void S() {
        // Buttons are refreshed 50 ms later through DeferredTask 0. A loader thread starts only
        // when none is held.
        toolbar.postDelayed(new DeferredTask(this, 0), 50);

        if (chronoLoader == null) {
            chronoLoader = new TickThread(t(),
                    new f.g(pagerAdapter));
            chronoLoader.start();
        }
        SessionManager.getInstance().attach(null, new DelegateHost(this, 22));
        K = true;
    }

    @Override
    public final void onResult(boolean result) {
        ChronoPagerAdapter adapter = this.pagerAdapter;
        // stopAndSave is called only on a true result with a chrono in state 0.
        if (adapter != null && result &&
                adapter.getChronoFragment().getCurrentChrono().state == 0) {
            this.pagerAdapter.getChronoFragment().stopAndSave();
        }
    }

    @Override
    public final void reset() {
        // In state 0 the chrono is cleared only if isConfirmEnabled. Otherwise resetChrono runs,
        // and it acts only in state 1.
        if (pagerAdapter.getChrono().state == 0) {
            if (AppUtils.isConfirmEnabled(t())) {
                pagerAdapter.getChronoFragment().clearChrono();
            }
        } else {
            pagerAdapter.getChronoFragment().resetChrono();
        }
    }

    @Override
    public final void onNameSelected(String label, boolean saving) {
        // Nothing happens unless saving is true. The label may be null when the entered name was
        // blank.
        if (saving) {
            if (pagerAdapter != null) {
                pagerAdapter.getChrono().setLabel(label);
            }
            if (titleView != null) {
                titleView.setText(pagerAdapter.getChrono().getLabel(t()));
            }
            SessionManager.getInstance().saveSessionData();
        }
    }

    @Override
    public final void resume() {
        Chrono current = pagerAdapter.getChronoFragment().getCurrentChrono();
        current.markTime = AppUtils.now();
    }

    @Override
    public final void pause() {
        pagerAdapter.getChronoFragment().stopAndSave();

        // Collapsed controls are expanded again after the chrono action.
        if (pagerAdapter.getChronoFragment().viewState.collapsed) {
            pagerAdapter.getChronoFragment().toggleButtons();
        }
    }

    public final void selectPage(int idx) {
        // An open action mode is closed before the page changes.
        if (pagerAdapter.getChronoFragment() != null) {
            pagerAdapter.getChronoFragment().finishActionMode();
        }

        pagerAdapter.currentPage = idx;
        AppUtils.saveSelectedPage(idx);

        // The page is stored even without a chrono fragment; the selection runnable is posted only
        // when one exists.
        if (pagerAdapter.getChronoFragment() != null) {
            viewPager.post(new PageSelectRunnable(this, idx, 2));
        }
    }

    @Override
    public final void recordLap() {
        if (pagerAdapter.getChronoFragment() != null) {
            pagerAdapter.getChronoFragment().onPrimaryAction();
        }
    }

    @Override
    public final SessionView getSessionView() {
        return new DelegateHost(this, 22);
    }

    @Override
    public final void stop() {
        pagerAdapter.getChronoFragment().addLap();

        if (pagerAdapter.getChronoFragment().viewState.collapsed) {
            pagerAdapter.getChronoFragment().toggleButtons();
        }
    }

    @Override
    public final boolean start() {
        // Returns true only when the chrono was in state 0 and stopAndSave ran.
        if (pagerAdapter.getChronoFragment().getCurrentChrono().state == 0) {
            pagerAdapter.getChronoFragment().stopAndSave();
            return true;
        }
        return false;
    }
}
