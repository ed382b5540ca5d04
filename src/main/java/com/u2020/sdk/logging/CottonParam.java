/*
 * Constants that callers use with CottonHelper. Action holds the event names sent to SdkCore, and
 * Key holds JSON field names for user, role, game-action and payment data. Value is a table of
 * numeric ids for SDK screen and button events. RegType, GameAction and OrdStat group the integer
 * codes that CottonHelper writes as reg_type, action_id and order_status_id. The three annotation
 * types use CLASS retention and only hold int constants, so parameters marked with them accept any
 * int.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据收集参数，含必填参数, 定义数据收集的事件，事件参数等信息
 *
 */

@Keep
public class CottonParam {

    /**
     * Each string is the event name SdkCore receives and matches its CottonHelper method name.
     * Changing a value changes the reported event name.
     */
    @Keep
    public static class Action {

        /**
         * onStart uses this name for both dispatchLifecycle and reportAction.
         */
        public static final String START = "onStart";// CottonHelper#onStart
        public static final String REGISTER = "onRegister"; // CottonHelper#onRegister
        public static final String LOGIN = "onLogin";    // CottonHelper#onLogin

        public static final String BIND = "onBind";     // CottonHelper#onBind
        /**
         * The same name labels both ordinary and custom game actions; only the SdkCore route
         * differs.
         */
        public static final String PLAY = "onGameAction";    // CottonHelper#onGameAction
        public static final String CHECKOUT = "onCheckout";          // CottonHelper#onCheckout
        public static final String VIEW_PAYMENT = "onViewPayment";   // CottonHelper#onViewPayment
        public static final String ADD_PAYMENT_CHANNEL = "onAddPaymentChannel"; // CottonHelper#onAddPaymentChannel
        public static final String PURCHASE = "onPurchase";     // CottonHelper#onPurchase
        /**
         * CottonHelper.onView passes the literal "onView" rather than this constant, so the two
         * must stay equal by hand.
         */
        public static final String VIEW = "onView";     // CottonHelper#onView

    }

    /**
     * JSON field names. CottonHelper writes product_id, product_name, product_desc, pay_money,
     * order_id and action_id as literals, so renaming a constant here does not change what those
     * methods send.
     */
    @Keep
    public static final class Key {
        //常规数据key
        public static final String UID = "uid";    //Integer    用户ID号，长度0-32;使用“小程序”登录时，不允许为NULL
        public static final String ACCOUNT = "user_name";    //String    账号名称，长度0-21
        public static final String TRUE_NAME = "true_name";  //String    真实姓名，长度0-16
        public static final String ID_CARD = "id_card";      //String    身份证号码，长度0-18
        public static final String EMAIL = "email";       //String    无
        public static final String QQ = "qq";          //String    QQ号码，长度5-12长度，必须全是数字
        public static final String PHONE = "phone_number";    //String    手机号码;注意要传字符串而非数字，长度11位，必须全是数字

        /**
         * The stated range of 1 to 5,000,000,000 goes past Integer.MAX_VALUE (2,147,483,647), so
         * high ids have to be put as a long.
         */
        public static final String SERVER_ID = "server_id";     //Integer    游戏区服id，取值1至50亿
        public static final String SERVER_ID_STR = "server_id_str"; //String    游戏字符区服id，用于兼容数字区服id不适用的情况，与数字区服id同时传入时，优先使用前者
        public static final String SERVER_NAME = "server_name";    //String    区服名称
        public static final String ROLE_NAME = "role_name";     //String    角色名称,长度1-32
        /**
         * Like UID, this is a string key; its value type is whatever the caller puts.
         */
        public static final String ROLE_ID = "role_id";       //String    角色uid,长度0-32
        public static final String ROLE_LEVEL = "role_level";    //Integer    角色等级
        public static final String ROLE_CREATE_TIME = "role_create_time";    //DateString    角色创建时间(格式yyyy-MM-dd HH:mm:ss)
        public static final String ROLE_CAREER = "role_career";    //String    职业，X型，必须与游戏CP商定
        public static final String ROLE_SEX = "role_sex";     //String    角色性别 “男”/“女”
        public static final String VIP = "vip_level";    //Integer    游戏维度vip等级
        public static final String FIGHT = "fight";    //Integer    角色战斗力
        public static final String REMAIN_CURRENCY = "remain_currency";    //Integer    剩余游戏币

        //游戏行为
        public static final String ACTION_ID = "action_id";    //Integer    游戏操作id，取值说明：1：选服，2：创角，3：进入游戏，4：升级，5：退出游戏
        public static final String EVENT_TYPE = "event_type";    //Integer 字段为预留字段，暂时不用传值。
        public static final String ACTION_PARAM = "action_param";    //String    当前游戏操作id值为3，4，5、6时必传，为上面的参数个数，格式为k,v形式，由cp直接给出说明，如游戏中共有3个副本线路，取值为1,2,3，用key:value 来区分；

        //游戏支付
        public static final String PRODUCT_ID = "product_id";    //String    Y    商品ID
        public static final String PRODUCT_NAME = "product_name";    //String    Y    商品名称
        public static final String PRODUCT_DESC = "product_desc";    //String    Y    商品描述
        /**
         * CottonHelper writes this from a float parameter, which JSONObject stores widened to
         * double.
         */
        public static final String PAY_MONEY = "pay_money";    //Float    Y    支付金额，以元为单位
        public static final String ORDER_ID = "order_id";    //String    Y    订单号，SDK的订单id
        /**
         * No CottonHelper payment method writes this key.
         */
        public static final String CP_ORDER_ID = "cp_order_id";    //String    N    CP订单号，由CP提供，若无则可不传
    }

    /**
     * Numeric SDK screen and button event ids, spaced by 10 from 10 to 670 with 600 unused. Names
     * starting SDK_VIEW_ mark a screen opening and SDK_ACTION_ a click.
     */
    @Keep
    public static final class Value {

        /**
         * Ids 10 to 120 belong to the start-up, registration and login screens.
         */
        public static final int SDK_START = 10; // 初始化sdk
        public static final int SDK_VIEW_OPEN_REGISTER = 20; // 打开注册界面
        public static final int SDK_VIEW_OPEN_LOGIN = 30; // 打开登录界面
        public static final int SDK_VIEW_CLOSE_LOGIN = 40; // 关闭登录界面
        public static final int SDK_ACTION_CLICK_RANDOM_ACCOUNT = 50; // 点击"一键免注册"
        public static final int SDK_ACTION_CLICK_REGISTER = 60; // 点击"注册"
        public static final int SDK_ACTION_CLICK_LOGIN_PHONE = 70; // 点击"手机号登录"
        public static final int SDK_ACTION_CLICK_GET_AUTH_CODE = 80; // 点击"获取验证码"
        public static final int SDK_ACTION_CLICK_LOGIN = 90; // 点击"登录"
        public static final int SDK_ACTION_CLICK_EXISTED_ACCOUNT = 100; // 点击"已有账号"
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD = 110; // 点击"忘记密码"
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD_OK = 120; // 点击"提交"
        /**
         * From 130 on, every id belongs to the flow after a successful login.
         */
        public static final int SDK_VIEW_OPEN_MANDATORY_REAL_NAME = 130; // 登录成功后，打开实名认证界面并收起登录界面
        public static final int SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = 140; // 登录成功后，打开绑定手机号界面并收起登录界面
        public static final int SDK_ACTION_CLICK_FLOAT_BUTTON = 150; // 登录成功后，点击悬浮窗
        public static final int SDK_VIEW_OPEN_INFO_DIALOG = 160; // 登录成功后，点击悬浮窗，弹出个人信息界面
        public static final int SDK_ACTION_CLICK_RECHARGE_RECORD = 170; // 登录成功后，在个人信息界面，点击"充值记录"
        public static final int SDK_VIEW_OPEN_RECHARGE_RECORD = 180; // 登录成功后，在个人信息界面，点击"充值记录"后，打开充值界面并收起个人信息界面
        public static final int SDK_ACTION_CLICK_CENTER_ACCOUNT = 190; // 登录成功后，在个人信息界面，点击"用户中心：账号"
        public static final int SDK_VIEW_OPEN_ACCOUNT = 200; // 登录成功后，在个人信息界面，点击"用户中心：账号"后，打开账号界面
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE = 210; // 登录成功后，在账号界面，游客账号点击"游客注册成为正式账号"按钮
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = 220; // 登录成功后，在账号界面，游客账号点击"游客注册成为正式账号"按钮后，打开绑定手机号界面
        public static final int SDK_VIEW_OPEN_ACCOUNT_UPGRADE = 230; // 登录成功后，在账号界面，点击"游客注册成为正式账号"按钮之后，打开帐号升级（用户注册）界面
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = 240; // 登录成功后，在账号界面，点击账号升级的"获取验证码"按钮
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = 250; // 登录成功后，在账号界面，点击账号升级按钮，将游客账号升级成正式账号
        public static final int SDK_ACTION_CLICK_MODIFY_PASSWORD = 260; // 登录成功后，在账号界面，点击"修改密码"按钮
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODIFY_PASSWORD = 270; // 登录成功后，在账号界面，点击"修改密码"按钮后，打开绑定手机号界面
        public static final int SDK_VIEW_OPEN_MODIFY_PASSWORD = 280; // 登录成功后，在账号界面，点击"修改密码"按钮后，打开修改密码界面
        public static final int SDK_ACTION_CLICK_OK_MODIFY_PASSWORD = 290; // 登录成功后，在账号界面，点击"修改密码"按钮后，点击"提交"
        public static final int SDK_ACTION_CLICK_BIND_PHONE = 300; // 登录成功后，在账号界面，游客账号点击"绑定手机"按钮
        public static final int SDK_VIEW_OPEN_BIND_PHONE = 310; // 登录成功后，在账号界面，游客账号点击"绑定手机"按钮之后，打开绑定手机号界面
        public static final int SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = 320; // 登录成功后，在账号界面，游客账号在绑定手机号界面，点击"获取验证码"按钮
        public static final int SDK_ACTION_CLICK_BIND_PHONE_BINDING = 330; // 登录成功后，在账号界面，游客账号在绑定手机号界面，点击"绑定"按钮
        public static final int SDK_ACTION_CLICK_REAL_NAME = 340; // 登录成功后，在账号界面，点击"实名认证"按钮
        public static final int SDK_VIEW_OPEN_REAL_NAME = 350; // 登录成功后，在账号界面，点击"实名认证"按钮后，打开实名认证界面
        public static final int SDK_ACTION_CLICK_OK_REAL_NAME = 360; // 登录成功后，在账号界面，点击"实名认证"按钮后，点击"提交"
        /**
         * Logout sits at 370 inside the account-screen block, not with the exit ids at 630 to 670.
         */
        public static final int SDK_ACTION_CLICK_LOGOUT = 370; // 登录成功后，在账号界面，点击"退出登录"按钮
        public static final int SDK_ACTION_CLICK_OFFICIAL_WEBSITE = 380; // 登录成功后，在个人信息界面，点击"官方网站"按钮
        public static final int SDK_VIEW_OPEN_OFFICIAL_WEBSITE = 390; // 登录成功后，在个人信息界面，点击"官方网站"按钮后，打开打开官方网站html
        public static final int SDK_ACTION_CLICK_GIFT_BAG = 400; // 登录成功后，在个人信息界面，点击"礼包"按钮
        public static final int SDK_VIEW_OPEN_GIFT_BAG = 410; // 登录成功后，在个人信息界面，点击"礼包"按钮后，打开礼包界面
        public static final int SDK_ACTION_CLICK_GIFT_BAG_DETAIL = 420; // 登录成功后，在个人信息界面，点击"礼包"按钮后，在在玩礼包页签点击"查看详情"
        public static final int SDK_ACTION_CLICK_GIFT_BAG_GET = 430; // 登录成功后，在个人信息界面，点击"礼包"按钮后，在在玩礼包页签点击"领取"
        public static final int SDK_ACTION_CLICK_GIFT_BAG_SAVE = 440; // 登录成功后，在个人信息界面，点击"礼包"按钮后，在在玩礼包页签点击"复制礼包码"
        public static final int SDK_VIEW_OPEN_GIFT_BAG_SAVE = 450; // 登录成功后，在个人信息界面，点击"礼包"按钮后，点击"复制礼包码"之后，打开我领取的界面
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT = 460; // 登录成功后，在个人信息界面，点击"公告"按钮
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = 470; // 登录成功后，在个人信息界面，点击"公告"按钮后，在最新消息页签中，点击任意一条最新消息
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = 480; // 登录成功后，在个人信息界面，点击"公告"按钮后，在最新消息页签中，点击任意一条最新消息之后，打开消息的详细信息界面
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = 490; // 登录成功后，在个人信息界面，点击"公告"按钮后，在最新消息页签中，点击任意一条历史消息
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = 500; // 登录成功后，在个人信息界面，点击"公告"按钮后，在最新消息页签中，点击任意一条历史消息之后，打开消息的详细信息界面
        public static final int SDK_ACTION_CLICK_GAME_HUB = 510; // 登录成功后，在个人信息界面，点击"交流平台"按钮
        public static final int SDK_VIEW_OPEN_GAME_HUB = 520; // 登录成功后，在个人信息界面，点击"交流平台"按钮后，打开交流平台
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE = 530; // 登录成功后，在个人信息界面，点击"在线客服"按钮
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE = 540; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，打开在线客服界面
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = 550; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在客服QQ页签中，点击"立即拨打"按钮
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = 560; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在客服QQ页签中，点击"立即拨打"按钮后，显示客服电话
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = 570; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在客服QQ页签中，点击"添加好友"按钮
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = 580; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在客服QQ页签中，点击"添加好友"按钮后，显示客服QQ
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = 590; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在客服QQ页签中，点击"加群"按钮
        /**
         * The online-consultation ids resume at 610 after the QQ-group click at 590.
         */
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = 610; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在线咨询页签中，点击"在线咨询"按钮
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = 620; // 登录成功后，在个人信息界面，点击"在线客服"按钮后，在线咨询页签中，点击"在线咨询"按钮后，打开在线聊天界面
        /**
         * Ids 630 to 670 cover the exit confirmation dialog and its three buttons.
         */
        public static final int SDK_ACTION_CLICK_EXIT_SDK = 630; // 登录成功后，在个人信息界面，点击"退出"按钮
        public static final int SDK_VIEW_OPEN_EXIT_SDK = 640; // 登录成功后，在个人信息界面，点击"退出"按钮后，打开退出确认界面
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CANCEL = 650; // 登录成功后，在个人信息界面，点击"退出"按钮后，打开退出确认界面，点击"取消"按钮
        public static final int SDK_ACTION_CLICK_EXIT_SDK_OK = 660; // 登录成功后，在个人信息界面，点击"退出"按钮后，打开退出确认界面，点击"退出"按钮
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CLOSE = 670; // 登录成功后，在个人信息界面，点击"退出"按钮后，打开退出确认界面，点击"关闭"按钮
    }

    /**
     * The codes onRegister writes as reg_type. CLASS retention keeps the annotation out of runtime
     * reflection.
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    public @interface RegType {
        /**
         * Values run from 1 to 8 with no gaps; the last four are third-party or quick sign-ins.
         */
        int NORMAL = 1;  //普通注册
        int RANDOM = 2;  //一键注册
        int PHONE = 3;  //手机注册
        int DEVICE = 4; // 设备注册
        int TEXT_MSG = 5; // 短信快捷登录
        int WECHAT = 6; // 微信登录
        int QQ = 7; // QQ登录
        int WEIBO = 8; // 微博登录
    }

    /**
     * Values for action_id in onGameAction; only DEFINED_EVENT is compared in code, and it decides
     * the reporting route.
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    public @interface GameAction {
        int SELECT_SERVER = 1;// 选择服务器
        int CREATE_ROLE = 2; // 创建角色
        int ENTER_GAME = 3; // 进入游戏
        int LEVEL_UP = 4; // 升级
        int EXIT_GAME = 5; // 退出游戏
        int DEFINED_EVENT = 6; // 自定义事件
    }

    /**
     * Values for order_status_id. They are not in declaration order; the payment flow runs
     * checkout 11, payment view 12, channel 13, then purchase 1 or 14.
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    public @interface OrdStat {
        int SUCCESS = 1;  //订单成功
        int PAY_VIEW = 12; //进入支付页面
        int PAY_CHANNEL = 13; //选择一种支付方式
        /**
         * Declared after PAY_CHANNEL but numbered 11, which places creation first in the sequence.
         */
        int CREATION = 11;  //创建订单
        int FAILURE = 14; //订单失败
    }
}
