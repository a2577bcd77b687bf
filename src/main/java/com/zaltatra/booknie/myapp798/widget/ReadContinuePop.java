/*
 * Shows a centered book card with the cover, title, author, update time and a cleaned intro, and
 * offers to add the book to the shelf or to continue reading. Callers pass the book and a chapter
 * index through setData before showing it. onCreate fills the views from them and dismisses at
 * once when no book is set. Adding posts the user and book ids to the collect endpoint and, on
 * success, saves the book locally, broadcasts a shelf change and dismisses. Reading opens
 * ReadActivity at the given index.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ReadActivity;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChange;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.CollectionDb;
import com.zaltatra.booknie.myapp798.model.remote.AddBookModel;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ReadContinuePop extends CenterPopupView implements View.OnClickListener {
    /**
     * This is cast from the constructor's context, so the popup must be built with an Activity; it
     * is used to load the image and to start the reader.
     */
    private final Activity activity;
    private BookContentModel.DataBean data;
    private ImageView id_iv_cover;
    private TextView id_tv_title;
    private TextView id_tv_type;
    private TextView id_tv_disc;
    private TextView id_tv_add;
    private TextView id_tv_read;
    /**
     * The chapter position as text. It is parsed as an int when the reader opens, so it must hold
     * a decimal number.
     */
    private String index;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_read_continue;
    }

    public ReadContinuePop(Context context) {
        super(context);
        activity = (Activity) context;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_iv_cover = findViewById(R.id.id_iv_cover);
        id_tv_title = findViewById(R.id.id_tv_title);
        id_tv_type = findViewById(R.id.id_tv_type);
        id_tv_disc = findViewById(R.id.id_tv_disc);
        id_tv_add = findViewById(R.id.id_tv_add);
        id_tv_read = findViewById(R.id.id_tv_read);

        if (data == null) {
            dismiss();
            return;
        }

        String subTitle = data.getAuthor();

        // Names longer than 12 characters are cut to their first 10 plus an ellipsis, so a
        // 15-character name shows 10 characters then "..."; names of 11 or 12 characters stay
        // whole.
        if (data.getAuthor().length() > 12) {

            subTitle = subTitle.substring(0, 10) + "...";
        }

        // The update time is multiplied by a long literal, so the product is computed as a long
        // and cannot overflow int.
        String type = subTitle + " · " + MTimeUtils.getFriendlyTimeSpanByNow(data.getUpdatetime() * 1000L) + "更新";
        SpannableString builder = new SpannableString(type);
        // Colors everything after the last middle dot, that is the time text and its update
        // suffix, and leaves the author in the default color.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F96723")), type.lastIndexOf("·") + 1, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        id_tv_type.setText(builder);
        GlideUtils.loadHolderRead(activity, data.getImgurl(), id_iv_cover);
        id_tv_title.setText(data.getName());
        id_tv_disc.setText(startControlIntro(data.getIntro()));


        id_tv_add.setOnClickListener(this);
        id_tv_read.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.id_tv_add) {

            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }

            if (data == null) return;
            addToBookShelf();

        } else if (id == R.id.id_tv_read) {

            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }

            if (data == null) return;
            data.getVipindex();
            int vipindex = Integer.parseInt(index);
            ReadActivity.startReadActivity(activity, data, vipindex, false);
            dismiss();
        }
    }

    private void addToBookShelf() {
        UserModel userModel = UserModelCotrol.getUserModel();

        // Without a logged-in user no request is sent and the popup simply closes.
        if (userModel.getData() == null) {
            dismiss();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        //需要用户
        params.put("userid", String.valueOf(userModel.getData().getId()));
        params.put("productid", String.valueOf(data.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/insert_collect"
                , params
                , new NetCallBack() {
            @Override
            public void onComplete(final String result) throws JSONException {

                // Posting to a view runs the parsing and the UI updates on the main thread.
                id_iv_cover.post(() -> {
                    AddBookModel addBookModel = new Gson().fromJson(result, AddBookModel.class);
                    if (addBookModel.getCode() == 0) {
                        // A data value of "-1" only shows the toast and closes, skipping both the
                        // local save and the shelf-change event.
                        if (addBookModel.getData().equals("-1")) {
                            ToastUtils.showShort("加入书架成功");
                            dismiss();
                            return;
                        } else if (data != null) {
                            CollectionDb.saveDb(data.getId(), data.getName(), data.getImgurl(), data.getAuthor());
                        }

                        // Listeners receive the book with a true flag. A non-zero response code
                        // skips this whole block and leaves the popup open.
                        EventBus.getDefault().post(new OnBookShelfChange(true, data));

                        dismiss();
                        ToastUtils.showShort("加入书架成功");
                    }
                });
            }

            @Override
            public void onError(int e, String um) {
                // Any network error just closes the popup without a message.
                id_iv_cover.post(() -> {
                    dismiss();
                });

            }
        }
        )
                .execute();
    }

    private String startControlIntro(String content) {
        String desc;
        // A null or empty intro shows a fixed placeholder.
        if (TextUtils.isEmpty(content)) {
            desc = "暂无简介";
        } else {
            // Removes the listed HTML tags, &nbsp entities and newlines. "&nbsp;" is listed before
            // "&nbsp" so that the semicolon is removed along with it.
            desc = content.trim().replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
        }
        // The trim runs before the tags are removed, so spaces uncovered by the removal stay: "<p>
        // Hi</p>" yields " Hi" with its leading space.
        return desc;
    }

    /**
     * Must be called before the popup is shown, since onCreate reads both values only once.
     */
    public void setData(BookContentModel.DataBean data, String index) {
        this.data = data;
        this.index = index;
    }
}
