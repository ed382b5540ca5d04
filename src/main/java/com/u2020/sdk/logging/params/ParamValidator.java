/*
 * Gathers the static checks and conversions that run before an SDK call records an event: null,
 * initialization and main-thread guards; id, key and secret resolution, where manifest or channel
 * configuration outranks the caller's argument; and mapping action names to log names.
 * handleActionEvent throttles start events through LocalStore and can trigger
 * SdkCore.reportActivate. The JSON helpers change the caller's object in place, read each known
 * field with a typed getter and write it back, so a field of the wrong type fails. Every failure
 * inside them is rethrown as DataTypeException.
 */
package com.u2020.sdk.logging.params;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.CottonParam.GameAction;
import com.u2020.sdk.logging.error.DataTypeException;
import com.u2020.sdk.logging.error.InitialException;
import com.u2020.sdk.logging.error.InvokeOnMainThreadException;
import com.u2020.sdk.logging.util.ChannelConfigReader;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamValidator {

  /**
   * Returns its argument so the check can wrap an expression inline; a null throws
   * NullPointerException with a fixed message.
   */
  public static <T> T checkNotNull(T elementNeedCheck) {
    return checkNotNull(elementNeedCheck, "Something is NULL");
  }

  public static <T> T checkNotNull(T elementNeedCheck,
      String message) {
    if (elementNeedCheck == null) {
      throw new NullPointerException(message);
    }
    return elementNeedCheck;
  }

  public static void checkInitialized() {
    if (!SdkCore.isInitialized()) {
      throw new InitialException("请先初始化Comber");
    }
  }

  /**
   * Walks the current call stack and returns true only if an
   * Instrumentation.callApplicationOnCreate frame sits anywhere above this call, meaning the call
   * came from inside an Application's onCreate.
   */
  public static boolean isInApplicationOnCreate() {
    StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
    for (StackTraceElement stackTraceElement : stackTraceElements) {
      if (stackTraceElement.getClassName().equals("android.app.Instrumentation")
          && stackTraceElement.getMethodName().equals("callApplicationOnCreate")) {
        return true;
      }
    }
    return false;
  }

  /**
   * The configured game id wins over the argument. Configured 5 with input 7 returns 5; configured
   * 0 with input 7 returns 7; if neither is positive, InitialException carries the caller's
   * message.
   */
  public static int ensureGameId(Context context,
      int inputGameId,
      String message) {
    int gameId = ChannelConfigReader.getGameId(context);
    if (gameId > 0) {
      return gameId;
    } else if (inputGameId > 0) {
      return inputGameId;
    } else {
      throw new InitialException(message);
    }
  }

  public static int checkPositiveId(int id, String message) {
    if (id > 0) {
      return id;
    } else {
      throw new InitialException(message);
    }
  }

  /**
   * Uses the same priority as ensureGameId: a positive configured agent id first, then a positive
   * argument, otherwise InitialException.
   */
  public static int ensureAgentId(Context context, int agentId, String message) {
    int configuredAgentId = (int) ChannelConfigReader.getAgentId(context);
    if (configuredAgentId > 0) {
      return configuredAgentId;
    } else if (agentId > 0) {
      return agentId;
    } else {
      throw new InitialException(message);
    }
  }

  public static int ensureSiteId(Context context, int siteId, String message) {
    int configuredSiteId = (int) ChannelConfigReader.getSiteId(context);
    if (configuredSiteId > 0) {
      return configuredSiteId;
    } else if (siteId > 0) {
      return siteId;
    } else {
      throw new InitialException(message);
    }
  }

  /**
   * The COMBER_APP_KEY metadata value beats the argument; TextUtils.isEmpty treats null and ""
   * alike as missing, so both falling through throws.
   */
  public static String ensureAppKey(Context context, String appKey, String message) {
    String s = ChannelConfigReader.getMetaDataString(context, "COMBER_APP_KEY");
    if (!TextUtils.isEmpty(s)) {
      return s;
    } else if (!TextUtils.isEmpty(appKey)) {
      return appKey;
    } else {
      throw new InitialException(message);
    }
  }

  public static String ensureAppSecret(Context context, String appSecret, String message) {
    String s = ChannelConfigReader.getMetaDataString(context, "COMBER_APP_SECRET");
    if (!TextUtils.isEmpty(s)) {
      return s;
    } else if (!TextUtils.isEmpty(appSecret)) {
      return appSecret;
    } else {
      throw new InitialException(message);
    }
  }

  /**
   * Only logs a warning; the caller goes on whether or not the permissions are held.
   */
  public static void warnIfPermissionNotGranted(Context context, String warnMemo) {
    if (!DeviceUtils.hasRequiredPermissions(context)) {
      SdkLog.warn(warnMemo);
    }
  }

  /**
   * Compares the main looper's thread with the calling thread, so any call made on the UI thread
   * fails at once.
   */
  public static void errorIfInvokeOnMainThread() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      throw new InvokeOnMainThreadException();
    }
  }

  public static boolean isMainProcess(Context context) {
    return DeviceUtils.isMainProcess(context);
  }

  /**
   * Several actions can share one log name, as onStart and onActivate do. Any action not listed,
   * null included, falls to the custom log, which isCustomAction relies on.
   */
  public static String mapActionToLogName(String action) {
    if ("onStart".equals(action) || "onActivate".equals(action)) {
      return "ods_device_action_log";
    } else if ("onRegister".equals(action)) {
      return "ods_uid_reg_log";
    } else if ("onLogin".equals(action)) {
      return "ods_uid_login_log";
    } else if ("onBind".equals(action)) {
      return "ods_user_info_log";
    } else if ("onGameAction".equals(action)) {
      return "ods_game_behavior_log";
    } else if ("onCheckout".equals(action)
        || "onViewPayment".equals(action)
        || "onAddPaymentChannel".equals(action)
        || "onPurchase".equals(action)) {
      return "ods_pay_order_log";
    } else if ("onTattoo".equals(action)) {
      return "ods_is_simulator_log";
    } else if ("onView".equals(action)) {
      return "ods_sdk_step_log";
    } else {
      return "ods_platform_custom_log";
    }
  }

  /**
   * Returns false to reject an event. onStart needs action_id 2 and onActivate needs action_id 1;
   * optInt gives 0 for a missing key, so a missing id is rejected. Any other action passes
   * unchanged.
   */
  public static boolean handleActionEvent(Context context, String action, JSONObject attachment) {
    if ("onStart".equals(action)) {
      if (attachment == null || attachment.optInt("action_id") != 2) {
        SdkLog.warn("onStart参数不合法");
        return false;
      }
      // true once more than 30 seconds have passed since the last recorded start
      if (LocalStore.hasActionIntervalPassed(context)) {
        SdkLog.info("距离上次启动时间超过30秒");
        LocalStore.saveActionStartTime(context);
        // From API 23, phone permissions are granted at runtime, so activation is reported only if
        // they are held; the event is still accepted when they are not.
        if (Build.VERSION.SDK_INT >= 23) {
          if (DeviceUtils.checkPermissions(context, DeviceUtils.PHONE_PERMISSIONS)) {
            SdkCore.reportActivate();
          }
        } else {
          SdkCore.reportActivate();
        }
      } else {
        // A throttled start leaves the saved start time unchanged, so the window keeps counting
        // from the last accepted start.
        SdkLog.warn("频繁的启动行为上报");
        SdkLog.info("距离上次启动时间未超过30秒");
        return false;
      }
    } else if ("onActivate".equals(action)) {
      if (attachment == null || attachment.optInt("action_id") != 1) {
        SdkLog.warn("onActivate参数不合法");
        return false;
      }
      LocalStore.isActivationPending(context);
    }
    return true;
  }

  public static boolean isActivated(Context context) {
    return LocalStore.isActivated(context);
  }

  @WorkerThread
  public static void reportLoginInfo(Context context, String action) {
    if ("onLogin".equals(action)) {
      // A null store skips the update. uid and user_name are null when nothing has been saved.
      ParamStore params = SdkCore.getParams();
      if (params != null) {
        params.put("uid", LocalStore.getUid(context));
        params.put("user_name", LocalStore.getUserName(context));
      }
    }
  }

  /**
   * Only custom actions are changed. With action "onFoo", the attachment gains custom_type "onFoo"
   * and action_time set to the current seconds, and the method returns true; "onLogin" leaves the
   * attachment unchanged and returns false.
   */
  public static boolean tryAddCustomFields(@NonNull String action,
      @NonNull JSONObject attachment) throws JSONException {
    boolean isCustomAction = isCustomAction(action);
    if (isCustomAction) {
      attachment.putOpt("custom_type", action);
      attachment.put("action_time", DefaultParamStore.Constants.currentTimeSeconds());
    }
    return isCustomAction;
  }

  public static boolean isCustomAction(@NonNull String action) {
    return "ods_platform_custom_log".equals(mapActionToLogName(action));
  }

  /**
   * Each known field that is present is read with getString and stored back as that string. A read
   * failure, or a null object, becomes DataTypeException; an object with no keys returns false.
   */
  public static boolean validateUserFields(JSONObject jsonObject) {
    try {
      if (jsonObject.has("uid")) {
        String uid = jsonObject.getString("uid");
        jsonObject.put("uid", uid);
      }
      if (jsonObject.has("user_name")) {
        String userName = jsonObject.getString("user_name");
        jsonObject.put("user_name", userName);
      }
      if (jsonObject.has("true_name")) {
        String trueName = jsonObject.getString("true_name");
        jsonObject.put("true_name", trueName);
      }
      if (jsonObject.has("id_card")) {
        String idCard = jsonObject.getString("id_card");
        jsonObject.put("id_card", idCard);
      }
      if (jsonObject.has("email")) {
        String email = jsonObject.getString("email");
        jsonObject.put("email", email);
      }
      if (jsonObject.has("qq")) {
        String qq = jsonObject.getString("qq");
        jsonObject.put("qq", qq);
      }
      if (jsonObject.has("phone_number")) {
        String phoneNumber = jsonObject.getString("phone_number");
        jsonObject.put("phone_number", phoneNumber);
      }
    } catch (Exception e) {
      throw new DataTypeException(e.getMessage());
    }
    return jsonObject.length() != 0;
  }

  /**
   * A null input becomes a new empty object; otherwise the caller's object is changed and
   * returned. Numeric fields must read as their numeric type, or DataTypeException is thrown.
   */
  public static JSONObject normalizeRoleInfo(JSONObject userInfo) {
    JSONObject normalized;
    try {
      normalized = userInfo == null ? new JSONObject() : userInfo;
      if (normalized.has("server_id")) {
        // server_id is the only field that may fall back instead of failing. {"server_id":"s1"}
        // cannot be read as a long, so it becomes {"server_id_str":"s1"} with server_id removed.
        try {
          long serverId = normalized.getLong("server_id");
          normalized.putOpt("server_id", serverId);
        } catch (Exception e) {
          String serverId = normalized.getString("server_id");
          normalized.putOpt("server_id_str", serverId);
          normalized.remove("server_id");
        }
      }
      if (normalized.has("server_name")) {
        String serverName = normalized.getString("server_name");
        normalized.putOpt("server_name", serverName);
      }
      if (normalized.has("role_name")) {
        String roleName = normalized.getString("role_name");
        normalized.putOpt("role_name", roleName);
      }
      if (normalized.has("role_id")) {
        String roleId = normalized.getString("role_id");
        normalized.putOpt("role_id", roleId);
      }
      if (normalized.has("role_level")) {
        int roleLevel = normalized.getInt("role_level");
        normalized.putOpt("role_level", roleLevel);
      }
      if (normalized.has("role_create_time")) {
        long roleCreateTime = normalized.getLong("role_create_time");
        normalized.putOpt("role_create_time", roleCreateTime);
      }
      if (normalized.has("role_career")) {
        String career = normalized.getString("role_career");
        normalized.putOpt("role_career", career);
      }
      if (normalized.has("role_sex")) {
        int roleSex = normalized.getInt("role_sex");
        // A role_sex of 3 throws here, and the outer catch rethrows it as a new DataTypeException
        // with the same message.
        if (roleSex != 1 && roleSex != 2) {
          throw new DataTypeException("ROLE_SEX应为1(男)或2(女)");
        }
        normalized.put("role_sex", roleSex);
      }
      if (normalized.has("vip_level")) {
        int vipLevel = normalized.getInt("vip_level");
        normalized.putOpt("vip_level", vipLevel);
      }
      if (normalized.has("fight")) {
        long fight = normalized.getLong("fight");
        normalized.putOpt("fight", fight);
      }
      if (normalized.has("remain_currency")) {
        long remainCurrency = normalized.getLong("remain_currency");
        normalized.putOpt("remain_currency", remainCurrency);
      }
      if (normalized.has("cp_order_id")) {
        String cpOrderId = normalized.getString("cp_order_id");
        normalized.putOpt("cp_order_id", cpOrderId);
      }
    } catch (Exception e) {
      throw new DataTypeException(e.getMessage());
    }
    return normalized;
  }

  /**
   * Role fields are normalized first, so a null input reaches this check as an empty object and
   * fails for the missing action_id. The id must lie between GameAction.SELECT_SERVER and
   * GameAction.DEFINED_EVENT inclusive; DEFINED_EVENT also requires event_type.
   */
  public static JSONObject validateActionParams(JSONObject jsonObject) {
    JSONObject normalized = normalizeRoleInfo(jsonObject);
    try {
      if (normalized.has("action_id")) {
        int actionId = normalized.getInt("action_id");
        if (actionId >= GameAction.SELECT_SERVER && actionId <= GameAction.DEFINED_EVENT) {
          if (actionId == GameAction.DEFINED_EVENT) {
            if (normalized.has("event_type")) {
              String eventType = normalized.getString("event_type");
              normalized.putOpt("event_type", eventType);
            } else {
              throw new DataTypeException("EVENT_TYPE necessary is needed when ACTION_ID is 6");
            }
          }
          normalized.putOpt("action_id", actionId);
          if (normalized.has("action_param")) {
            String actionParam = normalized.getString("action_param");
            // throws if action_param is not a JSON object string
            new JSONObject(actionParam);
            // action_param stays stored as the original string and is not replaced by the parsed
            // object.
            normalized.putOpt("action_param", actionParam);
          }
        } else {
          throw new DataTypeException("ACTION_ID is out of index");
        }
      } else {
        throw new DataTypeException("ACTION_ID necessary is needed");
      }
    } catch (Exception e) {
      throw new DataTypeException(e.getMessage());
    }
    return normalized;
  }

  /**
   * Changes the caller's object in place. pay_money must read as a double, and the other fields
   * are stored back as strings; a null object or a failed read ends in DataTypeException.
   */
  public static JSONObject normalizePaymentInfo(JSONObject jsonObject) {
    try {
      if (jsonObject.has("product_id")) {
        String productId = jsonObject.getString("product_id");
        jsonObject.putOpt("product_id", productId);
      }
      if (jsonObject.has("product_name")) {
        String productName = jsonObject.getString("product_name");
        jsonObject.putOpt("product_name", productName);
      }
      if (jsonObject.has("product_desc")) {
        String productDesc = jsonObject.getString("product_desc");
        jsonObject.putOpt("product_desc", productDesc);
      }
      if (jsonObject.has("pay_money")) {
        double payMoney = jsonObject.getDouble("pay_money");
        jsonObject.putOpt("pay_money", payMoney);
      }
      if (jsonObject.has("order_id")) {
        String orderId = jsonObject.getString("order_id");
        jsonObject.putOpt("order_id", orderId);
      }
      if (jsonObject.has("cp_order_id")) {
        String cpOrderId = jsonObject.getString("cp_order_id");
        jsonObject.putOpt("cp_order_id", cpOrderId);
      }
    } catch (Exception e) {
      throw new DataTypeException(e.getMessage());
    }
    return jsonObject;
  }

  /**
   * Uses substring matching, so a tag holding either the action name or its log name counts as a
   * tattoo log, even when other text surrounds it.
   */
  public static boolean isNotTattooLog(@NonNull String tag) {
    return (!tag.contains("onTattoo") && !tag.contains("ods_is_simulator_log"));
  }
}
