/*
 * Drives the player activity's settings menu through real key, hover and touch events under
 * Robolectric and checks what the menu shows and what it writes to the "player_share" preferences,
 * the music stream volume and the clock view. Each test calls start() to build the activity, then
 * open() to press MENU and select levels by id through the presenter. After every input the main
 * looper is advanced a few milliseconds so posted work and animations finish. The timing tests
 * depend on the clock that idle() moves, because the menu's closing timer and its animations run
 * on that looper.
 */
package app.settings.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.ui.dialog.TimePickerDialog;
import com.android.yijie.view.activity.PlayActivity;
import com.android.yijie.view.customview.MenuSetting;
import com.android.yijie.view.dialog.PasswordDialog;
import testing.Storage;
import ui.menu.ListMenuItem;
import ui.menu.SeekBarMenuItem;
import ui.menu.TimeMenuItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    /**
     * Set by start() and null until it runs, so every helper that reads activity or menu must be
     * called after start().
     */
    PlayActivity activity;
    MenuSetting menu;

    @Before
    public void openPlayer() {
        Storage.external(); // playback may start once the looper passes 3 s; it finds an empty storage
    }

    /**
     * Builds a fresh PlayActivity and takes it to resumed. Tests that store preferences call this
     * afterwards, so the activity reads the stored values when it is created.
     */
    void start() {
        activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        menu = activity.menuSetting;
    }

    /**
     * This is the preferences file the menu writes to; mode 0 is private.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("player_share", 0);
    }

    /** Robolectric runs a view animation in one go, moving the clock on by its length. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Moves the clock to an absolute uptime, so a test can measure from the time open() returned
     * instead of adding up its own idles.
     */
    static void idleUntil(long uptime) {
        idle(uptime - SystemClock.uptimeMillis());
    }

    /**
     * Sends a full press, down then up, so the focused view handles it as it would a remote key.
     */
    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** A pointer event (mouse hover or touch) at x from the view's left edge, at mid-height. */
    void pointer(View view, float x, int action, int source) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + view.getHeight() / 2f, 0);
        event.setSource(source);
        // Mouse events go through the generic motion path and touches through the touch path. The
        // 20 ms idle afterwards lets the resulting focus change or click run.
        if (source == InputDevice.SOURCE_MOUSE) {
            activity.dispatchGenericMotionEvent(event);
        } else {
            activity.dispatchTouchEvent(event);
        }
        idle(20);
    }

    /**
     * Hovering 10 px in from the left edge gives the row focus, which is how the tests pick a row
     * before pressing a key.
     */
    void hover(View row) {
        pointer(row, 10, MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE);
    }

    /**
     * The rows of the current menu level are the children of menuContent in order, so index 0 is
     * the top row.
     */
    View row(int index) {
        return menu.menuContent.getChildAt(index);
    }

    /** Opens the menu with MENU, selects the given menu ids and gives the time MENU was pressed. */
    long open(int... ids) {
        // Taken before MENU is sent, so callers can time the automatic close from this moment.
        long opened = SystemClock.uptimeMillis();
        key(KeyEvent.KEYCODE_MENU);
        idle(20);
        for (int id : ids) {
            menu.presenter.onMenuItemSelected(id);
            idle(20);
        }
        return opened;
    }

    @Test
    public void menuKeyOpensSettingsShowTimeOnShowsTheClockAndBackTwiceClosesTheMenu() {
        start();
        // The clock stays hidden while setting_show_time is unset.
        assertEquals(View.GONE, activity.playClock.getVisibility());
        open();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Settings", menu.menuTitle.getText().toString());
        assertNotNull(menu.menuIcon.getDrawable());
        // The top level has two rows and opens with the first one focused.
        assertEquals(2, menu.menuContent.getChildCount());
        assertTrue(row(0).isFocused());
        hover(row(1));
        // Enter on the hovered second row opens that row's level, which has four rows.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        idle(20);
        assertEquals(4, menu.menuContent.getChildCount());
        hover(row(1));
        // LEFT on the focused list row changes its value to "On". This shows the clock at once and
        // stores 1.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("On", ((ListMenuItem) row(1)).currentView.getText().toString());
        assertEquals(View.VISIBLE, activity.playClock.getVisibility());
        assertEquals(1, prefs().getInt("setting_show_time", 0));
        // The first BACK goes up one level. The second starts the close animation, so the menu
        // stays visible until the looper runs for 20 ms.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(2, menu.menuContent.getChildCount());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, menu.getVisibility());
        idle(20);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void volumeSliderStepsByOneWithinTheStreamRangeAndTouchSetsIt() {
        start();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Starting one below the top of the range shows that the second RIGHT press cannot pass
        // it: 14, then 15, then still 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
        open(10);
        SeekBarMenuItem slider = (SeekBarMenuItem) row(0);
        assertEquals(14, slider.seekBar.getProgress());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A touch at 60 % of the bar's width sets 60 % of the range: 0.6 × 15 = 9.
        pointer(slider.seekBar, slider.seekBar.getWidth() * 0.6f, MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Touching the left end gives 0, and LEFT there stays at 0. One RIGHT then gives 1, and
        // the bar's progress follows the volume.
        pointer(slider.seekBar, 0, MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, slider.seekBar.getProgress());
    }

    @Test
    public void volumeSliderTouchCountsFromTheStreamMinimum() {
        start();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // With a minimum of 5, a touch maps onto the range 5..15: 5 + 0.6 × (15 − 5) = 11, not 9.
        shadowOf(audio).setStreamMinVolume(5);
        open(10);
        SeekBarMenuItem slider = (SeekBarMenuItem) row(0);
        pointer(slider.seekBar, slider.seekBar.getWidth() * 0.6f, MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void listRowStopsAtItsFirstAndLastEntry() {
        start();
        // The first row of level 13 is a list with "Off" at one end. RIGHT at that end changes
        // nothing and writes no preference.
        open(13);
        ListMenuItem menuTime = (ListMenuItem) row(0);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Off", menuTime.currentView.getText().toString());
        assertFalse(prefs().contains("setting_menu_time"));
        // Five LEFT presses run past the other end. The row stops at "30 s" with no next entry
        // shown and stores index 3, so the extra presses are ignored.
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals("30 s", menuTime.currentView.getText().toString());
        assertEquals("", menuTime.nextView.getText().toString());
        assertEquals(3, prefs().getInt("setting_menu_time", -1));
    }

    @Test
    public void menuClosesByItselfAfterTheStoredTimeWithoutUseAndReopensAtTheTop() {
        // Stored values 1 to 3 close the menu after value × 10 s; for example, 2 closes it at 20
        // s. The value 0 never closes it, which is checked at 60 s. Each pass builds a new
        // activity so it reads the value just stored. The checks fall 200 ms before and 400 ms
        // after the deadline, leaving room for the 20 ms idles and the close animation.
        for (int value = 0; value < 4; value++) {
            prefs().edit().putInt("setting_menu_time", value).commit();
            start();
            long opened = open();
            long closes = value == 0 ? 60_000 : value * 10_000;
            idleUntil(opened + closes - 200);
            assertEquals("value " + value, View.VISIBLE, menu.getVisibility());
            idleUntil(opened + closes + 400);
            assertEquals("value " + value, value == 0 ? View.VISIBLE : View.GONE, menu.getVisibility());
        }
        // Any use, also the focus moving onto a list row, starts the 10 s again.
        prefs().edit().putInt("setting_menu_time", 1).commit();
        start();
        long opened = open();
        // At 6 s, entering the sublevel restarts the 10 s. At 12 s, hovering row 1 restarts it
        // again, so the menu must close at 22 s and not at 16 s.
        idleUntil(opened + 6000);
        hover(row(1));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        idleUntil(opened + 12_000);
        hover(row(1));
        idleUntil(opened + 21_800);
        assertEquals(View.VISIBLE, menu.getVisibility());
        idleUntil(opened + 22_400);
        assertEquals(View.GONE, menu.getVisibility());
        // Reopening after an automatic close starts at the top level again, with its first row
        // focused.
        open();
        assertEquals(2, menu.menuContent.getChildCount());
        assertTrue(row(0).isFocused());
    }

    /**
     * Clicks the second row of the current level and returns the dialog this opened. The row must
     * be a TimeMenuItem.
     */
    TimePickerDialog pickTime() {
        ((TimeMenuItem) row(1)).performClick();
        idle(20);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void timePickerStoresTheTwentyFourHourTimeInBothModesAndCancelStoresNothing() {
        start();
        // In 24-hour format the dialog hides the AM/PM picker. With nothing stored it starts at
        // hour 6.
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        open(11, 200);
        TimePickerDialog dialog = pickTime();
        assertEquals(6, dialog.hourPicker.getValue());
        assertEquals(View.GONE, dialog.amPmPicker.getVisibility());
        dialog.hourPicker.setValue(21);
        dialog.minutePicker.setValue(5);
        dialog.okButton.performClick();
        idle(20);
        // The time is stored as hour:minute with no zero padding ("21:5"), while the row shows
        // "21:05".
        assertEquals("21:5", prefs().getString("time_on_time", null));
        assertEquals("21:05", ((TimeMenuItem) row(1)).value.getText().toString());

        dialog = pickTime();
        dialog.hourPicker.setValue(8);
        // Cancel keeps the stored "21:5" even though the hour picker was changed.
        dialog.cancelButton.performClick();
        idle(20);
        assertEquals("21:5", prefs().getString("time_on_time", null));

        // In 12-hour format the stored 21 opens as 9 with the AM/PM picker at 1. Picking 3 keeps
        // that half of the day, so 3:07 is stored as "15:7".
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        dialog = pickTime();
        assertEquals(9, dialog.hourPicker.getValue());
        assertEquals(1, dialog.amPmPicker.getValue());
        dialog.hourPicker.setValue(3);
        dialog.minutePicker.setValue(7);
        dialog.okButton.performClick();
        idle(20);
        assertEquals("15:7", prefs().getString("time_on_time", null));
    }

    @Test
    public void passwordDialogStoresTheDigitsTypedADigitReplacingAFieldsText() {
        start();
        open(13);
        // Selected while level 13 is open, so the dialog opens from that level.
        menu.presenter.onMenuItemSelected(403);
        idle(20);
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        // Three digits fill fields 0 to 2 in turn.
        for (int code : new int[] {KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_2}) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // A digit typed into a filled field replaces its text instead of adding to it. Focus then
        // moves to field 3, the one still empty, and nothing is stored while any field is empty.
        dialog.fields[0].requestFocus();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        assertEquals("9", dialog.fields[0].getText().toString());
        assertFalse(prefs().contains("menu_password"));
        assertTrue(dialog.fields[3].isFocused());
        // Filling the fourth field stores all four digits in field order and closes the dialog; a
        // key down alone is enough.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        idle(20);
        assertEquals("9321", prefs().getString("menu_password", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storageRowShowsFreeAndTotalAndOpensNoLevel() {
        // Robolectric's StatFs uses 4096-byte blocks, so 3932160 blocks make 15 GB in all and
        // 262144 blocks make 1 GB free, matching "1.00 GB / 15.00 GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3932160, 262144, 262144);
        start();
        open(12);
        TimeMenuItem storage = (TimeMenuItem) row(1);
        assertEquals("1.00 GB / 15.00 GB", storage.value.getText().toString());
        // Clicking the storage row opens no level, so a single BACK from level 12 leads straight
        // to the top with row 0 focused.
        for (int i = 0; i < 3; i++) {
            storage.performClick();
        }
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(2, menu.menuContent.getChildCount());
        assertTrue(row(0).isFocused());
    }
}
