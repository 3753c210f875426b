/*
 * Gathers the values the app shares with its server and local storage: server operation codes,
 * URLs derived from one base address, SharedPreferences keys, screen load-state numbers and
 * activity request codes. The static helpers read and write the login and channel values through
 * SharedPreferencesUtil. Each helper builds a new SharedPreferencesUtil from the given context, so
 * none of them keeps state. Each getter is paired with a putter that uses the same key, and the
 * two must stay in step.
 */
package com.lanvafen.dbt;

import android.content.Context;

import com.lanvafen.dbt.util.SharedPreferencesUtil;

public class AppConstants {

    /**
     * Key for a boolean extra passed between screens.
     */
    public static final String TRANS_BOOLEAN_RELOGIN = "relogin";

    /**
     * Both are the string "1" rather than an int.
     */
    public static final String VIA_ANDROID = "1";
    public static final String APP_TYPE = "1";
    /**
     * Operation codes are strings so that leading zeros are kept; converting them to numbers would
     * turn "00012" into 12.
     */
    public static final String CODE_GET_VERSION_BY_VIA = "00012";
    public static final String CODE_QRCODE = "00111";
    public static final String CODE_DOCTOR_QRCODE = "00113";

    //服务器地址，可用系统属性 dbt.server 指定
    public static final String SERVER = System.getProperty("dbt.server", "http://api.health-portal.example");
    /**
     * HOST_PUB nests under HOST: with a base of "S" it is "S/phaweb/pub".
     */
    public static final String HOST = SERVER + "/phaweb";
    public static final String HOST_PUB = HOST + "/pub";
    /**
     * Built directly on SERVER rather than HOST, so it contains no "/phaweb" segment.
     */
    public static final String HOST_ZIXUN = SERVER + "/news/4/zixun";
    //通过公共连接去查询的Url
    public static final String HOST_ALLURLS = SERVER + "/public/urls";
    public static final String FLAG_REFRESH_DOCTOR_MANAGER = "fresh_doctor_manager";

    //咨询新版接口定义   1A开头
    /**
     * 根据条件获取第一页的分页
     */
    public static final String CODE_ZIXUN_GETINFORBYCONDITION = "1A001";

    /**
     * 根据条件查询更多的文章
     */
    public static final String CODE_ZIXUN_GETMOREINFORBYCONDITION = "1A002";

    /**
     * 根据文章的iid 查看文章详情
     */
    public static final String CODE_ZIXUN_GETINFOHTMLBYID = "1A003";

    /**
     * 根据投票组ID获取投票组API
     */
    public static final String CODE_ZIXUN_GETINFOGROUPLIST = "1A004";


    /**
     * 收藏文章
     */
    public static final String CODE_ZIXUN_COLLECT = "1A005";

    /**
     * 根据文章Id，取消收藏文章
     */
    public static final String CODE_ZIXUN_CANCELCOLLECT = "1A006";

    /**
     * 获取用户门户中所有收藏文章ID列表
     */
    public static final String CODE_ZIXUN_ALLCOLLECTED = "1A007";


    /**
     * 获取咨询轮播图
     */
    public static final String CODE_ZIXUN_CAROUSEL = "1A009";


    // v2地域接口定义    00
    /**
     * 地域的省市区接口配置
     */
    public static final String CODE_REGIONS_MAP = "00021";

    /**
     * 定位地域转SID接口
     */
    public static final String CODE_REGIONS_TO_SID = "00022";


    /**
     * 关于我们的网页
     */
    public static final String CODE_ABOUTAS = "00011";

    /**
     * 检查相关链接匹配
     */
    public static final String CODE_ASY_ADD = "13001";

    /**
     * Codes are grouped by prefix: 10xxx for account and profile operations, 12xxx for doctors,
     * 14001 and several 000xx codes for hospitals and departments.
     */
    public static final String CODE_BIRTHDAY = "10013";

    public static final String CODE_PERSON_INFO_NAME = "10011";

    public static final String CODE_PERSON_INFO_SEX = "10012";

    public static final String CODE_FEEDBACK = "10015";

    public static final String CODE_LOGIN = "10002";

    public static final String CODE_FIND_PASSWORD = "10003";

    public static final String CODE_DOCTOR_LIST = "12001";

    public static final String CODE_DOCTOR_DETAIL = "12002";

    public static final String CODE_DOCTOR_ADD = "12003";

    public static final String CODE_DOCTOR_RECIPE = "12004";

    public static final String CODE_DOCTOR_RECIPE_SCAN = "12005";

    /**
     * Hospital lookups use codes from two families, 14001 next to 00024, 00025 and 00036.
     */
    public static final String CODE_ALL_HOSPITAL = "14001";
    public static final String CODE_HOSPITAL_LIST = "00025";
    public static final String CODE_HOSPITAL = "00024";
    public static final String CODE_DEPARTMENT = "00036";

    public static final String CODE_MY_INFO_PWD = "10014";

    /**
     * 登录退出
     */
    public static final String CODE_LOGIN_OUT = "10004";


    //后端配置被修改的信息编码
    public static final String CODE_DIC_INFO = "00015";
    //后端配置信息的修改时间，用于判断是否重新拉取信息
    public static final String CODE_DIC_TIME = "00014";

    public static final String CODE_REGISTER = "10001";
    public static final String CODE_YZM = "10007";
    public static final String CODE_MY_INFO = "10009";
    //上传头像
    public static final String CODE_UPLOAD_HEADER = "10010";

    /**
     * Share links are built on the same SERVER base as the API hosts.
     */
    public static final String WEIXINSHARE_BASEURL = SERVER + "/app-deputy/news";
    //是否是第一次进入应用程序
    public static final String IS_FIRST_IN = "is_first_in";
    //SharedPreferences 保存的用户名
    public static final String SP_USERNAME_KEY = "username_key";
    //SharedPreferences 保存的密码
    public static final String SP_PASSWORD_KEY = "password_key";

    public static final String SP_COOKIE_KEY = "cookie_key";

    /**
     * 手机微信分享到微信的对应值。
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //图片缓存目录
    public static final String IMAGE_CACHE_DIR = "cache_dir";

    /**
     * Distinct load states; none uses 0 or 1.
     */
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_SUCCESSED = 4;
    public static final int STATE_UNLOAD = 5;
    public static final int STATE_LOADING = 6;

    /**
     * Dictionary type numbers; only 2 and 4 are defined here.
     */
    public static final int TYPE_DIC_DEPARTMENT = 2;
    public static final int TYPE_DIC_JOB_TITLE = 4;


    /**
     * Passes an empty string as the default, so callers get "" rather than null when no user name
     * was ever saved.
     */
    public static String getLoginUserName(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        return sp.getStringValue(AppConstants.SP_USERNAME_KEY, "");
    }

    public static void putLoginUserName(Context context, String userName) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        sp.putStringValue(AppConstants.SP_USERNAME_KEY, userName);
    }

    /**
     * Uses the same empty-string default as the user name, so "" also means no password is stored.
     */
    public static String getLoginPassword(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        return sp.getStringValue(AppConstants.SP_PASSWORD_KEY, "");
    }

    public static void putLoginPassword(Context context, String password) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        sp.putStringValue(AppConstants.SP_PASSWORD_KEY, password);
    }

    /**
     * The "is_login" key is a literal repeated in putIsLogin; renaming it in only one place would
     * make the getter always return false.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        return sp.getBooleanValue("is_login",false);
    }

    public static void putIsLogin(Context context,boolean is_login) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        sp.putBooleanValue("is_login", is_login);
    }

    /**
     * The caller chooses the default, so a fresh install reports whatever value the caller passes
     * in.
     */
    public static boolean getChannelIsFirstLoad(Context context,boolean defalutValue) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        return sp.getBooleanValue("channel_is_first_load",defalutValue);
    }
    public static void putChannelIsFirstLoad(Context context,boolean isLoad) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        sp.putBooleanValue("channel_is_first_load", isLoad);
    }

    /**
     * Holds the string that putChannelIsNeedLoad stores under its updateTime parameter; "" means
     * none has been stored yet.
     */
    public static String getChannelIsNeedLoad(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        return sp.getStringValue("channel_is_need_load", "");
    }
    public static void putChannelIsNeedLoad(Context context,String updateTime) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.Build(context);
        sp.putStringValue("channel_is_need_load", updateTime);
    }

    /**
     * Distinct request codes let an activity tell which child screen a result came from.
     */
    public static class ReqResCode{
        //REQUEST CODE 列表
        //添加医生界面到扫码界面，跳入到添加医生界面
        public static final int REQUEST_CODE_ADD_DOC = 1;
        //裁剪界面
        public static final int REQUESTCODE_CUTTING = 2;
    }
}
