/*
 * Keeps the SDK's persistent state in three preference files through PreferenceHelper: the last
 * start time and media site id in one, uid and user name in a second, and the activation and
 * tattoo flags in a third. Callers read and write each value through a matched getter and setter.
 * The string getters turn an empty or never-saved value into null, so callers only need a null
 * test. hasActionIntervalPassed depends on saveActionStartTime having recorded the previous start;
 * until that happens, the stored default of zero makes the interval look long.
 */
package com.u2020.sdk.logging.params;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.PreferenceHelper;

public class LocalStore {

  private static final String ODS_PREF_NAME = "comber_ods";
  private static final String USR_PREF_NAME = "comber_usr";
  private static final String STAT_PREF_NAME = "comber_stat";

  private static final String TATTOO_KEY = "tattoo";
  private static final String ACTIVATION_KEY = "activation";
  private static final String ACTION_START_TIME_KEY = "action_start_time";
  private static final String UID_KEY = "uid_str";
  private static final String USER_NAME_KEY = "user_name";
  private static final String MEDIA_SITE_ID_KEY = "media_site_id";

  /**
   * Records the current time in seconds as the start of a new 30-second window;
   * hasActionIntervalPassed measures from this value.
   */
  public static void saveActionStartTime(Context context) {
    PreferenceHelper.putValue(context, ODS_PREF_NAME, ACTION_START_TIME_KEY,
        DefaultParamStore.Constants.currentTimeSeconds());
  }

  /**
   * If the saved start is 1000 seconds, a current time of 1031 gives 31 and returns true, while
   * 1030 gives 30 and returns false; with nothing saved, the default 0 makes the first call return
   * true.
   */
  public static boolean hasActionIntervalPassed(Context context) {
    long actionStartTime =
        (long) PreferenceHelper.getValue(context, ODS_PREF_NAME, ACTION_START_TIME_KEY, 0L);
    long interval = DefaultParamStore.Constants.currentTimeSeconds() - actionStartTime;
    return interval > 30L;
  }

  public static boolean isActivated(Context context) {
    return (boolean) PreferenceHelper.getValue(context, STAT_PREF_NAME, ACTIVATION_KEY, false);
  }

  /**
   * Reads the same key as isActivated: true while the key is absent or false.
   */
  public static boolean isActivationPending(Context context) {
    return !PreferenceHelper.getBoolean(context, STAT_PREF_NAME, ACTIVATION_KEY, false);
  }

  public static void saveUid(Context context, String uid) {
    PreferenceHelper.putValue(context, USR_PREF_NAME, UID_KEY, uid);
  }

  /**
   * An empty or never-saved uid comes back as null, not as an empty string.
   */
  public static String getUid(Context context) {
    String uid = (String) PreferenceHelper.getValue(context, USR_PREF_NAME, UID_KEY, "");
    return TextUtils.isEmpty(uid) ? null : uid;
  }

  public static void saveUserName(Context context, String userName) {
    PreferenceHelper.putValue(context, USR_PREF_NAME, USER_NAME_KEY, userName);
  }

  public static String getUserName(Context context) {
    String name = (String) PreferenceHelper.getValue(context, USR_PREF_NAME, USER_NAME_KEY, "");
    return TextUtils.isEmpty(name) ? null : name;
  }

  public static boolean isTattooed(Context context) {
    return (boolean) PreferenceHelper.getValue(context, STAT_PREF_NAME, TATTOO_KEY, false);
  }

  public static void setTattooed(Context context, boolean tattooed) {
    PreferenceHelper.putValue(context, STAT_PREF_NAME, TATTOO_KEY, tattooed);
  }

  public static String getMediaSiteId(Context context) {
    String siteId = (String) PreferenceHelper.getValue(context, ODS_PREF_NAME, MEDIA_SITE_ID_KEY, "");
    return TextUtils.isEmpty(siteId) ? null : siteId;
  }

  public static void saveMediaSiteId(Context context, String siteId) {
    PreferenceHelper.putValue(context, ODS_PREF_NAME, MEDIA_SITE_ID_KEY, siteId);
  }
}
