/*
 * Holds the app's global state in static fields, along with the helpers around it. applyDefaults
 * must run first. It stores the application context and the default SharedPreferences.
 * reloadSettings copies those preferences into the setting fields and into the shake and proximity
 * listeners. init calls reloadSettings and then calls ChronoStore.getInstance. Screens read the
 * fields directly, and the group, chrono and page setters only write them. The time helpers share
 * one unit, hundredths of a second, from now() through formatTime.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import java.util.Locale;

import app.chrono.ChronoStore;
import app.core.BillingManager;
import app.core.HeightAnimation;
import app.core.ProximityListener;
import app.core.ShakeDetector;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;

/**
 * Static app helpers: the settings as read from the default SharedPreferences (keys of
 * SettingsFragment), the current group/chrono/screen, the clock and the time format.
 * Times are hundredths of a second throughout.
 */
public final class AppUtils {

    /**
     * Application context set by applyDefaults. It is null until then, and isProVersion and the
     * sensor setup in reloadSettings depend on it.
     */
    public static Context context;
    /**
     * Null until applyDefaults runs. While it is null, reloadSettings returns at once and the
     * initial values below stay in place.
     */
    public static SharedPreferences prefs;

    /** Stays false: no other path than BillingManager gives pro. */
    public static boolean debugMode = false;
    /**
     * Stays 0 until applyDefaults reads it, and stays unchanged if the package lookup throws.
     */
    public static int versionCode;

    // settings (SettingsFragment keys)
    public static int defaultChronoCount = 4;
    public static int lapDiffMode = 1;
    public static boolean showExtraColumn = true;
    public static int layoutVariant = 1;
    public static boolean clickGuardEnabled;
    public static int subLayout = 2;
    public static int volumeMode = 1;
    public static int volumeUpAction;
    public static int volumeDownAction;
    public static int buttonsFeedback;
    public static String timeFormat = "mm:ss:cc";
    public static int ttsMode;
    public static int themeOption;

    // layout values no setting changes
    public static int layoutMode = 1;
    public static int displayMode = 1;
    public static boolean hasFooter = true;
    public static int nameHintMode;
    public static boolean keepScreenOn;
    public static int cardLayoutMode = 1;
    public static boolean highlightsDisabled;
    public static int rankingSortMode = 1;

    // state
    public static int chronoContext;
    public static int currentPage = 2;
    public static int selectedChrono;
    /**
     * Index of the current group, read by TickCallback through getActiveGroup. reloadSettings does
     * not load it from the preferences.
     */
    public static int activeGroup;
    public static String syncSessionKey;
    public static boolean firstTimeSub = true;
    public static boolean firstTimeParallelChronoClicked = true;

    /** Sets the preference defaults and keeps the application context and the preferences. */
    public static void applyDefaults(Activity activity, boolean readAgain) {
        // The application context is kept instead of the activity, so this static field does not
        // hold on to a closed screen.
        context = activity.getApplicationContext();
        // PreferenceManager writes the XML defaults only for keys that have no value yet, so saved
        // choices survive. With readAgain false, it skips the XML entirely after the first run.
        PreferenceManager.setDefaultValues(activity, R.xml.preferences, readAgain);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Looks up the app's own package. If the lookup throws, versionCode is left unchanged.
            versionCode = info.versionCode;
        } catch (Exception e) {
            // Ignore
        }
    }

    /** Reads the settings and loads the chrono store. */
    public static void init() {
        // Settings are read before ChronoStore.getInstance is first called here.
        reloadSettings();
        ChronoStore.getInstance();
    }

    public static void reloadSettings() {
        if (prefs == null) {
            return;
        }
        defaultChronoCount = prefs.getInt("nParallelChronos", 4);
        // List preferences are stored as strings, hence parseInt. A non-numeric stored value
        // throws NumberFormatException and stops the reload part way, leaving the later fields
        // unchanged.
        lapDiffMode = Integer.parseInt(prefs.getString("gapOption", "1"));
        // Example: gapOption "0" gives lapDiffMode 0 and hides the extra column; any other number
        // shows it.
        showExtraColumn = lapDiffMode != 0;
        layoutVariant = Integer.parseInt(prefs.getString("chronoLayout", "1"));
        clickGuardEnabled = prefs.getBoolean("doubleClickProtectionOption", false);
        subLayout = Integer.parseInt(prefs.getString("buttonPositionOption", "2"));
        volumeMode = Integer.parseInt(prefs.getString("buttonOption", "1"));
        volumeUpAction = Integer.parseInt(prefs.getString("volumeUpOption", "0"));
        volumeDownAction = Integer.parseInt(prefs.getString("volumeDownOption", "0"));
        buttonsFeedback = Integer.parseInt(prefs.getString("buttonsFeedbackOption", "0"));
        timeFormat = prefs.getString("csvTimeFormat", "mm:ss:cc");
        ttsMode = Integer.parseInt(prefs.getString("ttsOption", "0"));
        themeOption = Integer.parseInt(prefs.getString("themeOption", "0"));
        // themeOption 1 and 2 pass straight through as AppCompatDelegate's MODE_NIGHT_NO and
        // MODE_NIGHT_YES. 0, or any other value, follows the system setting.
        AppCompatDelegate.setDefaultNightMode(themeOption == 1 || themeOption == 2 ? themeOption : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        chronoContext = prefs.getInt("chronoContext", 0);
        syncSessionKey = prefs.getString("syncSessionKey", null);
        firstTimeSub = prefs.getBoolean("firstTimeSub", true);
        firstTimeParallelChronoClicked = prefs.getBoolean("firstTimeParallelChronoClicked", true);
        // This step needs the context from applyDefaults; without it, only the static fields are
        // refreshed.
        if (context != null) {
            ShakeDetector shake = ShakeDetector.getInstance(context);
            shake.mode = Integer.parseInt(prefs.getString("shakeOption", "0"));
            // The sensitivity is a string preference parsed as a float, "0.5" when unset. A
            // non-numeric value throws NumberFormatException.
            shake.sensitivity = Float.parseFloat(prefs.getString("shakeSensibility2", "0.5"));
            ProximityListener.getInstance(context).mode = Integer.parseInt(prefs.getString("proximityOption", "0"));
        }
    }

    /** Wall clock in hundredths of a second. */
    public static long now() {
        // Integer division drops the last digit: 1234567 ms becomes 123456 hundredths.
        return System.currentTimeMillis() / 10;
    }

    /** Hundredths as [hh:]mm:ss:cc; signed adds "+" or "-"; hours are shown when needed or asked. */
    public static String formatTime(long time, boolean signed, boolean hours) {
        // When signed is true, zero and positive values get "+". When it is false, they get no
        // sign. Negative values get "-" in both cases.
        String sign = signed ? (time < 0 ? "-" : "+") : (time < 0 ? "-" : "");
        long t = Math.abs(time);
        // Example: −367512 gives t = 367512, h = 1, m = 61 % 60 = 1, s = 3675 % 60 = 15 and cc =
        // 12, so the result is "-01:01:15:12".
        long h = t / 360000;
        long m = t / 6000 % 60;
        long s = t / 100 % 60;
        long cc = t % 100;
        // Hours are shown once the time reaches 360000 (one hour) or when hours is true. Below an
        // hour, the form is mm:ss:cc with minutes from 00 to 59.
        if (h > 0 || hours) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%s%02d:%02d:%02d:%02d", sign, h, m, s, cc);
        }
        return String.format(Locale.US, "%s%02d:%02d:%02d", sign, m, s, cc);
    }

    /** "P1M", "P1Y", "P7D"... as "1 month" and the like. */
    public static String formatPeriod(Context ctx, String period) {
        // The number is the text between the leading letter and the unit letter, so "P12W" gives
        // 12 weeks. A combined period such as "P1Y2M" fails parseInt and throws
        // NumberFormatException, and a string shorter than two characters throws as well.
        int n = Integer.parseInt(period.substring(1, period.length() - 1));
        switch (period.charAt(period.length() - 1)) {
            case 'D':
                return ctx.getResources().getQuantityString(R.plurals.period_days, n, n);
            case 'W':
                return ctx.getResources().getQuantityString(R.plurals.period_weeks, n, n);
            case 'Y':
                return ctx.getResources().getQuantityString(R.plurals.period_years, n, n);
            default:
                // Any unit letter other than D, W and Y, including M, is read as months.
                return ctx.getResources().getQuantityString(R.plurals.period_months, n, n);
        }
    }

    /** The caption of a chrono's label (and of unnamed chronos) for a chrono type. */
    public static String getTypeLabel(Context ctx, int type) {
        // type is used directly as an index into the array, so a value outside it throws
        // ArrayIndexOutOfBoundsException.
        return ctx.getResources().getStringArray(R.array.type_labels)[type];
    }

    public static boolean isEmpty(String s) {
        // Text that is only whitespace counts as empty: "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    public static int dpToPx(float dp, Context ctx) {
        // Rounds to the nearest pixel. For example, 16 dp at density 2.0 gives 32 px, and 0.3 dp
        // at density 1.0 gives 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    /** Colour of a theme attribute. */
    public static int resolveColor(Context ctx, int attr) {
        TypedValue value = new TypedValue();
        ctx.getTheme().resolveAttribute(attr, value, true);
        // When the attribute refers to a colour resource, the colour is loaded through
        // ContextCompat. When it holds an inline colour, the value is already in data.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(ctx, value.resourceId);
        }
        return value.data;
    }

    /** Resource id a theme attribute points at (e.g. a background drawable). */
    public static int getAttrResource(Context ctx, int attr) {
        TypedValue value = new TypedValue();
        ctx.getTheme().resolveAttribute(attr, value, true);
        // Returns 0 when the attribute holds an inline value instead of a resource.
        return value.resourceId;
    }

    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /** Blinks a view (used while a chrono's display is paused). */
    public static Animation getFadeAnimation(int duration) {
        // Fades from opaque to transparent and back (REVERSE) without end. duration covers one
        // direction, so a full blink takes twice as long.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /** Grows a collapsed row back to its full height (the reverse of HeightAnimation mode 1). */
    public static void expandView(LinearLayout layout) {
        // Measures the row at the parent's current width with unbounded height to get its natural
        // height. The parent must already be laid out, or its width is 0 and the height comes out
        // wrong.
        layout.measure(View.MeasureSpec.makeMeasureSpec(((View) layout.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = layout.getMeasuredHeight();
        // The row is shrunk to a height of 1 and made visible before the animation starts, so it
        // opens from almost closed up to the measured height.
        layout.getLayoutParams().height = 1;
        layout.setVisibility(View.VISIBLE);
        Animation animation = new HeightAnimation(layout, height, 0);
        animation.setDuration(400);
        layout.startAnimation(animation);
    }

    public static boolean isCompact(Context ctx) {
        // Example: a phone with a 411 dp smallest width is compact; a 600 dp tablet is not.
        return ctx.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Whether a reset clears a stopped chrono; no setting turns it off. */
    public static boolean isConfirmEnabled(Context ctx) {
        // Always returns true and never reads ctx, as does isDeleteEnabled.
        return true;
    }

    /** Whether delete is offered in the chrono list's selection mode; no setting turns it off. */
    public static boolean isDeleteEnabled(Context ctx) {
        return true;
    }

    public static boolean isProVersion() {
        // Casts the stored application context to Application, so applyDefaults must have run
        // first or context is still null.
        return BillingManager.getInstance((Application) context).isPro();
    }

    /** Sync needs a network connection. */
    public static boolean isSyncAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null and the result is false. A network that exists
        // but is not connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getActiveGroup() {
        // These accessors only read and write static fields. Nothing here saves the values or
        // checks their range, so an index is kept exactly as given.
        return activeGroup;
    }

    public static void setActiveGroup(int group) {
        activeGroup = group;
    }

    public static void setSelectedChrono(int index) {
        selectedChrono = index;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    /** Window settings of every screen: keep the screen on when asked. */
    public static void setupActivity(Activity activity) {
        // keepScreenOn starts false and reloadSettings never sets it, so by default this branch
        // clears the flag.
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** onResume hook: settings may have changed meanwhile. */
    public static void refreshTheme(Activity activity) {
        // Only reapplies the window flags from setupActivity, as refreshLayout does.
        setupActivity(activity);
    }

    public static void refreshLayout(Main main) {
        setupActivity(main);
    }

    /** The main screen is shown when the drawer is closed. */
    public static boolean isMainScreenShown(Main main) {
        // Open here means the drawer on the START side, which follows the layout direction.
        return !main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** Back to the drawer's first menu and, unless starting, the drawer closed. */
    public static void showMainScreen(Main main, boolean starting) {
        // Loads menu 0 only when another menu type is current.
        if (main.navigator.lastMenuType != 0) {
            main.navigator.loadMenu(0);
        }
        // While starting, the drawer is left as it is.
        if (!starting) {
            main.navigator.closeDrawer(false);
        }
    }

    /** Ad stand-in: the app shows no ads here; this places nothing. */
    public static void setupAds(Activity activity, boolean reload) {
    }
}
