/*
 * Turns game lifecycle and payment calls into JSON payloads stamped with the current time in
 * seconds, then hands them to SdkCore. Most methods call dispatchLifecycle before reportAction and
 * pass both the same JSONObject instance. Payment methods start from the caller's optional object
 * as returned by ParamValidator.normalizeRoleInfo, then overwrite the fields they own. Every
 * method except onLine wraps its work in a catch that logs through SdkLog, so a failure drops that
 * report without reaching the game.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.CottonParam.Action;
import com.u2020.sdk.logging.CottonParam.OrdStat;
import com.u2020.sdk.logging.params.DefaultParamStore;
import com.u2020.sdk.logging.params.ParamValidator;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.SdkLog;

import org.json.JSONObject;

/**
 * 数据收集类
 *
 */
@Keep
public class CottonHelper {

    @Keep
    public static void onStart() {

        try {
            JSONObject param = new JSONObject();
            param.put("action_time", DefaultParamStore.Constants.currentTimeSeconds());
            // Both calls below receive this same JSONObject instance.
            param.put("action_id", 2);

            SdkCore.dispatchLifecycle(CottonParam.Action.START, param);
            SdkCore.reportAction(CottonParam.Action.START, param);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onStart", e);
        }
    }

    @Keep
    public static void onRegister(String uid, String account, @CottonParam.RegType int regType) {

        try {
            // The user info is stored before either the register or the follow-up login event is
            // reported.
            SdkCore.saveUserInfo(uid, account);

            JSONObject param = new JSONObject();
            // One reading is reused, so a register at second T yields reg_time T in the REGISTER
            // event and both login_time T and reg_time T in the LOGIN event.
            long curTimeS = DefaultParamStore.Constants.currentTimeSeconds();
            param.put("reg_time", curTimeS);
            param.put("reg_type", regType);

            SdkCore.dispatchLifecycle(CottonParam.Action.REGISTER, param);
            SdkCore.reportAction(CottonParam.Action.REGISTER, param);

            // 注册后同时上报登录事件
            param = new JSONObject();
            param.put("login_time", curTimeS);
            param.put("reg_time", curTimeS);

            // The follow-up LOGIN goes only to reportAction, so lifecycle listeners are told about
            // REGISTER alone.
            SdkCore.reportAction(Action.LOGIN, param);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onRegister", e);
        }
    }

    @Keep
    public static void onLogin(String uid, String account) {

        try {
            JSONObject param = new JSONObject();
            param.put("login_time", DefaultParamStore.Constants.currentTimeSeconds());

            SdkCore.saveUserInfo(uid, account);

            SdkCore.dispatchLifecycle(CottonParam.Action.LOGIN, param);
            SdkCore.reportAction(CottonParam.Action.LOGIN, param);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onLogin", e);
        }
    }

    @Keep
    public static void onLine(boolean isLineUp) {

        // Unlike the other methods there is no try/catch here, so anything reportOnline throws
        // reaches the caller.
        SdkCore.reportOnline(isLineUp);
    }

    @Keep
    public static void onBind(@NonNull JSONObject extraParam) {

        try {
            ParamValidator.checkNotNull(extraParam);
            // 其他数据检查
            if (ParamValidator.validateUserFields(extraParam)) {
                SdkCore.reportAction(Action.BIND, extraParam);
            }

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onBind", e);
        }
    }

    @Keep
    public static void onGameAction(@NonNull JSONObject gameParam) {

        try {
            ParamValidator.checkNotNull(gameParam);
            // The validator's return value replaces the caller's object, and every later put goes
            // onto what it returned.
            gameParam = ParamValidator.validateActionParams(gameParam);

            // action_time is added after validation, so the validator never sees it.
            gameParam.put("action_time", DefaultParamStore.Constants.currentTimeSeconds());

            SdkCore.dispatchLifecycle(CottonParam.Action.PLAY, gameParam);
            // getInt throws JSONException when action_id is missing or not numeric.
            // dispatchLifecycle has already run by then, and the exception is caught below without
            // any report. Id 6 goes to reportCustomEvent, and ids such as 1 to 5 go to
            // reportAction.
            if (gameParam.getInt("action_id") == CottonParam.GameAction.DEFINED_EVENT) {
                SdkCore.reportCustomEvent(Action.PLAY, gameParam);
            } else {
                SdkCore.reportAction(Action.PLAY, gameParam);
            }

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onGameAction", e);
        }
    }

    //================================Checkout=================================
    @Keep
    public static void onCheckout(String productId, String productName, String productDesc,
                                  float payMoney, String orderId) {

        // The short form passes a null gameParam, which normalizeRoleInfo receives.
        onCheckout(productId, productName, productDesc, payMoney, orderId, null);
    }

    @Keep
    public static void onCheckout(String productId, String productName, String productDesc,
                                  float payMoney, String orderId, @Nullable JSONObject gameParam) {

        try {

            // Its result is used directly; a null return would throw NullPointerException at the
            // next put, which is logged, and nothing is reported.
            gameParam = ParamValidator.normalizeRoleInfo(gameParam);

            gameParam.put("pay_time", DefaultParamStore.Constants.currentTimeSeconds());

            // putOpt skips a null value, so null product fields are left out. put with a null
            // order_id removes any order_id the caller supplied.
            gameParam.putOpt("product_id", productId);
            gameParam.putOpt("product_name", productName);
            gameParam.putOpt("product_desc", productDesc);
            // The float widens to double, so 6.0f is sent as 6.0 but 0.1f as 0.10000000149011612.
            gameParam.put("pay_money", payMoney);
            gameParam.put("order_id", orderId);
            // Status 11 marks order creation.
            gameParam.put("order_status_id", OrdStat.CREATION);

            //通知生命周期回调事件
            SdkCore.dispatchLifecycle(Action.CHECKOUT, gameParam);
            SdkCore.reportAction(Action.CHECKOUT, gameParam);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onCheckout", e);
        }
    }

    @Keep
    public static void onViewPayment(@Nullable JSONObject gameParam) {

        try {

            gameParam = ParamValidator.normalizeRoleInfo(gameParam);
            // Only the view-payment and payment-channel reports run normalizePaymentInfo, because
            // checkout and purchase write the product fields themselves.
            gameParam = ParamValidator.normalizePaymentInfo(gameParam);

            gameParam.put("pay_time", DefaultParamStore.Constants.currentTimeSeconds());
            // Status 12 marks the payment page.
            gameParam.put("order_status_id", OrdStat.PAY_VIEW);

            SdkCore.reportAction(Action.VIEW_PAYMENT, gameParam);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onViewPayment", e);
        }
    }

    @Keep
    public static void onAddPaymentChannel(int payWayId, @Nullable JSONObject gameParam) {

        try {

            gameParam = ParamValidator.normalizeRoleInfo(gameParam);
            gameParam = ParamValidator.normalizePaymentInfo(gameParam);

            gameParam.put("pay_time", DefaultParamStore.Constants.currentTimeSeconds());
            gameParam.put("pay_way_id", payWayId);
            // Status 13 marks channel selection, and pay_way_id records the chosen channel.
            gameParam.put("order_status_id", OrdStat.PAY_CHANNEL);

            SdkCore.reportAction(Action.ADD_PAYMENT_CHANNEL, gameParam);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onAddPaymentChannel", e);
        }
    }

    @Keep
    public static void onPurchase(String productId, String productName, String productDesc,
                                  float payMoney, String orderId, int payWayId, boolean isSuccess, String orderReason) {

        onPurchase(productId, productName, productDesc,
                payMoney, orderId, payWayId, isSuccess, orderReason, null);
    }

    @Keep
    public static void onPurchase(String productId, String productName, String productDesc,
                                  float payMoney, String orderId, int payWayId, boolean isSuccess,
                                  String orderReason, @Nullable JSONObject gameParam) {

        try {

            gameParam = ParamValidator.normalizeRoleInfo(gameParam);

            gameParam.put("pay_time", DefaultParamStore.Constants.currentTimeSeconds());

            gameParam.putOpt("product_id", productId);
            gameParam.putOpt("product_name", productName);
            gameParam.putOpt("product_desc", productDesc);
            gameParam.put("pay_money", payMoney);
            gameParam.put("order_id", orderId);
            gameParam.put("pay_way_id", payWayId);
            // Success maps to 1 and failure to 14.
            gameParam.put("order_status_id", isSuccess ? OrdStat.SUCCESS : OrdStat.FAILURE);
            // The remark is omitted when orderReason is null.
            gameParam.putOpt("remark", orderReason);

            //通知生命周期回调事件
            SdkCore.dispatchLifecycle(Action.PURCHASE, gameParam);
            SdkCore.reportAction(Action.PURCHASE, gameParam);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onPurchase", e);
        }
    }

    /**
     * @param actionId 统计的事件ID
     */
    @Keep
    public static void onView(int actionId) {

        try {
            JSONObject param = new JSONObject();
            // The keys carry an sdk_ prefix and the event goes to reportCustomEvent under
            // "onView", the same string as Action.VIEW. No lifecycle dispatch happens.
            param.put("sdk_action_id", actionId);
            param.put("sdk_action_time", DefaultParamStore.Constants.currentTimeSeconds());

            SdkCore.reportCustomEvent("onView", param);

        } catch (Exception e) {
            SdkLog.error("CottonHelper failed onBind", e);
        }
    }
}
