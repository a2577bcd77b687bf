/*
 * Lists a book's chapters and lets the user open, rename or delete each one. convert fills in the
 * name and relative time, builds a per-row EditMyChapterPop tied to the more icon, and opens
 * WriteChapterActivity on a row tap. Choosing delete asks for confirmation and then calls
 * delChapter. Choosing edit shows CreateChapterPop preset with the current name and then calls
 * eitChapterName. Both methods post the current user id with the product and chapter ids, parse
 * the reply as BaseModel on the UI thread, and change the local list only when code is 0.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.WriteChapterActivity;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.CreateChapterPop;
import com.zaltatra.booknie.myapp798.widget.EditMyChapterPop;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;

import java.util.HashMap;
import java.util.List;

public class OragnalChapterCreateAdapter extends BaseQuickAdapter<ChapterListModel.Data, BaseViewHolder> {

    private final Activity context;

    public OragnalChapterCreateAdapter(Activity context) {
        super(R.layout.adapter_chapter_name);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChapterListModel.Data item) {
        holder.setText(R.id.id_tv_chapter_name, item.getName());
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime() * 1000L));
        ImageView view = (ImageView) holder.findView(R.id.id_iv_more);
        // A new popup and listener are made on every bind, so each one captures this row's item. A
        // single popup shared across rows would act on whichever chapter it captured last.
        EditMyChapterPop pop = new EditMyChapterPop(context);
        pop.setOnClickCallBack(which -> {
            // which 0 means delete; any other value is handled as a rename.
            if (which == 0) {//删除章节
                MakeSurePop dialog = new MakeSurePop(context);
                dialog.setOnSureCallback(() -> {
                    delChapter(item.getProductid(), item.getId());
                });
                new XPopup.Builder(context).asCustom(dialog).show();
            } else {//修改章节
                CreateChapterPop createChapterPop = new CreateChapterPop(context);
                createChapterPop.setIsModify(true);
                createChapterPop.setOrgName(item.getName());
                createChapterPop.setOnCallback(name -> {
                    eitChapterName(item, name);
                });
                new XPopup.Builder(context).asCustom(createChapterPop).show();
                // The soft keyboard is requested right after the rename popup is shown, so the
                // user can type the new name at once.
                KeyboardUtils.showSoftInput(context);
            }
        });
        // watchView ties the popup to the more icon. The popup is built once per bind and shown
        // only when the icon is tapped.
        BasePopupView asCustom = new XPopup.Builder(context).watchView(view).asCustom(pop);
        view.setOnClickListener(v -> asCustom.show());
        holder.itemView.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            WriteChapterActivity.startWriteChapterActivity(context,item.getName(), item.getProductid(), item.getId());
        });
    }

    /**
     * Posts userid, productid, chapterid and the new name to update_chapter_entity. On code 0 it
     * sets the name on the same item object held in the adapter's list and redraws. Otherwise it
     * shows the server message, or a default text when the message is empty.
     */
    private void eitChapterName(ChapterListModel.Data data, String name) {
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        HashMap<String, String> map = new HashMap();

        map.put("userid", userModel.getId() + "");
        map.put("productid", data.getProductid() + "");
        map.put("chapterid", data.getId() + "");
        map.put("name", name);
        new HttpPostUtils(Constant.BaseUrl + "chat/product/update_chapter_entity", map, new NetCallBack() {
            @Override
            public void onComplete(String body) {
                // The callback may arrive off the main thread, so parsing, toasts and
                // notifyDataSetChanged run through runOnUiThread.
                context.runOnUiThread(() -> {
                    BaseModel baseModel = new Gson().fromJson(body, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("章节修改成功");
                        // The local name changes only after the server returns code 0, so a
                        // rejected rename leaves the row as it was.
                        data.setName(name);
                        OragnalChapterCreateAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(baseModel.getMsg())?"章节修改失败":baseModel.getMsg());
                    }
                    LogUtils.e("=========>" + body);
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A network error only shows a generic toast and leaves the item untouched.
                context.runOnUiThread(() -> {
                    ToastUtils.showShort("章节修改失败");
                });
            }
        }).execute();
    }

    /**
     * Posts userid, productid and chapterid to delete_chapter_entity. On code 0 it removes the
     * first item whose id equals chapterId from the adapter's data, then redraws.
     */
    private void delChapter(int productId, int chapterId) {
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        HashMap<String, String> map = new HashMap();

        map.put("userid", userModel.getId() + "");
        map.put("productid", productId + "");
        map.put("chapterid", chapterId + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/product/delete_chapter_entity", map, new NetCallBack() {
            @Override
            public void onComplete(String body) {
                context.runOnUiThread(() -> {
                    BaseModel baseModel = new Gson().fromJson(body, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("章节删除成功");
                        List<ChapterListModel.Data> datas = getData();
                        // The loop stops right after removing, so the index shift caused by remove
                        // never makes it read past or skip an element. If no id matches, the list
                        // stays as it was.
                        for (int i = 0; i < datas.size(); i++) {
                            ChapterListModel.Data data = datas.get(i);
                            if (data.getId() == chapterId) {
                                datas.remove(data);
                                break;
                            }
                        }
                        OragnalChapterCreateAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(baseModel.getMsg())?"章节删除失败":baseModel.getMsg());
                    }
                    // The raw response body is logged whether the server reported success or not.
                    LogUtils.e("=========>" + body);
                });
            }

            @Override
            public void onError(int code, String msg) {
                context.runOnUiThread(() -> {
                    ToastUtils.showShort("章节删除失败");
                });
            }
        }).execute();
    }
}
