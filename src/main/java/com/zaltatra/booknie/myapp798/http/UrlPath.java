/*
 * Declares the Retrofit service that RetrofitManager.getReqService makes concrete: every method is
 * a POST whose result is an RxJava2 Observable, sent either as a URL-encoded form or as multipart.
 * Calls go through the client's HeaderInterceptor and DecodeInterceptor, so the Gson converter
 * parses decrypted JSON into BaseResp wrappers or the upload models. The String fields are the
 * relative endpoint paths; some are used in the annotations below, and the rest stay available to
 * other code as constants.
 */
package com.zaltatra.booknie.myapp798.http;

import com.zaltatra.booknie.myapp798.model.BaseResp;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.model.bean.DetailsBean;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.model.bean.ListBean;
import com.zaltatra.booknie.myapp798.model.bean.ReportBean;
import com.zaltatra.booknie.myapp798.model.bean.VideoBean;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgModel;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgsListModel;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UrlPath {



    String upload                                     = "chat/app/upload";
    String auto_login                                 = "chat/app/auto_login";
    String init_video_info                                 = "chat/blog/init_video_info";
    /**
     * The constant name differs from the endpoint it holds, query_user_product_list, so search by
     * the path string when tracing server calls.
     */
    String query_user_article                          = "chat/product/query_user_product_list";
    String save_chapter_entity                         = "chat/product/save_chapter_entity";
    String save_product_entity                         = "chat/product/save_product_entity";
    String update_product_entity                       = "chat/product/update_product_entity";
    String update_chapter_entity                       = "chat/product/update_chapter_entity";
    String query_user_chapter_list                     = "chat/product/query_user_chapter_list";
    String delete_chapter_entity                       = "chat/product/delete_chapter_entity";
    String delete_product                              = "chat/product/delete_product";
    String save_chapter_txt                            = "chat/product/save_chapter_txt";
    String get_chapter_txt                             = "chat/product/get_chapter_txt";
    String query_blog                                  = "chat/blog/query_blog";
    String delete_blog                                 = "chat/blog/delete_blog";
    String query_blog_list                             = "chat/blog/query_blog_list";
    String insert_blog                                 = "chat/blog/insert_blog";
    /**
     * Points at play_sec, not play.
     */
    String play                                        = "chat/blog/play_sec";
    String keep_alive                                  = "chat/app/keep_alive";
    String hot_key                                     = "chat/app/hot_key";
    String search                                      = "chat/app/search";
    /**
     * Holds the same path as get_user_info below, so the two constants reach the same endpoint.
     */
    String test_line                                   = "chat/app/get_user_info";
    String mobile_login                                = "chat/app/mobile_login";

    String update_user                                 = "chat/app/update_user";
    String get_code                                    = "chat/app/get_code";
    String query_blog_by_tag                           = "chat/blog/query_blog_by_tag";
    String query_tag_list                              = "chat/blog/query_tag_list";
    /**
     * The path ends in get_ads_post; getAd below posts to it.
     */
    String get_ads                                     = "chat/ads/get_ads_post";
    /**
     * The trailing 1 separates it from query_tag_list, which sits under chat/blog rather than
     * chat/tag.
     */
    String query_tag_list1                              = "chat/tag/query_tag_list";
    String insert_bug_log                              = "chat/buglog/insert_bug_log";
    String insert_suggest                              = "chat/app/insert_suggest";
    String query_buylist                               = "chat/app/query_buylist";
    String buy                                         = "chat/app/buy";
    String cate_list                                   = "chat/app/cate_list";
    String create_order                                = "chat/app/create_order";
    /**
     * Shares its last segment with org_get_product, but this one is under chat/app and that one is
     * under chat/product.
     */
    String get_product                                 = "chat/app/get_product";
    String get_user_info                               = "chat/app/get_user_info";
    String get_user_data                               = "chat/app/get_user_data";
    String guess_you_like                              = "chat/app/guess_you_like";
    String org_get_product                             = "chat/product/get_product";
    String insert_collect                              = "chat/app/insert_collect";
    String ready_message                               = "chat/app/ready_message";
    String insert_product_error                        = "chat/app/insert_product_error";
    /**
     * This group and game_query_withdraw_list sit under chat/wl_game, apart from the chat/withdraw
     * endpoints that follow.
     */
    String get_balance                                 = "chat/wl_game/get_balance";
    String enter_wl_game                               = "chat/wl_game/enter_wl_game";
    String with_draw                                   = "chat/wl_game/with_draw";
    /**
     * Kept apart from query_withdraw_list, which has the same last segment under chat/withdraw.
     */
    String game_query_withdraw_list                    = "chat/wl_game/query_withdraw_list";
    String insert_withdraw                             = "chat/withdraw/insert_withdraw";
    String query_withdraw_list                         = "chat/withdraw/query_withdraw_list";
    String del_withdraw                                = "chat/withdraw/del_withdraw";
    String delete_collect                             = "chat/app/delete_collect";
    String query_collect_list                          = "chat/app/query_collect_list";
    String query                                       = "chat/app/query";
    /**
     * The path has a _7n suffix that the constant name leaves out.
     */
    String get_credentials                             = "chat/app/get_credentials_7n";
    String query_suggest                               = "chat/app/query_suggest";
    /**
     * The path ends in insert_award_1.
     */
    String insert_award                               = "chat/award/insert_award_1";
    String query_award_list                               = "chat/award/query_award_list";
    String query_award                               = "chat/award/query_award";
    String checkin                                    = "chat/app/checkin";
    String query_checkin                             = "chat/app/query_checkin";
    /**
     * camelCase constant for the snake_case path get_config_data.
     */
    String getConfigs                                 = "chat/app/get_config_data";
    String query_images_text_list                     = "chat/blog/query_images_text_list";
    String add_blog_love                              = "chat/blog/add_blog_love";
    String add_comment_love                           = "chat/blog/add_comment_love";
    String add_comment_child_love                           = "chat/blog/add_comment_child_love";
    String query_blog_comment_list                    = "chat/blog/query_blog_comment_list";
    String insert_comment                             = "chat/blog/insert_comment";
    String insert_comment_child                       = "chat/blog/insert_comment_child";
    String query_invite_list                           = "chat/app/query_invite_list";
    String query_invite_info                           = "chat/app/query_invite_info";
    String query_game_list                            = "chat/game/query_game_list";
    String query_comment_child_list                   = "chat/blog/query_comment_child_list";
    String query_pay_business_list                   = "chat/app/query_pay_business_list";
    String query_price_list                           = "chat/app/query_price_list";
    String price_business_list                           = "chat/app/price_business_list";
    String get_wl_game_list                           = "chat/wl_game/get_wl_game_list";
    String query_author_list                          = "chat/tag/query_author_list";
    String query_user_blog_list                       = "chat/blog/query_user_blog_list";
    String get_user_blog_list                         = "chat/usertag/get_user_blog_list";
    String get_user_center_class_list                         = "chat/usertag/get_user_center_class_list";
    String insert_user_tag                             = "chat/usertag/insert_user_tag";
    String update_blog_tag                             = "chat/usertag/update_blog_tag";
    String query_user_tags                        = "chat/usertag/query_user_tags";
    String del_user_tag                                 = "chat/usertag/del_user_tag";
    String set_top_tag                                  = "chat/usertag/set_top_tag";
    String del_top_tag                                  = "chat/usertag/del_top_tag";
    /**
     * The dy_ prefix marks the chat/blogcollect versions of the collect calls, apart from
     * insert_collect and friends under chat/app.
     */
    String dy_insert_collect                               = "chat/blogcollect/insert_collect";
    String dy_delete_collect                               = "chat/blogcollect/delete_collect";
    String dy_query_collect_list                            = "chat/blogcollect/query_collect_list";
    /**
     * chat/fans and chat/follow are separate path groups; select_fan_list below is under
     * chat/follow, not chat/fans.
     */
    String insert_fans                            = "chat/fans/insert_fans";
    String query_fans_list                      = "chat/fans/query_fans_list";
    String query_fans_tuan_list                      = "chat/fans/query_fans_tuan_list";
    String count_fans                            = "chat/fans/count_fans";
    String set_vip_price                       = "chat/fans/set_vip_price";
    String query_vip_price                       = "chat/fans/query_vip_price";
    String is_fans                       = "chat/fans/is_fans";
    String insert_follow                       = "chat/follow/insert_follow";
    String select_follow_list                      = "chat/follow/select_follow_list";
    String select_fan_list                      = "chat/follow/select_fan_list";
    String delete_follow                      = "chat/follow/delete_follow";
    String set_top                      = "chat/blog/set_top";
    /**
     * Under chat/blog, unlike buy, which is under chat/app.
     */
    String buy_blog                      = "chat/blog/buy";
    String blogsearch                      = "chat/app/blogsearch";
    String blogsearch_byuserid                      = "chat/app/blogsearch_byuserid";
    String query_message_list                     = "chat/message/query_message_list";
    String query_bill_list                      = "chat/app/query_bill_list";
    /**
     * The path is query_chapter_list under chat/app, apart from query_user_chapter_list under
     * chat/product.
     */
    String chapter_list                      = "chat/app/query_chapter_list";

    /**
     * Multipart upload: userid goes in the URL query string, which HeaderInterceptor re-appends
     * after rebuilding the URL, and the caller builds the file part. The result is UpLoadImgModel
     * itself, not wrapped in BaseResp.
     */
    @Multipart
    @POST(upload)
    Observable<UpLoadImgModel> upLoadImage(@Query("userid") String userid, @Part MultipartBody.Part file);

    /**
     * Each list element becomes its own part, so one request can carry several files; no userid is
     * sent.
     */
    @Multipart
    @POST("chat/blog/upload_files")
    Observable<UpLoadImgsListModel> upLoadMultiMap(@Part List<MultipartBody.Part> parts);

    /**
     * Same shape as upLoadImage, with the cover posted to a chat/product path.
     */
    @Multipart
    @POST("chat/product/upload_book_face")
    Observable<UpLoadImgModel> upLoadCover(@Query("userid") String userid, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST(get_ads)
    Observable<BaseResp<List<AdBean>>> getAd(@Field("adtype") String adtype, @Field("userid") String userid, @Field("shownum") String shownum, @Field("pagesize") String pagesize);

    /**
     * The argument is sent under the form key blogid.
     */
    @FormUrlEncoded
    @POST(query_blog)
    Observable<BaseResp<DetailsBean>> getDetails(@Field("blogid") String id);

    /**
     * The result is a ListBean of VideoBean wrapped in BaseResp.
     */
    @FormUrlEncoded
    @POST("chat/blog/guess_you_like_page")
    Observable<BaseResp<ListBean<VideoBean>>> getOther(@Field("blogid") String blogid, @Field("userid") String userid);

    /**
     * videoId and userId go out under the lowercase keys videoid and userid.
     */
    @FormUrlEncoded
    @POST("chat/report/create_report")
    Observable<BaseResp<Integer>> createReport(@Field("reason") String reason, @Field("videoid") String videoId, @Field("userid") String userId);


    /**
     * The int state and curpage are written as their decimal text, e.g. page 2 sends curpage=2.
     */
    @FormUrlEncoded
    @POST("chat/blog/getBlogListByReview")
    Observable<BaseResp<ListBean<DynamicBean>>> getReviewBlog(@Field("userid") String userid,@Field("state") int state, @Field("curpage") int curpage);
    /**
     * Takes the same state encoding as getReviewBlog, with an added free-text note field.
     */
    @FormUrlEncoded
    @POST("chat/blog/reviewBlog")
    Observable<BaseResp<String>> reviewBlog(@Field("userid") String userid,@Field("blogid") String blogid,@Field("state") int state, @Field("note") String note);


    /**
     * Paged by curpage in the same way as getReviewBlog.
     */
    @FormUrlEncoded
    @POST("chat/report/query_report_list")
    Observable<BaseResp<ListBean<ReportBean>>> reportList(@Field("userid") String userId,@Field("curpage") int curpage);

    /**
     * The int id is sent as decimal text alongside userid.
     */
    @FormUrlEncoded
    @POST("chat/report/del_report")
    Observable<BaseResp<Integer>> delReport(@Field("id") int id,@Field("userid") String userId);
    /**
     * Same form fields as delReport, posted to del_report_and_blog instead.
     */
    @FormUrlEncoded
    @POST("chat/report/del_report_and_blog")
    Observable<BaseResp<Integer>> delReportVideo(@Field("id") int id, @Field("userid") String userId);

}
