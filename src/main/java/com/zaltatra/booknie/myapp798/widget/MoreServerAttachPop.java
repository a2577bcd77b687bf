/*
 * Attached popup offering four actions on one post, identified by dyId: collect, follow, comment
 * and praise. setData supplies the post and the follow state before the popup is shown. onCreate
 * looks up the local praise and collection states and labels the follow and collect rows. Each tap
 * closes the popup and reports to the listener with a flag: 0 praise, 1 collection, 2 follow, 3
 * comment. Only collection goes through the network first; it calls NetService with the current
 * state and reports the toggled state once the request succeeds.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.local.PraiseDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;

public class MoreServerAttachPop extends AttachPopupView implements View.OnClickListener {
    private LinearLayout ll_collection,ll_communite,ll_attation,ll_praise;
    OnClickListener listener;
    /**
     * Converted to a String key for the local praise and collection lookups, and sent as the post
     * id in the collection request.
     */
    private int dyId;
    private boolean praiseState;
    private boolean collectionState;
    private TextView tv_attation_state,tv_collection_state;
    /**
     * Only chooses the follow row's label; it is never passed to the listener.
     */
    private boolean mIsFlow;
    private int dyUserId;

    public MoreServerAttachPop(Context context) {
        super(context);
    }

    public void setData(int dyId,int dyUserId,boolean mIsFlow){
        this.dyUserId=dyUserId;
        this.mIsFlow=mIsFlow;
        this.dyId=dyId;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tv_collection_state=findViewById(R.id.tv_collection_state);
        tv_attation_state=findViewById(R.id.tv_attation_state);
        ll_collection=findViewById(R.id.ll_collection);
        ll_communite=findViewById(R.id.ll_communite);
        ll_attation=findViewById(R.id.ll_attation);
        ll_praise=findViewById(R.id.ll_praise);
        ll_collection.setOnClickListener(this);
        ll_communite.setOnClickListener(this);
        ll_attation.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        // The praise lookup uses the id from getUserModel().getData(), while the collection lookup
        // uses getUser(). Both need a loaded user before the popup is built.
        praiseState=PraiseDao.getPraiseState(UserModelCotrol.getUserModel().getData().getId(),String.valueOf(dyId));
        tv_attation_state.setText(mIsFlow?"取消关注":"关注");
        collectionState= CollectionDyDb.getCollectionState(UserModelCotrol.getUser().getId(), String.valueOf(dyId));
        tv_collection_state.setText(collectionState?"取消收藏":"收藏");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_collection:
                ToastUtils.showShort("收藏");
                tohandleCollection(listener);
                dismiss();
                break;
            case R.id.ll_attation:
                ToastUtils.showShort("关注");
                dismiss();
                if(listener==null)return;
                // For flags 2 and 3, the state argument is the collection state read at build
                // time, not a follow or comment state.
                listener.onClick(2,collectionState);
                break;
            case R.id.ll_communite:
                ToastUtils.showShort("评论");
                dismiss();
                if(listener==null)return;
                listener.onClick(3,collectionState);
                break;
            case R.id.ll_praise:
                ToastUtils.showShort("点赞");
                dismiss();
                if(listener==null)return;
                // Praise is reported only when the local record shows no earlier praise. The
                // already-praised toast appears only when a listener is set, because a null
                // listener returns first.
                if(!praiseState){
                    listener.onClick(0,collectionState);
                }else {
                    ToastUtils.showShort("您已经点过赞了");
                }
                break;
        }

    }

    /**
     * The popup is already dismissing when the response arrives. On success the listener gets flag
     * 1 with the inverse of the state that was sent, so false before the request is reported as
     * true. The collectionState field itself is not updated. On failure only the error message is
     * shown.
     */
    private void tohandleCollection(OnClickListener listener) {
        NetService.handleCollectionOfDy(dyId, collectionState, new NetService.OnRequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (listener == null) return;
                        listener.onClick(1,!collectionState);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }
                });
    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onClick(int flag,boolean state);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_attach_more_server;
    }
}
