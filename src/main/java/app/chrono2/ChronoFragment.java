/*
 * Drives one chrono's screen. Each handler reads the current Chrono from ChronoStore through
 * getCurrentChrono and changes its state, laps or subtimes. It then redraws the time texts, lap
 * counter, lap and subtime lists and button states, notifies SettingsChangeListener and saves
 * through SessionManager. onCreateView builds a ChronoViewHolder and a ViewState that share the
 * same views, wires the buttons to listener objects that call back into these methods, and applies
 * the collapse and layout settings from AppUtils. Each action that changes the chrono first checks
 * SessionManager.isReadyToSync() and returns at once when it is false, so nothing is changed or
 * saved then.
 */
package app.chrono2;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.Gravity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.core.HeightAnimation;
import app.core.SessionManager;
import dialog.TimeSpeaker;
import holders.ChronoViewHolder;
import it.bralabex.zchron.R;
import app.laps.LapSplitAdapter;
import app.laps.TimeListAdapter;
import listeners.ItemClickListener;
import state.ViewState;
import app.ui.FontHelper;
import app.util.AppUtils;

public class ChronoFragment extends Fragment {

    /**
     * Views of the inflated layout; some are looked up on first use and cached here, as the null
     * checks in onCreateView show.
     */
    public ChronoViewHolder holder;
    /**
     * Holds the button text and icon states and the collapsed flag; it is created in onCreateView
     * with holder as its view holder.
     */
    public ViewState viewState;
    /**
     * True while the time text is at the smaller size that setDisplayText uses for texts longer
     * than 8 characters.
     */
    public boolean textShrunk;
    /**
     * The open action mode, or null; finishActionMode closes it and sets it back to null.
     */
    public ActionMode actionMode;
    /**
     * Set to null by finishActionMode before the lap list is refreshed.
     */
    public ArrayList<Integer> selectedLaps;

    /**
     * Gives a lap row the selected-row background and sets its number, difference and time texts
     * to the selected-row text color, both resolved from theme attributes.
     */
    public static void applyTextColors(ChronoFragment fragment, View view) {

        view.setBackgroundResource(AppUtils.getAttrResource(fragment.getContext(),
                R.attr.selectedRowBackground));

        int textColor = AppUtils.resolveColor(fragment.getActivity(),
                R.attr.selectedRowTextColor);

        ((TextView) view.findViewById(R.id.lap_num_text)).setTextColor(textColor);
        ((TextView) view.findViewById(R.id.lap_diff_text)).setTextColor(textColor);
        ((TextView) view.findViewById(R.id.lap_time_text)).setTextColor(textColor);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The layout is chosen by AppUtils.layoutVariant: 1 picks one layout, any other value the
        // other.
        if (AppUtils.layoutVariant == 1) {
            rootView = inflater.inflate(2131492902, container, false);
        } else {
            rootView = inflater.inflate(2131492904, container, false);
        }
        FontHelper.applyFont(getActivity(), rootView);

        holder = new ChronoViewHolder(rootView);
        // ViewState shares the holder, so the setTextState and setIconState calls in updateButtons
        // act on these same views.
        viewState = new ViewState(0);
        viewState.holder = holder;
        viewState.textIds = new SparseArray<>();
        viewState.iconIds = new SparseArray<>();

        // Draws the status, time and counter from the current chrono; it draws nothing unless the
        // fragment is added and has an activity.
        refreshViews();

        // The title string depends on AppUtils.displayMode: 3 gives one string, any other value
        // another; the title view is looked up once and cached in the holder.
        if (AppUtils.displayMode == 3) {
            if (holder.titleText == null) {
                holder.titleText = (TextView) holder.root.findViewById(2131296812);
            }
            holder.titleText.setText(2131886180);
        } else {
            if (holder.titleText == null) {
                holder.titleText = (TextView) holder.root.findViewById(2131296812);
            }
            holder.titleText.setText(2131886210);
        }
        if (holder.summaryLayout == null) {
            holder.summaryLayout = (LinearLayout) holder.root.findViewById(2131296823);
        }
        holder.summaryLayout.setOnClickListener(new ButtonActionListener(this, 0));
        // One ButtonActionListener instance serves both the stop and reset buttons.
        ButtonActionListener buttonAction = new ButtonActionListener(this, 1);
        holder.lapListView().setOnItemLongClickListener(new ItemLongClickListener(this));
        holder.lapListView().setOnItemClickListener(new ItemClickListener(this, 2));
        // One ClickActionListener instance serves both the toggle and secondary buttons; a second
        // one, made below, serves the lap and split buttons.
        ClickActionListener clickAction = new ClickActionListener(this, 0);
        holder.toggleButton().setOnClickListener(clickAction);
        if (holder.secondaryButton == null) {
            holder.secondaryButton = (AppCompatButton) holder.root.findViewById(2131296396);
        }
        holder.secondaryButton.setOnClickListener(clickAction);
        holder.stopButton().setOnClickListener(buttonAction);
        holder.resetButton().setOnClickListener(buttonAction);
        clickAction = new ClickActionListener(this, 1);
        holder.lapButton().setOnClickListener(clickAction);
        holder.splitButton().setOnClickListener(clickAction);
        holder.timeText().setOnClickListener(new ButtonActionListener(this, 2));
        holder.lapCountButton().setOnClickListener(new ButtonActionListener(this, 3));
        holder.currentTimeText().setOnClickListener(new ButtonActionListener(this, 4));

        // Sets the button texts, icons and enabled flags from the chrono's state before the layout
        // rules below run.
        updateButtons();

        ViewState state = viewState;
        int layoutMode = AppUtils.layoutMode;
        int subLayout = AppUtils.subLayout;
        ChronoViewHolder views = (ChronoViewHolder) state.holder;
        // The info row shows only when neither layoutMode nor subLayout is 2; for example
        // layoutMode 1 with subLayout 2 hides it.
        if (layoutMode != 2 && subLayout != 2) {
            if (views.infoLayout == null) {
                views.infoLayout = (LinearLayout) views.root.findViewById(2131296579);
            }
            views.infoLayout.setVisibility(View.VISIBLE);
        } else {
            if (views.infoLayout == null) {
                views.infoLayout = (LinearLayout) views.root.findViewById(2131296579);
            }
            views.infoLayout.setVisibility(View.GONE);
        }
        // The extra controls show only when layoutMode is not 2, subLayout is not 1 and the
        // controls are not collapsed.
        if (layoutMode != 2 && subLayout != 1 && !state.collapsed) {
            views.extraControlsLayout().setVisibility(View.VISIBLE);
        } else {
            views.extraControlsLayout().setVisibility(View.GONE);
        }
        // The main controls follow only the collapsed flag.
        if (state.collapsed) {
            views.controlsLayout().setVisibility(View.GONE);
        } else {
            views.controlsLayout().setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Branches on the chrono state. States 1 and 2 pause the chrono, show and speak its last lap
     * time and total time, and update the status line. Any other state records a lap and animates
     * the counter to laps.size()+1, or shows a centered toast when recordLap returns false.
     */
    public final void stopAndSave() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        // With the click guard on, a tap is ignored unless the chrono reports isStale().
        if (AppUtils.clickGuardEnabled && !getCurrentChrono().isStale()) {
            return;
        }
        int oldState = getCurrentChrono().state;
        // resume is true only when leaving state 1; it becomes the adapter's animateLast flag, so
        // only then is the last lap row animated.
        boolean resume = false;
        if (oldState == 1 || oldState == 2) {
            if (oldState == 1) {
                resume = true;
            }
            getCurrentChrono().pause();

            setDisplayText(AppUtils.formatTime(getCurrentChrono().getLastLapTime(),
                    false, false));

            updateTotalText();
            holder.currentTimeText().setText(AppUtils.formatTime(getCurrentChrono().totalTime, false, false));
            TimeSpeaker.getInstance().speakTimes(getActivity(),
                    getCurrentChrono().getLastLapTime(), getCurrentChrono().totalTime);
        } else {
            // The counter shows laps.size()+1, one more than the stored laps, which matches what
            // refreshViews shows for a non-zero state.
            if (getCurrentChrono().recordLap()) {
                animateLapCount(getCurrentChrono().laps.size() + 1);
            } else {
                Toast toast = Toast.makeText(getActivity(),
                        getActivity().getString(2131886287),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            updateSubtimeList();
        }
        updateButtons();

        // Stops any fade animation left on the time text.
        holder.timeText().clearAnimation();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        updateListAdapter(resume);
        // Saving comes last, after the views and listeners reflect the new state.
        SessionManager.getInstance().saveSessionData();
    }

    /**
     * Acts only in state 1. It moves the chrono to state 0 by clearing pendingStart and currentLap
     * directly. Laps are kept, so the counter drops back to laps.size().
     */
    public final void resetChrono() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        if (getCurrentChrono().state != 1) {
            return;
        }
        Chrono chrono = getCurrentChrono();
        chrono.state = 0;
        chrono.pendingStart = 0L;
        chrono.currentLap = null;
        // The counter drops to laps.size() without the +1 used for non-zero states; for example 3
        // stored laps show 3.
        animateLapCount(getCurrentChrono().laps.size());

        setDisplayText(AppUtils.formatTime(getCurrentChrono().getLastLapTime(),
                false, false));
        holder.currentTimeText().setText(
                AppUtils.formatTime(getCurrentChrono().totalTime, false, false));

        // Circular reveal from the center of the time text, growing from radius 0 to half its
        // width over 300 ms.
        Animator anim = ViewAnimationUtils.createCircularReveal(holder.timeText(),
                holder.timeText().getWidth() / 2,
                holder.timeText().getHeight() / 2, 0,
                holder.timeText().getWidth() / 2);
        anim.setDuration(300);
        anim.start();
        updateListAdapter(false);
        updateSubtimeList();
        updateButtons();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        SessionManager.getInstance().saveSessionData();
    }

    /**
     * Dispatches a tap by state: state 1 adds a subtime and saves, state 2 goes to resumeChrono,
     * which moves it back to state 1, and any other state goes to stopAndSave.
     */
    public final void onPrimaryAction() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        if (AppUtils.clickGuardEnabled && !getCurrentChrono().isStale()) {
            return;
        }
        if (getCurrentChrono().state == 1) {
            getCurrentChrono().addSubtime();
            updateSubtimeList();
            app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
            SessionManager.getInstance().saveSessionData();
        } else if (getCurrentChrono().state == 2) {
            resumeChrono();
        } else {
            stopAndSave();
        }
    }

    /**
     * Ignored in state 1 while the controls are expanded, so in that state the controls can be
     * expanded but not collapsed.
     */
    public final void toggleButtons() {
        if (getCurrentChrono().state == 1 && !viewState.collapsed) {
            return;
        }
        ViewState state = viewState;
        int subLayout = AppUtils.subLayout;
        int layoutMode = AppUtils.layoutMode;
        boolean collapsed = state.collapsed;
        ChronoViewHolder views = (ChronoViewHolder) state.holder;
        // Collapsing animates the controls row down from its measured height over 400 ms. The
        // extra row is animated too only when subLayout is 2 and layoutMode is not 2, the same
        // condition used when expanding.
        if (!collapsed) {
            // shrink the button rows to zero height
            LinearLayout layout = views.controlsLayout();
            int measuredHeight = layout.getMeasuredHeight();
            Animation animation = new HeightAnimation(layout, measuredHeight, 1);
            long duration = 400;
            animation.setDuration(duration);
            layout.startAnimation(animation);
            if (subLayout == 2 && layoutMode != 2) {
                LinearLayout extraLayout = views.extraControlsLayout();
                int extraHeight = extraLayout.getMeasuredHeight();
                Animation extraAnimation = new HeightAnimation(extraLayout, extraHeight, 1);
                extraAnimation.setDuration(duration);
                extraLayout.startAnimation(extraAnimation);
            }
        } else {
            // Expanding goes through AppUtils.expandView, with no duration set here.
            AppUtils.expandView(views.controlsLayout());
            if (subLayout == 2 && layoutMode != 2) {
                AppUtils.expandView(views.extraControlsLayout());
            }
        }
        // The flag flips at once, before any animation has finished.
        state.collapsed = !state.collapsed;
        boolean nowCollapsed = viewState.collapsed;
    }

    public final void finishActionMode() {
        // Nothing happens when no action mode is open. selectedLaps is cleared before the adapter
        // refresh, so the refresh no longer sees it.
        if (actionMode != null) {
            actionMode.finish();
            selectedLaps = null;
            updateListAdapter(false);
            actionMode = null;
        }
    }

    public final Chrono getCurrentChrono() {
        // The index comes from the arguments under "IdChrono" (0 if absent) and is clamped to the last chrono:
        // 5 with 3 chronos gives 2. The group must hold at least one chrono; an empty list gives
        // index -1, and get throws IndexOutOfBoundsException.
        int index = getArguments().getInt("IdChrono", 0);
        // The list is fetched from ChronoStore for the active group on every call, so each call
        // sees the store as it is at that moment.
        ArrayList chronos = ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup());
        int len = chronos.size();
        if (index >= len) {
            index = len - 1;
        }
        return (Chrono) chronos.get(index);
    }

    /**
     * Text, lap and split buttons are enabled only while totalTime is below 3599999 and the
     * session is ready; for example a totalTime of 3600000 disables all three.
     */
    public final void updateButtons() {
        // 3599999 ms is just below one hour
        boolean timeLimit = getCurrentChrono().totalTime < 3599999;
        boolean locked = !SessionManager.getInstance().isReadyToSync();
        // State 0 and the other states use different text and icon resources. In state 0 the icon
        // button also needs at least one lap; in other states it needs only a ready session.
        if (getCurrentChrono().state == 0) {
            viewState.setTextState(2131886455,
                    (timeLimit) && !locked);
            viewState.setIconState(2131230912,
                    getCurrentChrono().laps.size() > 0 && !locked);
        } else {
            viewState.setTextState(2131886463,
                    (timeLimit) && !locked);
            viewState.setIconState(2131230899,
                    !locked);
        }
        ChronoViewHolder views = (ChronoViewHolder) viewState.holder;
        views.lapButton().setEnabled((timeLimit) && !locked);
        views.splitButton().setEnabled((timeLimit) && !locked);
    }

    /**
     * Creates the LapSplitAdapter on first use and selects its last row; later calls only set
     * animateLast and notify the adapter. Returns without any change when the list view is
     * missing, or when no adapter exists yet and there is no activity.
     */
    public final void updateListAdapter(boolean animateLast) {
        if (holder.lapListView() == null) {
            return;
        }
        LapSplitAdapter adapter;
        if ((adapter = (LapSplitAdapter) holder.lapListView().getAdapter()) == null) {
            if (getActivity() == null) {
                return;
            }
            adapter = new LapSplitAdapter(getActivity(), getCurrentChrono());
            adapter.animateLast = animateLast;
            holder.lapListView().setAdapter(adapter);
            holder.lapListView().setSelection(adapter.getCount() - 1);
            return;
        }
        adapter.animateLast = animateLast;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the subtime list only when the chrono has subtimes, and hides it otherwise. The first
     * adapter gets the resolved first_list_item color; later calls swap its times for the current
     * getSubtimes() list. animatePending is set on both paths, and the list then scrolls to
     * position times.size(), one past the last index.
     */
    public final void updateSubtimeList() {
        if (holder.timeListView() == null) {
            return;
        }
        if (getCurrentChrono().getSubtimes().size() > 0) {
            holder.timeListView().setVisibility(View.VISIBLE);
            TimeListAdapter adapter;
            if ((adapter = (TimeListAdapter) holder.timeListView().getAdapter()) == null) {
                ArrayList laps = getCurrentChrono().getSubtimes();
                int color = AppUtils.resolveColor(getActivity(),
                        R.attr.first_list_item);
                adapter = new TimeListAdapter(color, laps);
                adapter.animatePending = true;
                holder.timeListView().setAdapter(adapter);
            } else {
                adapter.animatePending = true;
                adapter.times = getCurrentChrono().getSubtimes();
                adapter.notifyDataSetChanged();
            }
            int len = adapter.times.size();
            holder.timeListView().scrollToPosition(len);
        } else {
            holder.timeListView().setVisibility(View.GONE);
        }
    }

    public final void addLap() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        // oldState is read before recordLap, so the display and the row animation follow the state
        // the tap started in.
        int oldState = getCurrentChrono().state;
        // The click guard is applied here too: a tap is ignored unless the chrono reports
        // isStale().
        if (AppUtils.clickGuardEnabled && !getCurrentChrono().isStale()) {
            return;
        }
        holder.timeText().clearAnimation();
        boolean recorded = getCurrentChrono().recordLap();
        // The time texts and speech update only when the tap began outside state 0 and a lap was
        // recorded; a tap from state 0 changes only the counter, the lists and the buttons.
        if (oldState != 0 && recorded) {
            setDisplayText(AppUtils.formatTime(getCurrentChrono().getLastLapTime(),
                    false, false));
            TimeSpeaker.getInstance().speakTimes(getActivity(),
                    getCurrentChrono().getLastLapTime(), getCurrentChrono().totalTime);

            updateTotalText();
            holder.currentTimeText().setText(
                    AppUtils.formatTime(getCurrentChrono().totalTime, false, false));
        }

        if (recorded) {
            animateLapCount(getCurrentChrono().laps.size() + 1);
        } else {
            Toast toast = Toast.makeText(getActivity(),
                    getActivity().getString(2131886287),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());

        updateButtons();
        // Passing oldState != 0 animates the last lap row only when the tap did not start in state
        // 0.
        updateListAdapter(oldState != 0);
        updateSubtimeList();

        SessionManager.getInstance().saveSessionData();
    }

    /**
     * Ignored in state 1. Otherwise Chrono.reset() clears the data, and each display is written
     * back to zeros: the time, the total, the status line with lap 0, and the counter animated to
     * 0.
     */
    public final void clearChrono() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        if (getCurrentChrono().state == 1) {
            return;
        }
        getCurrentChrono().reset();
        updateListAdapter(false);
        updateSubtimeList();
        // The text is set before the reveal starts, so the animation shows the zeroed time.
        setDisplayText("00:00:00");
        holder.timeText().clearAnimation();
        Animator anim = ViewAnimationUtils.createCircularReveal(holder.timeText(),
                holder.timeText().getWidth() / 2,
                holder.timeText().getHeight() / 2, 0,
                holder.timeText().getWidth() / 2);
        anim.setDuration(300);
        anim.start();

        holder.statusText().setText(getActivity().getString(2131886124,
                "00:00:00", 0));
        holder.currentTimeText().setText("00:00:00");

        animateLapCount(0);

        updateButtons();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        SessionManager.getInstance().saveSessionData();
    }

    /**
     * Switches the text size at the 8-character boundary: an 8-character text such as "00:00:00"
     * uses size 65, and a longer one such as "100:00:00" uses size 60. textShrunk makes the size
     * change only when the length crosses that boundary, not on every call.
     */
    public final void setDisplayText(String text) {
        TextView timeView = holder.timeText();
        if (!textShrunk && text.length() > 8) {
            timeView.setTextSize(60);
            textShrunk = true;
        }
        if (textShrunk && text.length() <= 8) {
            timeView.setTextSize(65);
            textShrunk = false;
        }
        timeView.setText(text);
    }

    /**
     * Toggles between states 1 and 2: from 1 it moves to 2 and adds a subtime, and from 2 it
     * returns to 1. Any other state is left as it is and then goes to stopAndSave. pendingSave is
     * cleared in every case.
     */
    public final void resumeChrono() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        Chrono currentChrono = getCurrentChrono();
        int oldState = currentChrono.state;
        if (oldState == 1) {
            currentChrono.state = 2;
            currentChrono.addSubtime();
        } else if (oldState == 2) {
            currentChrono.state = 1;
        }
        currentChrono.pendingSave = false;

        // In state 2 the time texts fade, and they show the newest subtime and totalTime plus that
        // subtime; for example a total of 60000 and a last subtime of 5000 show 5000 and 65000,
        // each formatted.
        if (getCurrentChrono().state == 2) {
            holder.timeText().startAnimation(AppUtils.getFadeAnimation(300));
            holder.currentTimeText().startAnimation(AppUtils.getFadeAnimation(300));
            updateSubtimeList();
            int len = getCurrentChrono().getSubtimes().size();
            // The subtime list holds Long values and is not empty here, because the only way into
            // state 2 above is the 1-to-2 path that calls addSubtime.
            long lastLapTime = (Long) getCurrentChrono().getSubtimes().get(len - 1);
            long totalTime = getCurrentChrono().totalTime + lastLapTime;
            setDisplayText(AppUtils.formatTime(lastLapTime, false, false));
            holder.currentTimeText().setText(AppUtils.formatTime(totalTime, false, false));
        } else {
            holder.timeText().clearAnimation();
            holder.currentTimeText().clearAnimation();
        }

        // Only a chrono left in state 0 reaches stopAndSave; the others refresh the list and save
        // here.
        if (getCurrentChrono().state == 0) {
            stopAndSave();
        } else {
            updateListAdapter(false);
            app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());

            SessionManager.getInstance().saveSessionData();
        }
    }

    /**
     * Builds the status line from the fastest time and fastestLap. When the text changes, the
     * status view blinks between full and half alpha for 300 ms per pass, repeated 4 times in
     * reverse mode, so 5 passes of about 1.5 s in all.
     */
    public final void updateTotalText() {
        String text = getActivity().getString(2131886124,
                AppUtils.formatTime(getCurrentChrono().getFastestTime(), false, false),
                getCurrentChrono().fastestLap);
        TextView status = holder.statusText();

        if (!text.contentEquals(status.getText())) {
            final Animation animation = new AlphaAnimation(1.0f, 0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(4);
            animation.setRepeatMode(Animation.REVERSE);
            status.startAnimation(animation);
        }
        status.setText(text);
    }

    public final void refreshViews() {
        // Nothing is drawn unless isAdded() holds and getActivity() gives a context.
        if (!(isAdded() && getActivity() != null)) return;
        holder.statusText().setText(getActivity().getString(2131886124,
                AppUtils.formatTime(getCurrentChrono().getFastestTime(), false, false),
                getCurrentChrono().fastestLap));
        holder.timeText().clearAnimation();
        // In state 0 the time shows the last lap time, or zeros when there are no laps, and the
        // counter shows laps.size(). Other states show laps.size()+1 and do not set the time text
        // here, adding a fade only in state 2.
        if (getCurrentChrono().state == 0) {
            if (getCurrentChrono().laps.size() > 0) {
                setDisplayText(AppUtils.formatTime(getCurrentChrono().getLastLapTime(),
                        false, false));
            } else {
                setDisplayText("00:00:00");
            }
            holder.lapCountButton().setText(Integer.toString(getCurrentChrono().laps.size()));
            holder.currentTimeText().setText(
                    AppUtils.formatTime(getCurrentChrono().totalTime, false, false));
        } else {
            holder.lapCountButton().setText(
                    Integer.toString(getCurrentChrono().laps.size() + 1));
            if (getCurrentChrono().state == 2) {
                holder.timeText().startAnimation(AppUtils.getFadeAnimation(300));
            }
        }
    }

    /**
     * Shrinks the counter button with a 150 ms circular animation from half its width down to 0.
     * The new count goes to RevealAnimatorListener; the button text is not set in this method.
     */
    public final void animateLapCount(int lapCount) {
        final AppCompatButton circleButton = holder.lapCountButton();
        Animator anim = ViewAnimationUtils.createCircularReveal(circleButton,
                circleButton.getWidth() / 2,
                circleButton.getHeight() / 2,
                circleButton.getWidth() / 2, 0);
        anim.setDuration(150);
        anim.addListener(new RevealAnimatorListener(circleButton, lapCount));
        anim.start();
    }
}
