/*
 * Static tables for a menu: a list of durations in milliseconds, lists of menu ids grouped by
 * submenu, and two lookups that turn a menu id into an icon or a string resource id. The lists are
 * public, static and mutable, so every reader shares one copy. Any id from these lists can be
 * passed to getLabelRes, but only ids 9 to 13 have icons.
 */
package app.config;

import com.android.pumpkinplayer.R;

import java.util.ArrayList;
import java.util.List;

public class MenuResources {

  /**
   * Seven durations in milliseconds, from 3000 to 20000; the long cast on the first factor makes
   * each product a long for the list.
   */
  public static List<Long> durationsMs = new ArrayList<Long>();
  static {
    durationsMs.add((long) 3 * 1000);
    durationsMs.add((long) 4 * 1000);
    durationsMs.add((long) 5 * 1000);
    durationsMs.add((long) 6 * 1000);
    durationsMs.add((long) 8 * 1000);
    durationsMs.add((long) 10 * 1000);
    durationsMs.add((long) 20 * 1000);
  }

  public static List<Integer> primaryMenuIds = new ArrayList<Integer>();
  static {
    primaryMenuIds.add(10);                                               // 声音
    primaryMenuIds.add(13);                                               // 设置
  }

  public static List<Integer> volumeMenuIds = new ArrayList<Integer>();
  static {
    volumeMenuIds.add(100);                                                // 声音调节
  }

  public static List<Integer> powerMenuIds = new ArrayList<Integer>();
  static {
    powerMenuIds.add(200);                                                 // 定时开机
    powerMenuIds.add(201);                                                 // 定时关机
  }

  public static List<Integer> repeatMenuIds = new ArrayList<Integer>();
  static {
    repeatMenuIds.add(202);                                         // 重复
    repeatMenuIds.add(204);                                         // 时间
  }

  /**
   * Ids 203 and 205 get the same labels as 202 and 204 in getLabelRes, so both pairs show the same
   * text.
   */
  public static List<Integer> powerTimeMenuIds = new ArrayList<Integer>();
  static {
    powerTimeMenuIds.add(203);                                      // 重复
    powerTimeMenuIds.add(205);                                      // 时间
  }

  public static List<Integer> resMenuIds = new ArrayList<Integer>();
  static {
    resMenuIds.add(300);                                                    // 分辨力模式设置
    resMenuIds.add(301);                                                    // 存储
  }

  public static List<Integer> storageMenuIds = new ArrayList<Integer>();
  static {
    storageMenuIds.add(400);                                         // 菜单显示时间设置
    storageMenuIds.add(401);                                         // 显示时间
    storageMenuIds.add(404);                                   // 图片切换时间
    storageMenuIds.add(405);                                              // 退出
  }

  /**
   * Returns a mipmap resource id for ids 9 to 13, with 9 and 13 sharing one icon; any other id,
   * such as 100, gives 0, which is not a valid Android resource id.
   */
  public static int getIconRes(int mid) {
    switch (mid) {
      case 9:
        return R.mipmap.icon_setting;
      case 10:
        return R.mipmap.icon_voice;
      case 11:
        return R.mipmap.icon_time;
      case 12:
        return R.mipmap.icon_pro;
      case 13:
        return R.mipmap.icon_setting;
      default:
        return 0;
    }
  }

  /**
   * Returns a string resource id for the given id. Ids 402 and 403 have labels although no list
   * here holds them. Any unmatched id, such as 999, falls through to the same label as 9 and 13.
   */
  public static int getLabelRes(int mid) {
    switch (mid) {
      case 9:
        return R.string.str_menu_setting;
      case 10:
        return R.string.str_menu_sound;
      case 100:
        return R.string.str_menu_sound_volume;
      case 11:
        return R.string.str_menu_time;
      case 200:
        return R.string.str_menu_time_power_on;
      case 201:
        return R.string.str_menu_time_power_off;
      case 202:
      case 203:
        return R.string.str_menu_time_repeat;
      case 204:
      case 205:
        return R.string.str_menu_time_power_time;
      case 12:
        return R.string.str_menu_pro;
      case 300:
        return R.string.str_menu_pro_res_mode;
      case 301:
        return R.string.str_menu_pro_storage;
      case 13:
        return R.string.str_menu_setting;
      case 400:
        return R.string.str_menu_settings_menu_time;
      case 401:
        return R.string.str_menu_settings_show_time;
      case 402:
        return R.string.str_menu_settings_show_pwd;
      case 403:
        return R.string.str_menu_settings_modify_pwd;
      case 404:
        return R.string.str_menu_settings_image_time;
      case 405:
        return R.string.str_menu_settings_exit;
      default:
        break;
    }

    return R.string.str_menu_setting;
  }
}
