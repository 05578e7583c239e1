/*
 * Drives a nested settings menu: a stack of menu ids records the path from the root menu, and
 * refreshMenu rebuilds the row views for whichever id sits on top. Rows report back through
 * onMenuItemSelected, onItemValueChanged and onItemTextChanged, which push submenus or write the
 * chosen values to shared preferences, the audio stream or the target view. getItemValue and
 * getItemSummary read the stored values back for the rows to show. A CountDownTimer, whose length
 * is itself a menu setting, hides the menu after a stretch without input, and each value or text
 * change restarts it. initState must run after the title, icon and container views are set and
 * before the menu is navigated.
 */
package app.settings.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.MenuResources;
import app.contract.ModeTag;
import app.contract.StyleTag;
import app.core.EventDispatcher;
import app.model.DisplayItem;
import app.presenter.PresenterBase;
import app.task.SharedPrefs;
import app.text.StringUtils;
import app.view.VideoControl;
import ui.menu.BaseMenuItem;
import ui.menu.ImageMenuItem;
import ui.menu.ListMenuItem;
import ui.menu.SeekBarMenuItem;
import ui.menu.TimeMenuItem;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.dialog.PasswordDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the click listener on the image rows and time rows that refreshMenu builds.
 */
public class SettingsMenu extends PresenterBase<VideoControl> implements ImageMenuItem.OnMenuItemClickListener, StyleTag, TimeMenuItem.OnTextItemClickListener, ModeTag {

    public Context   context;
    /**
     * Null while auto-hide is off, that is when setting 400 is 0 or an unknown value; otherwise it
     * holds the countdown that hides the menu.
     */
    public CountDownTimer timer;
    /**
     * Id of the menu being shown; 9 is the root menu, whose rows come from primaryMenuIds.
     */
    public int currentMenu = 9;
    /**
     * Null until initState runs; while it is null, volume reads return 0 and volume writes are
     * skipped.
     */
    public AudioManager audioManager;
    public LinearLayout.LayoutParams         itemLayoutParams;
    /**
     * Path of menu ids from the root at index 0 to the shown menu at stackIndex. Entries above
     * stackIndex keep the last child visited, so refreshMenu can refocus that child's row.
     */
    public int[] menuStack;
    /**
     * Index of the shown menu in menuStack; 0 is the root.
     */
    public int   stackIndex;
    public TextView titleView;
    public ImageView iconView;

    public LinearLayout itemContainer;

    public SettingsMenu(Context context) {
        this.context = context;
        // Starts auto-hide at once by reading the stored timeout through context, so context has
        // to be assigned first, as it is here.
        restartTimer();
    }


    /**
     * Handles a tap on an image row. Id 405 ends the whole process, and 403 opens a password
     * dialog for that row instead of a submenu. Id 301 does nothing, and any other id is pushed as
     * a new submenu and drawn.
     */
    public void onMenuItemSelected(int type) {
        if (type != 405) {
            if (type == 403) {
                DisplayItem displayItem = new DisplayItem();
                displayItem.type = type;
                displayItem.menu = this;
                displayItem.labelRes = MenuResources.getLabelRes(type);
                new PasswordDialog(context, displayItem).show();
            } else if (type != 301) {
                //进入子菜单
                this.stackIndex++;
                // Overwrites whatever id was remembered at this level, so focus memory for deeper
                // levels of the old path no longer matches.
                this.menuStack[this.stackIndex] = type;
                this.currentMenu = type;
                refreshMenu();
            }
            return;
        }
        System.exit(0);
    }

    /**
     * 重新计时
     */
    public final void restartTimer() {
        // Maps the stored exit-time choice to milliseconds: 1 gives 10 s, 2 gives 20 s and 3 gives
        // 30 s. A value of 0, or any other value, turns auto-hide off.
        long duration;
        switch (getItemValue(400)) {
            case 1:
                duration = 10000;
                break;
            case 2:
                duration = 20000;
                break;
            case 3:
                duration = 30000;
                break;
            default:
                duration = 0;
                break;
        }
        // The old timer is cancelled before it is replaced, so two countdowns never run at once.
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With auto-hide off the field is cleared, which makes resetTimer do nothing.
        if (duration == 0) {
            if (this.timer != null) {
                this.timer = null;
            }
            return;
        }
        // The timer ticks every second, but only onFinish acts.
        this.timer = new CountDownTimer(duration, 1000) {

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
                // Without a target there is nothing to hide, so the finished countdown is simply
                // left stopped.
                if (SettingsMenu.this.hasTarget()) {
                    SettingsMenu.this.timer.cancel();
                    SettingsMenu.this.target.hideMenu();
                }
            }
        };
        this.timer.start();
    }


    /**
     * Pushes the deadline back after user input: cancelling and starting again runs the full
     * duration anew. That duration is the one captured by restartTimer, so a new exit-time choice
     * needs restartTimer instead.
     */
    public final void resetTimer() {
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.timer.start();
        }
    }

    /**
     * Gives the text shown beside a row; ids without a summary get an empty string.
     */
    public String getItemSummary(int type) {
        String str;
        switch (type) {
            case 204:
                str = SharedPrefs.getString(this.context, "time_on_time", "06:00");
                break;
            case 205:
                str = SharedPrefs.getString(this.context, "time_off_time", "22:00");
                break;
            case 402:
            case 403:
                // Both password rows show the stored password itself, falling back to the default
                // when none was saved.
                str = SharedPrefs.getString(this.context, "menu_password", "1111");
                break;
            case 301:
                // Free and total space of external storage are each divided by 1024 three times
                // and printed to two decimals in the default locale. For example, 2147483648
                // available bytes becomes 2.00 GB, giving text such as 2.00 GB / 8.00 GB.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long availableBytes = statFs.getAvailableBytes();
                long totalBytes = statFs.getTotalBytes();
                String availableText = String.format(Locale.getDefault(), "%.2f %s", ((float) availableBytes) / 1024.0f / 1024.0f / 1024.0f, "GB");
                String totalText = String.format(Locale.getDefault(), "%.2f %s", ((float) totalBytes) / 1024.0f / 1024.0f / 1024.0f, "GB");
                str = StringUtils.concat3(availableText, " / ", totalText);
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Gives the current value for list, seek-bar and timer settings. Ids not listed give 0, and so
     * does volume before initState has fetched the audio manager.
     */
    public int getItemValue(int type) {
        int value = 0;
        switch (type) {
            case 202:
                //开机重复
                value = SharedPrefs.getInt(this.context, "time_on_repeat", 0);
                break;
            case 203:
                //关机重复
                value = SharedPrefs.getInt(this.context, "time_off_repeat", 0);
                break;
            case 402:
                //打开密码
                value = SharedPrefs.getInt(this.context, "menu_show_password", 1);
                break;
            case 404:
                //图片播放时间
                value = MenuResources.durationsMs.indexOf(SharedPrefs.getLong(this.context, "setting_image_time", 5000L));
                break;
            case 400:
                //菜单退出时间
                value = SharedPrefs.getInt(this.context, "setting_menu_time", 0);
                break;
            case 300:
                //播放模式
                value = SharedPrefs.getInt(this.context, "program_mode", 0);
                break;
            case 100:
                if (this.audioManager != null) {
                    //音量设置
                    value = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    break;
                }
                break;
            case 401:
                value = SharedPrefs.getInt(this.context, "setting_show_time", 0);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Pops one level and redraws, or closes the menu when already at the root. The popped id stays
     * in menuStack, so refreshMenu can focus the row that opened it.
     */
    public void goBack() {
        int index = this.stackIndex;
        if (index > 0) {
            this.stackIndex = index - 1;
            refreshMenu();
        } else if (hasTarget()) {
            // Cancelled before hiding so the countdown cannot call hideMenu again later.
            CountDownTimer countDownTimer = this.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            target.hideMenu();
        }
    }

    /**
     * Must run once titleView, iconView and itemContainer are set, because it ends by drawing the
     * root menu. It also fetches the audio manager that volume rows depend on.
     */
    public void initState() {
        this.stackIndex = 0;
        // A fresh array discards any remembered path and caps the stack depth at four levels.
        this.menuStack = new int[4];
        this.menuStack[this.stackIndex] = 9;
        this.currentMenu = 9;
        // The height is then fixed at 120 px, and this one params object is shared by every row.
        this.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemLayoutParams.height = 120;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        refreshMenu();
    }

    /**
     * 初始化菜单
     */
    public final void refreshMenu() {
        // The shown menu is always read from the stack top, so callers only need to update
        // menuStack and stackIndex before calling.
        this.currentMenu = this.menuStack[this.stackIndex];
        //当前菜单无图标时使用上一级菜单的图标
        int parentIndex = this.stackIndex - 1;
        // The fallback applies only below the root; at the root an icon id of 0 is passed through
        // unchanged.
        if (MenuResources.getIconRes(this.currentMenu) == 0 && parentIndex >= 0) {
            this.iconView.setImageResource(MenuResources.getIconRes(this.menuStack[parentIndex]));
        } else {
            this.iconView.setImageResource(MenuResources.getIconRes(this.currentMenu));
        }
        this.titleView.setText(this.context.getString(MenuResources.getLabelRes(this.currentMenu)));
        this.itemContainer.removeAllViews();
        List<Integer> list = null;
        // A menu id not matched here leaves list null, so the container stays empty and nothing
        // gets focus.
        switch (this.currentMenu) {
            case 200:
                list = MenuResources.repeatMenuIds;
                break;
            case 9:
                list = MenuResources.primaryMenuIds;
                break;
            case 10:
                list = MenuResources.volumeMenuIds;
                break;
            case 11:
                list = MenuResources.powerMenuIds;
                break;
            case 12:
                list = MenuResources.resMenuIds;
                break;
            case 13:
                list = MenuResources.storageMenuIds;
                break;
            case 201:
                list = MenuResources.powerTimeMenuIds;
                break;
        }
        if (list != null) {
            // Each row's class is chosen by its id; an id that belongs to none of the groups below
            // adds no row.
            for (int itemIndex = 0; itemIndex < list.size(); itemIndex++) {
                int menuId = list.get(itemIndex);
                DisplayItem displayItem = new DisplayItem();
                displayItem.type = menuId;
                displayItem.labelRes = MenuResources.getLabelRes(menuId);
                displayItem.menu = this;
                if (menuId == 100) {
                    if (this.audioManager != null) {
                        //设置音量的最大值
                        displayItem.max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Only versions above P query the stream minimum; older ones assume 0.
                        displayItem.min = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? this.audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
                    } else {
                        // Without an audio manager the seek bar gets a 0 to 100 range, though
                        // onItemValueChanged then ignores its changes.
                        displayItem.max = 100;
                        displayItem.min = 0;
                    }
                    SeekBarMenuItem seekBarMenuItem = new SeekBarMenuItem(this.context, displayItem);
                    this.itemContainer.addView(seekBarMenuItem);
                    // Layout params are set after addView, and every row shares the one object
                    // made in initState.
                    seekBarMenuItem.setLayoutParams(this.itemLayoutParams);
                } else if (menuId == 300 || menuId == 202 || menuId == 203 ||
                        menuId == 400 || menuId == 401 || menuId == 402 || menuId == 404) {
                    if (menuId == 202 || menuId == 203) {
                        // Both repeat rows share one option array.
                        displayItem.options = new ArrayList(Arrays.asList(this.context.getResources().getStringArray(R.array.menu_time_power_repeat)));
                    } else if (menuId == 404) {
                        displayItem.options = new ArrayList(Arrays.asList(this.context.getResources().getStringArray(R.array.menu_pro_image_time)));
                    } else if (menuId == 300) {
                        displayItem.options = new ArrayList(Arrays.asList(this.context.getResources().getStringArray(R.array.menu_pro_res_mode)));
                    } else if (menuId == 400) {
                        displayItem.options = new ArrayList(Arrays.asList(this.context.getResources().getStringArray(R.array.menu_setting_menu_time)));
                    } else if (menuId == 401 || menuId == 402) {
                        displayItem.options = new ArrayList(Arrays.asList(this.context.getResources().getStringArray(R.array.menu_on_off)));
                    }
                    ListMenuItem listMenuItem = new ListMenuItem(this.context, displayItem);
                    this.itemContainer.addView(listMenuItem);
                    listMenuItem.setLayoutParams(this.itemLayoutParams);
                } else if (menuId == 301 || menuId == 204 || menuId == 205) {
                    TimeMenuItem timeMenuItem = new TimeMenuItem(this.context, displayItem);
                    this.itemContainer.addView(timeMenuItem);
                    timeMenuItem.setLayoutParams(this.itemLayoutParams);
                    timeMenuItem.setOnTextItemClickListener(this);
                } else if (menuId == 10 || menuId == 11 || menuId == 12 || menuId == 13 ||
                        menuId == 200 || menuId == 201 || menuId == 403 || menuId == 405) {
                    // Image rows lead to submenus or actions and carry their own icon.
                    displayItem.iconRes = MenuResources.getIconRes(menuId);
                    ImageMenuItem imageMenuItem = new ImageMenuItem(this.context, displayItem);
                    this.itemContainer.addView(imageMenuItem);
                    imageMenuItem.setLayoutParams(this.itemLayoutParams);
                    imageMenuItem.setOnMenuItemClickListerner(this);
                }
            }
            // The slot above the top holds the child menu last left through goBack, and that
            // child's row regains focus. For example, at the root with 11 remembered at
            // menuStack[1], the row of type 11 is focused.
            int focusType = this.menuStack[this.stackIndex + 1];
            int childIndex = 0;
            boolean focused = false;
            while (true) {
                if (childIndex >= this.itemContainer.getChildCount()) {
                    break;
                }
                BaseMenuItem baseMenuItem = (BaseMenuItem) this.itemContainer.getChildAt(childIndex);
                if (baseMenuItem.getType() == focusType) {
                    baseMenuItem.requestFocus();
                    focused = true;
                    break;
                }
                childIndex++;
            }
            // When no row matches, the first row takes focus instead.
            if (!focused && this.itemContainer.getChildCount() > 0) {
                this.itemContainer.getChildAt(0).requestFocus();
            }
        }
    }

    /**
     * Applies a value chosen on a list or seek-bar row, after first pushing back the auto-hide
     * deadline.
     */
    public void onItemValueChanged(int type, int value) {
        resetTimer();
        // Volume goes straight to the music stream and is not saved to preferences; it is skipped
        // when there is no audio manager.
        if (type != 100) {
            if (type == 300) {
                //播放模式
                SharedPrefs.putInt(this.context, "program_mode", value);
            } else if (type == 404) {
                //图片播放时间
                // value is an index into durationsMs, in the same order as menu_pro_image_time.
                long durationMs = MenuResources.durationsMs.get(value).longValue();
                SharedPreferences.Editor edit = this.context.getSharedPreferences(SharedPrefs.prefsName, Context.MODE_PRIVATE).edit();
                edit.putLong("setting_image_time", durationMs);
                // commit() writes synchronously, so the new duration is stored before
                // restartPlayback runs.
                edit.commit();
                // Playback is restarted so the new image duration takes effect.
                SettingsMenu.this.target.restartPlayback();
            } else if (type == 202) {
                //开机重复
                SharedPrefs.putInt(this.context, "time_on_repeat", value);
            } else if (type == 203) {
                //关机重复
                SharedPrefs.putInt(this.context, "time_off_repeat", value);
            } else {
                switch (type) {
                    case 400:
                        SharedPrefs.putInt(this.context, "setting_menu_time", value);
                        // The new timeout applies only once restartTimer rebuilds the countdown,
                        // because resetTimer above used the old duration. For example, switching
                        // from choice 1 to choice 3 gives 30 s from now rather than 10 s.
                        restartTimer();
                        return;
                    case 401:
                        SharedPrefs.putInt(this.context, "setting_show_time", value);
                        // Without a target the setting is only saved.
                        if (hasTarget()) {
                            // A value of 1 shows the clock.
                            SettingsMenu.this.target.setClockVisible(value == 1);
                            return;
                        }
                        return;
                    case 402:
                        //密码隐藏
                        SharedPrefs.putInt(this.context, "menu_show_password", value);
                        return;
                    default:
                        return;
                }
            }
        } else if (this.audioManager != null) {
            //音量
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Stores text from time and password rows, after first pushing back the auto-hide deadline.
     */
    public void onItemTextChanged(int type, String str) {
        resetTimer();
        // Only power-on and power-off times fire event 1007 afterwards. A password change returns
        // before the dispatch, and other ids store nothing.
        if (type == 204) {
            //开机时间
            SharedPrefs.putString(this.context, "time_on_time", str);
        } else if (type == 205) {
            //关机时间
            SharedPrefs.putString(this.context, "time_off_time", str);
        } else if (type == 403) {
            //修改密码
            SharedPrefs.putString(this.context, "menu_password", str);
            return;
        } else {
            return;
        }
        EventDispatcher.SingletonHolder.instance.dispatch(1007);
    }
}
