/*
 * Each bound row shows a post: the avatar, the name, the time and view count, the text with a
 * coloured price suffix, an image grid, and an optional card for a linked book or blog. Tapping a
 * blog card starts a chain of calls. When the bean's isfans is 1, the adapter first checks follow
 * status through the is_fans POST, then requests play_sec, then opens PlayActivity. Any other
 * isfans value goes straight to play_sec. Both requests share the loadingPopupView field. It is
 * built lazily in showLoadingPop and set back to null in dismissLoadingPop.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.PlayActivity;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynamicCheckAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    //是否显示编辑按钮
    public boolean showEdit = false;

    public DynamicCheckAdapter(int layoutResId) {
        super(layoutResId);
        // Registers both buttons so that their clicks reach the child-click listener the caller
        // sets on this adapter. No handling for them is done here.
        addChildClickViewIds(R.id.tv_pass,R.id.tv_reject);
    }




    @Override
    protected void convert(BaseViewHolder holder, DynamicBean dynamicBean) {
        // setGone(id, true) hides a view, so both buttons are visible only when showEdit is true.
        holder.setGone(R.id.tv_pass,!showEdit).setGone(R.id.tv_reject,!showEdit);

        ImageView imageView = holder.getView(R.id.id_iv_icon);
        if (TextUtils.isEmpty(dynamicBean.userimg)){
            imageView.setImageResource(R.mipmap.timg_man);
        }else {
            GlideUtils.loadUserImage(getContext(),dynamicBean.userimg,imageView);
        }
        // Listeners are set again on every bind because holders are recycled. Capturing
        // dynamicBean keeps each click tied to the item bound now.
        imageView.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(getContext(),
                    dynamicBean.userid,0);
        });
        holder.getView(R.id.id_tv_name).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(getContext(),
                    dynamicBean.userid,0);
        });
        // For user id 46659, two spaces are added and a centred image span covers the second one.
        // For example, "Ann" becomes "Ann  " and the span covers index 4 to 5.
        if (dynamicBean.userid == 46659){
            String nickname = dynamicBean.nickname+"  ";
            SpannableString builder = new SpannableString(nickname);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_gfang);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpanCentre span = new ImageSpanCentre(drawable, 10,10);
                builder.setSpan(span,dynamicBean.nickname.length()+1,dynamicBean.nickname.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.id_tv_name,builder);
            }
        }else {
            holder.setText(R.id.id_tv_name,dynamicBean.nickname);
        }
        // The view-count suffix stays empty when clicknum is zero or less, so the time line then
        // ends with " · ".
        String lookNum = "";
        if (dynamicBean.clicknum>0){
            lookNum = String.format("%s 观看",dynamicBean.clicknum);
        }
        // createtime is in seconds. Multiplying by 1000L gives milliseconds and does the math in
        // long.
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(dynamicBean.createtime*1000L)+" · "+lookNum);
        TextView textView = holder.getView(R.id.id_tv_content);
        String allContent;
        if (dynamicBean.price>0){
            allContent = String.format("%s金币阅读全文", dynamicBean.price);
        }else {
            allContent = "免费阅读全文";
        }
        // The coloured span runs from the end of the content to the end of the suffix. For
        // example, content "Hello" (5) followed by a 6-char suffix colours indices 5 to 11.
        SpannableString spannableString = new SpannableString(String.format("%s%s", dynamicBean.content, allContent));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FC6D29));
        int i = dynamicBean.content.length();
        int length = allContent.length();
        spannableString.setSpan(foregroundColorSpan, i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        setImgNine(holder.getView(R.id.id_nine_img),dynamicBean.imgurls,dynamicBean);
        // productid is checked before refblogid. A book card has no play icon, a blog card shows
        // the play icon, and with neither the card is hidden.
        if (dynamicBean.productid>0){
            //显示预约书籍
            holder.setGone(R.id.id_ll_appoint_book, false);
            setDataToAppoint(dynamicBean,holder,false);
            holder.setGone(R.id.iv_play,true);
        }else if (dynamicBean.refblogid>0){
            holder.setGone(R.id.id_ll_appoint_book, false);
            setDataToAppoint(dynamicBean,holder,true);
            holder.setGone(R.id.iv_play,false);
        } else {
            holder.setGone(R.id.id_ll_appoint_book, true);
            holder.setGone(R.id.iv_play,true);
        }
    }

    //设置图片数据
    private void setImgNine(NineGridView nineGridView, String imgUrls, DynamicBean dynamicBean) {
        // An empty or null string hides the grid and returns before an adapter is built.
        nineGridView.setVisibility(TextUtils.isEmpty(imgUrls)?View.GONE:View.VISIBLE);
        if (TextUtils.isEmpty(imgUrls)){
            return;
        }
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        String[] imgArray;
        // The "|" is escaped because split takes a regex. A value with no separator becomes a
        // one-element array. split also drops trailing empty pieces, so "a|b|" gives two URLs.
        if (imgUrls.contains("|")){
            imgArray = imgUrls.split("\\|");
        }else {
            imgArray = new String[]{imgUrls};
        }
        for (String s : imgArray) {
            ImageInfo imageInfo = new ImageInfo();
            // Each path yields two URLs from the same input: a thumbnail (true) and a large image
            // (false).
            imageInfo.setThumbnailUrl(GlideUtils.getCommunityImgPath(s, true));
            imageInfo.setBigImageUrl(GlideUtils.getCommunityImgPath(s, false));
            imageInfos.add(imageInfo);
        }
        nineGridView.setGridSpacing(3);
        // needpay above zero becomes true. The post id is passed to the click adapter along with
        // the images.
        nineGridView.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfos, dynamicBean.id,dynamicBean.needpay>0?true:false));
    }

    private void setDataToAppoint(DynamicBean dynamicBean, BaseViewHolder holder,boolean isBlog) {
        GlideUtils.loadProductImg(getContext(), dynamicBean.productimg,
                (ImageView) holder.getView(R.id.id_iv_cover));
        // A blog title is cut by setContentData. A book title is wrapped in title marks, and the
        // id_iv_original icon shows when productuserid is above zero.
        if (isBlog){
            holder.setText(R.id.id_tv_book_name, setContentData(dynamicBean.productname));
        }else {
            holder.setText(R.id.id_tv_book_name, "《 " + dynamicBean.productname + " 》");
            holder.setVisible(R.id.id_iv_original,dynamicBean.productuserid>0);
        }

        View viewById = holder.getView(R.id.id_ll_appoint_book);
        viewById.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // The book branch opens the introduction page with productid as a string and returns.
            // Only the blog branch goes on to the video requests.
            if (!isBlog){
                ReadIntroduceActivity.startReadIntroduceActivity(getContext(), dynamicBean.productid+"");
                return;
            }
            // This branch passes no popup flag, so adjustIsFuns shows its own popup. The else
            // branch asks getVideoPathFromNet to show one and passes isFuns as false.
            if (dynamicBean.isfans==1){//已关注，先重新验证关注状态
                adjustIsFuns(dynamicBean.refblogid+"",dynamicBean);
            }else {//直接请求视频地址
                getVideoPathFromNet(dynamicBean.refblogid+"",dynamicBean,true,false);
            }
        });
    }

    //文字长度大于100时截取并添加...
    private String setContentData(String content) {
        // Text up to 100 chars is returned unchanged. Longer text keeps its first 100 chars plus
        // "...", so 150 chars become 103.
        if (content.length() <= 100) return content;
        else {
            return content.substring(0, 100) + "...";
        }
    }



//------------------------处理视频播放需要的一些调用以及跳转--------------------------

    private void adjustIsFuns(String blogid,DynamicBean dynamicBean) {
        // Without a logged-in user nothing happens and no popup is shown.
        if (UserModelCotrol.getUser() == null) return;
        showLoadingPop();
        HashMap<String, String> params = new HashMap<>();
        // Sends the post author as userid and the current user as fansuserid.
        params.put("userid", dynamicBean.userid+"");
        params.put("fansuserid", String.valueOf(UserModelCotrol.getUser().getId()));
        HttpPostUtils postUtils = new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans", params, new NetCallBack() {
            @Override
            public void onComplete(String res) {
                // Parsing, popup handling and the next request all run on the main thread.
                ThreadUtils.runOnUiThread(() -> {
                    FunsAddStateModel funsAddStateModel = new Gson().fromJson(res, FunsAddStateModel.class);
                    if (funsAddStateModel.getCode() == 0) {
                        dismissLoadingPop();
                        // With code 0, follow state depends only on whether data is non-null. Any
                        // other code just dismisses the popup and stops the chain.
                        boolean isFuns = funsAddStateModel.getData() != null;
                        // The popup is already dismissed and isShowPop is false, so the follow-up
                        // request runs without a loading popup.
                        getVideoPathFromNet(blogid,dynamicBean,false,isFuns);
                    } else {
                        dismissLoadingPop();
                    }
                });
                LogUtils.e(res);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ThreadUtils.runOnUiThread(()->{
                    dismissLoadingPop();
                });
            }
        });
        postUtils.execute();
    }

    private void getVideoPathFromNet(String blogid,DynamicBean dynamicBean,boolean isShowPop,boolean isFuns){
        UserModel.DataBean user = UserModelCotrol.getUser();
        if (user==null) return;
        if (isShowPop) showLoadingPop();
        Map<String, String> param = new HashMap<>();
        // One string, such as "userid=12&blogid=345", is the source of both params. It is encoded
        // into "p", and the same string plus a fixed suffix is hashed with MD5 into "sign".
        String psr = String.format("userid=%s&blogid=%s", user.getId(), blogid);
        param.put("p", SecurityUtils.encode(psr));
        param.put("sign", MD5Utils.strToMd5By32(psr + "_SIGN_SALT_PLACEHOLDER"));
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel getVideoModel) {
                ThreadUtils.runOnUiThread(()->{
                    // The popup is dismissed first, so any exception later (a null data object, or
                    // a gold value parseInt rejects) is only printed, and the player does not
                    // open.
                    try {
                        dismissLoadingPop();
                        //传递视频数据给播发页面进行处理
                        String playUrl = getVideoModel.getData().getPlayurl();
                        // The returned play URL goes through SecurityUtils.ddeDSE before it is
                        // used.
                        playUrl = SecurityUtils.ddeDSE(playUrl);
                        // The returned isfans is written back into the bean. If it is 1, the next
                        // tap on this row takes the re-check branch.
                        dynamicBean.isfans = getVideoModel.getData().getIsfans();
                        // The player starts from the top activity instead of the adapter context.
                        PlayActivity.startPlayActivity(ActivityUtils.getTopActivity(), blogid, playUrl,
                                Integer.parseInt(getVideoModel.getData().getGold()),
                                getVideoModel.getData().getVideoheight(),
                                getVideoModel.getData().getVideowidth(),new HistoryReadDaoModel(dynamicBean),isFuns,getVideoModel.getData().getFreeTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                ThreadUtils.runOnUiThread(()->{
                    dismissLoadingPop();
                    ToastUtils.showShort(errorMsg);
                });
            }
        },param,false);
    }

    /**
     * A single popup is shared by all requests from this adapter. It is null whenever none is
     * showing.
     */
    private LoadingPopupView loadingPopupView;
    protected void showLoadingPop() {
        // The popup cannot be closed by back or an outside touch, so it stays until a callback
        // dismisses it.
        if (loadingPopupView==null)loadingPopupView = new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("加载中...");
        loadingPopupView.show();
    }

    protected void dismissLoadingPop() {
        if (loadingPopupView!=null){
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }
}
