/*
 * Wraps the app's POST endpoints as static calls that each build a form map, send it with
 * HttpPostUtils, parse the JSON reply with Gson into a BaseModel subclass and report back through
 * OnRequestCallback on the UI thread. Most calls first read the signed-in user from
 * UserModelCotrol and return without any callback when no user is present, so a caller waiting on
 * the result gets nothing in that case. A reply counts as success only when its code is 0. A parse
 * failure, a non-zero code or a transport error ends in onFail with either the server message or a
 * fixed fallback text. getDataFromNet is the generic form of the same path, and adjustPayState
 * builds a signed, encoded payload on top of it.
 */
package com.zaltatra.booknie.myapp798.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CommentBean;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.FlowListModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.MessageModel;
import com.zaltatra.booknie.myapp798.model.remote.NewMessageTipModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Holds no state of its own: every call creates a fresh parameter map, a fresh HttpPostUtils and a
 * fresh anonymous NetCallBack, so concurrent calls do not share anything inside this class.
 */
public class NetService {
    /**
     * Likes a post by sending the signed-in user's id and the post id as blogid to add_blog_love;
     * with no signed-in user it returns before any request and never calls the callback.
     */
    public static void toPraise(String tid, OnRequestCallback<BaseModel> callback) {
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", user.getId() + "");
        map.put("blogid", tid);
        // The full address is Constant.BaseUrl followed by the relative path; execute() at the end
        // starts the request, and the anonymous NetCallBack receives either the raw response text
        // or an error code.
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/add_blog_love", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Parsing and the callback are posted to the main thread through ThreadUtils, so
                // callback code may update views directly.
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel model = parse(result, BaseModel.class);
                    // parse returns null when Gson cannot read the reply, which is reported as a
                    // failure instead of crashing on getCode().
                    if (model == null) { callback.onFail("点赞失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        // Prefers the server's message and falls back to fixed text only when it
                        // is null or empty: a reply with code 3 and msg "" yields the fallback,
                        // while code 3 with msg "limit" yields "limit".
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "点赞失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    // The transport error's requestCode and msg are dropped; the caller always
                    // sees the same fixed text.
                    callback.onFail("点赞失败");
                });
            }
        }).execute();
    }

    /**
     * Sends the signed-in user as userid and the target as followuserid; the flag picks the
     * endpoint, with true posting to delete_follow and false posting to insert_follow.
     */
    public static void toFollowUser(boolean follow, String userId, OnRequestCallback<BaseModel> callback) {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", dataBean.getId() + "");
        map.put("followuserid", userId);
        new HttpPostUtils(Constant.BaseUrl + (follow ? "chat/follow/delete_follow" : "chat/follow/insert_follow"), map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel model = parse(result, BaseModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        // Only on code 0 an OnUserDataChangeEvent goes out on the default
                        // EventBus, before onSuccess, so other screens holding user data can
                        // reload it after a follow change.
                        EventBus.getDefault().post(new OnUserDataChangeEvent());

                        callback.onSuccess(model);
                    } else {
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取我发布的视频
     */
    public static void init_video_info(OnRequestCallback<FlowListModel> callback) {
        // Asks for the video list of the signed-in user only, using that user's id; there is no
        // parameter for another user or a page.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", dataBean.getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/init_video_info", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    FlowListModel model = parse(result, FlowListModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        // On a non-zero code this method shows a toast itself using the
                        // fallback-or-message text, then passes the raw server message to onFail,
                        // so a caller that also toasts in onFail shows the text twice.
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                        ThreadUtils.runOnUiThread(() -> {
                            callback.onFail(model.getMsg());
                        });
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取关注列表
     */
    public static void getFollowList(String userId, String curpage, OnRequestCallback<FlowListModel> callback) {
        // Needs no signed-in user: both userId and curpage come from the caller as strings and are
        // sent unchanged, so the list of any user and any page can be requested.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("curpage", curpage);
        new HttpPostUtils(Constant.BaseUrl + "chat/follow/select_follow_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    FlowListModel model = parse(result, FlowListModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * 获取收藏动态列表
     */
    public static void getCollectionDyList(String userId, String curpage, OnRequestCallback<CommunityDataModel> callback) {
        // Pages through the posts a given user has collected; the reply shape differs from the
        // follow lists and is parsed as CommunityDataModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("curpage", curpage);
        new HttpPostUtils(Constant.BaseUrl + "chat/blogcollect/query_collect_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    CommunityDataModel model = parse(result, CommunityDataModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * 获取粉丝列表
     */
    public static void getFansList(String userId, String curpage, OnRequestCallback<FlowListModel> callback) {
        // Same request shape as getFollowList, with userid and curpage, but sent to the fan list
        // endpoint and parsed into the same FlowListModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("curpage", curpage);
        new HttpPostUtils(Constant.BaseUrl + "chat/follow/select_fan_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    FlowListModel model = parse(result, FlowListModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取评论列表
     */
    public static void getCommentList(String tid, String curPage, OnRequestCallback<CommentListModel> callback) {
        // Comments are keyed by the post id sent as blogid and paged by curpage; no user id is
        // sent, so no login is required.
        HashMap<String, String> map = new HashMap<>();
        map.put("blogid", tid);
        map.put("curpage", curPage);
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_blog_comment_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    CommentListModel model = parse(result, CommentListModel.class);
                    if (model == null) { callback.onFail("操作失败"); return; }
                    if (model.getCode() == 0) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFail(TextUtils.isEmpty(model.getMsg()) ? "操作失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 评论
     */
    public static void toInsertComment(String tid, String content, OnRequestCallback<CommentBean> callback) {
        // Posts a comment as the signed-in user; the reply is parsed as CommentBean, which the
        // OnRequestCallback bound requires to be a BaseModel subclass so getCode and getMsg work.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", dataBean.getId() + "");
        map.put("blogid", tid);
        map.put("content", content);
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/insert_comment", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    CommentBean type = parse(result, CommentBean.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取用户资料
     */
    public static  void getUserData(String userId, OnRequestCallback<UserInfoModel> callback) {
        // Unlike the other endpoints this one names its ids myuserid, for the signed-in viewer,
        // and touserid, for the profile being read.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return ;
        HashMap<String, String> map = new HashMap<>();
        map.put("myuserid", dataBean.getId() + "");
        map.put("touserid", userId);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_user_data", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    UserInfoModel type = parse(result, UserInfoModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                } );
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * 给评论点赞
     */
    public static void toPraiseComment(String commentId, OnRequestCallback<BaseModel> callback) {
        // Likes a single comment by commentid on behalf of the signed-in user.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", dataBean.getId() + "");
        map.put("commentid", commentId);
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/add_comment_love", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel type = parse(result, BaseModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 删除收藏
     */
    public static void delShelf(String productId, OnRequestCallback<BaseModel> callback) {
        // Removes a product from the signed-in user's collection; String.valueOf gives the same
        // text as the + "" form used elsewhere.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(dataBean.getId()));
        map.put("productid", productId);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/delete_collect", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel type = parse(result, BaseModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取给我的消息
     */
    public static void getMessageOfMine(String curPage, OnRequestCallback<MessageModel> callback) {
        // Pages through messages addressed to the signed-in user, with curPage passed through
        // unchanged.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(dataBean.getId()));
        map.put("curpage", curPage);
        new HttpPostUtils(Constant.BaseUrl + "chat/message/query_message_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    MessageModel type = parse(result, MessageModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 获取消息提示
     */
    public static void getIsHaveNewMessage(OnRequestCallback<NewMessageTipModel> callback) {
        // Polls keep_alive with the signed-in user's id and parses the reply into
        // NewMessageTipModel.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(dataBean.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/keep_alive", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        // Parses inline instead of through parse, so the surrounding try must
                        // catch both Gson errors and the NullPointerException that getCode() would
                        // throw on a null result; either way the caller gets onFail.
                        NewMessageTipModel type = new Gson().fromJson(result, NewMessageTipModel.class);
                        if (type.getCode() == 0) {
                            callback.onSuccess(type);
                        } else {
                            callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                        }
                    } catch (Exception e) {
                        callback.onFail("操作失败");
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }

    /**
     * 移除消息提示
     */
    public static void removeMessageTip(OnRequestCallback<BaseModel> callback) {
        // Tells the server the signed-in user's messages have been seen by posting that user's id
        // to ready_message.
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(dataBean.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/ready_message", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel type = parse(result, BaseModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * 获取通用接口类
     *
     * @param needUserId     是否需要用户id
     * @param extraParameter 额外的参数
     * @param needToParams   是否需要转为params
     */
    public static <M extends BaseModel> void getDataFromNet(boolean needUserId, String url, final Class<M> cls, OnRequestCallback<M> callback, Map<String, String> extraParameter, boolean needToParams) {
        // Generic request: with needUserId the signed-in user's id is added as userid, and a
        // missing user ends the call silently with no callback; without it no login is checked.
        HashMap<String, String> map = new HashMap<>();
        if (needUserId) {
            UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
            if (user == null) return;
            map.put("userid", String.valueOf(user.getId()));
        }
        // putAll runs after userid is set, so an extraParameter entry named userid replaces the
        // signed-in user's id; a null map simply adds nothing.
        if (extraParameter != null) {
            map.putAll(extraParameter);
        }

        // needToParams chooses between the map built by MapConvertTools.getParams and the plain
        // map as the request body.
        new HttpPostUtils(Constant.BaseUrl + url, needToParams ? MapConvertTools.getParams(map) : map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    // The Class object is passed in because the generic M is erased at runtime,
                    // and Gson needs a concrete class to build the reply.
                    M type = parse(result, cls);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * Builds a new Gson per call and turns any parse exception into null; Gson also yields null
     * for null input, so callers treat null as a failed reply.
     */
    private static <T> T parse(String result, Class<T> cls) {
        try {
            return new Gson().fromJson(result, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * onSuccess is only ever given a model whose code is 0; onFail is given text meant for display
     * to the user.
     */
    public interface OnRequestCallback<T extends BaseModel> {
        void onSuccess(T model);

        void onFail(String tip);
    }

    /**
     * 处理动态收藏
     */
    public static void handleCollectionOfDy(int id, boolean release, OnRequestCallback<BaseModel> callback) {
        // Collects or un-collects a post for the signed-in user; the user object read here is the
        // one used later to update the local store.
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", user.getId() + "");
        map.put("blogid", String.valueOf(id));
        // release true posts to delete_collect and false posts to insert_collect, with the post id
        // sent as blogid.
        new HttpPostUtils(Constant.BaseUrl + (release ? "chat/blogcollect/delete_collect" : "chat/blogcollect/insert_collect"), map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel type = parse(result, BaseModel.class);
                    if (type == null) { callback.onFail("操作失败"); return; }
                    if (type.getCode() == 0) {
                        // On code 0 a toast reports the change, and the local CollectionDyDb
                        // record is removed or saved before onSuccess runs, so the callback sees
                        // local state that already matches the server; a failed request leaves the
                        // local record untouched.
                        ToastUtils.showShort(release ? "取消收藏成功" : "收藏成功");
                        if (release) {
                            // delDb takes the post id as a String while saveDb below takes the
                            // int.
                            CollectionDyDb.delDb(user.getId(), String.valueOf(id));
                        } else {
                            CollectionDyDb.saveDb(user.getId(), id);
                        }
                        callback.onSuccess(type);
                    } else {
                        callback.onFail(TextUtils.isEmpty(type.getMsg()) ? "操作失败" : type.getMsg());
                    }
                });
            }

            @Override
            public void onError(int requestCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    callback.onFail("操作失败");
                });
            }
        }).execute();
    }


    /**
     * 获取付费状态
     */
    public static void adjustPayState(String id, OnRequestCallback<GetVideoModel> callback) {
        // Reads the user through UserModelCotrol.getUser() and, with none, returns without any
        // callback.
        UserModel.DataBean user = UserModelCotrol.getUser();
                if (user == null) return;

                Map<String, String> map = new HashMap<>();
                // Builds the plain query text first: user id 42 and id "7" give
                // "userid=42&blogid=7"; %d requires getId to yield an integral number, or
                // String.format throws.
                String paramsString = String.format("userid=%d&blogid=%s", user.getId(), id);
                // The plain text is not sent directly; only the output of SecurityUtils.encode
                // travels, under the key p.
                map.put("p", SecurityUtils.encode(paramsString));
                // sign is the 32-character MD5 of the unencoded query text with a fixed suffix
                // appended, so any change to the format on the line above changes both p and sign
                // together.
                map.put("sign", MD5Utils.strToMd5By32(paramsString + "SIGN_SALT_PLACEHOLDER"));
                // needUserId is false because userid already travels inside p, and needToParams is
                // false so the map with p and sign is posted as it stands.
                getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new OnRequestCallback<GetVideoModel>() {
                    @Override
                    public void onSuccess(GetVideoModel model) {
                        // Any exception thrown by the caller's onSuccess is caught and printed
                        // here, so it does not propagate out of the posted task.
                        ThreadUtils.runOnUiThread(() -> {
                            try {
                                callback.onSuccess(model);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onFail(String tip) {
                        // Failures are forwarded to the caller and also shown as a toast, so
                        // callers should not toast the same tip again.
                        ThreadUtils.runOnUiThread(() -> {
                            callback.onFail(tip);
                            ToastUtils.showShort(tip);
                        });
                    }
                }, map, false);
    }
}
