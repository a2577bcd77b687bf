package com.zaltatra.booknie.myapp798.utils;

import com.blankj.utilcode.util.SPUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.local.CommentListBean;
import com.zaltatra.booknie.myapp798.model.remote.AdModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.TabMineModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state held in memory for the session, plus the stored sign-in day.
 */
public class GlobalSetting {
    private static final String SP_NAME = "GlobalSetting";
    private static final String KEY_SIGN_TIME = "sign_time";

    /** Clipboard text read at start (may carry an invite code). */
    public static String ClipBoardString = "";
    /** The server config, loaded by MainActivity. */
    public static CofigModel M_COFIG_MODEL;
    /** Chapter lists by book id. */
    public static Map<String, List<ChapterListModel.Data>> CurrentBookChapterMap = new HashMap<>();
    /** In-book ads (adtype 4). */
    public static List<AdModel.DataBean> adDataBeans;

    /** Listening page: iFlytek voice_name values. */
    public static List<CommentListBean> VOICELIST = Arrays.asList(
            new CommentListBean("xiaoyan", "小燕（女声）", false),
            new CommentListBean("xiaoyu", "小宇（男声）", false),
            new CommentListBean("xiaoqi", "小琪（女声）", false),
            new CommentListBean("vixf", "小峰（男声）", false),
            new CommentListBean("nannan", "楠楠（童声）", false));
    /** Listening page: iFlytek speed values (0-100, 50 is normal). */
    public static List<CommentListBean> SPEEDLIST = Arrays.asList(
            new CommentListBean("25", "0.5倍速", false),
            new CommentListBean("50", "1.0倍速", false),
            new CommentListBean("65", "1.25倍速", false),
            new CommentListBean("80", "1.5倍速", false),
            new CommentListBean("100", "2.0倍速", false));
    /** Listening page: sleep timer in seconds, "0" turns it off. */
    public static List<CommentListBean> ALERMLIST = Arrays.asList(
            new CommentListBean("0", "不开启", false),
            new CommentListBean("900", "15分钟", false),
            new CommentListBean("1800", "30分钟", false),
            new CommentListBean("3600", "60分钟", false),
            new CommentListBean("5400", "90分钟", false));

    /** Reasons offered when reporting a chapter error. */
    public static String[] Chapter_Error_list = {"内容缺失", "章节顺序错乱", "内容重复", "乱码或错别字", "内容与标题不符", "其他问题"};

    /** Day labels of the sign-in row. */
    public static String[] WeekJS = {"一", "二", "三", "四", "五", "六", "七"};

    /**
     * The Mine tab grid. MineFragment.onBottomTabClick tells the entries apart by icon id, and
     * TabMineAdapter draws position 1 as the sign-in entry.
     */
    public static List<TabMineModel> tabMineModelsLogin = new ArrayList<>(Arrays.asList(
            new TabMineModel("付费设置", R.mipmap.set_funs_moniy),
            new TabMineModel("每日签到", R.mipmap.ic_signin_ed),
            new TabMineModel("增加的粉丝", R.mipmap.funs_add),
            new TabMineModel("分享", R.mipmap.mine_share),
            new TabMineModel("申请收益", R.mipmap.ic_apply),
            new TabMineModel("收益", R.mipmap.ic_my_check),
            new TabMineModel("更多服务", R.mipmap.more_service),
            new TabMineModel("个人中心", R.mipmap.ic_usercentre),
            new TabMineModel("退出登录", R.mipmap.ic_exit),
            new TabMineModel("设置", R.mipmap.ic_setting),
            new TabMineModel("反馈", R.mipmap.minr_feedback)));
    /** Without a stored login: the same entries less "退出登录". */
    public static List<TabMineModel> tabMineModelsNo = new ArrayList<>(Arrays.asList(
            new TabMineModel("付费设置", R.mipmap.set_funs_moniy),
            new TabMineModel("每日签到", R.mipmap.ic_signin_ed),
            new TabMineModel("增加的粉丝", R.mipmap.funs_add),
            new TabMineModel("分享", R.mipmap.mine_share),
            new TabMineModel("申请收益", R.mipmap.ic_apply),
            new TabMineModel("收益", R.mipmap.ic_my_check),
            new TabMineModel("更多服务", R.mipmap.more_service),
            new TabMineModel("个人中心", R.mipmap.ic_usercentre),
            new TabMineModel("设置", R.mipmap.ic_setting),
            new TabMineModel("反馈", R.mipmap.minr_feedback)));

    /** The day of the last sign-in, as the server sent it (yyyy/MM/dd), or "". */
    public static String getSignInTime() {
        return SPUtils.getInstance(SP_NAME).getString(KEY_SIGN_TIME);
    }

    public static void saveSignTime(String time) {
        SPUtils.getInstance(SP_NAME).put(KEY_SIGN_TIME, time);
    }

    /** The site from the config, or "" before the config is loaded. */
    public static String getWebsiteUrl() {
        if (M_COFIG_MODEL == null || M_COFIG_MODEL.getData() == null) return "";
        return M_COFIG_MODEL.getData().getWebsite();
    }
}
