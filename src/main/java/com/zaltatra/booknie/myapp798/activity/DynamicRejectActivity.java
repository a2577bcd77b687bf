/*
 * Collects a rejection reason for one post and sends it to the review endpoint. The post id comes
 * in as the "BLOG_ID" extra through start. The reason is held in mNote, which is refreshed from
 * the edit text on every change, and preset phrases from the list can be tapped to append to it.
 * Submit calls reviewBlog with status 3. On success it posts DynamicDelEvent with the same id and
 * status, then closes.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.DynamicDelEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class DynamicRejectActivity extends BaseAct {

    /**
     * Id of the post being rejected, read from the "BLOG_ID" extra.
     */
    private String mBlogId;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activty_dynamic_reject;
    }

    public static void start(Context context, String blogId) {
        Intent intent = new Intent(context, DynamicRejectActivity.class);
        intent.putExtra("BLOG_ID", blogId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setImmersionBarEdit(findViewById(R.id.id_top_view));
        mBlogId = getIntent().getStringExtra("BLOG_ID");
        // Without an id the screen closes, and the return skips the rest of the view setup.
        if (TextUtils.isEmpty(mBlogId)) {
            finish();
            return;
        }

        findViewById(R.id.id_iv_back).setOnClickListener(v -> finish());

        mEtContent = findViewById(R.id.et_content);

        RecyclerView rvNote = findViewById(R.id.rv_note);
        rvNote.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_note) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_note, item);
            }
        };
        rvNote.setAdapter(mAdapter);
    }

    /**
     * The trimmed reason text; submit checks and sends this value rather than reading the edit
     * text.
     */
    private String mNote = "";
    private EditText mEtContent;

    @Override
    public void initListener() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a reason made only of spaces counts as empty at submit.
                mNote = mEtContent.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting empty text fires the watcher, which resets mNote to "".
        findViewById(R.id.tv_clear).setOnClickListener(v -> mEtContent.setText(""));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Appends the preset with no separator: "A" plus a tapped "B" gives "AB". setText then
            // fires the watcher, which re-reads the text, and the cursor is moved to the end.
            mNote = mNote + mAdapter.getItem(position);
            mEtContent.setText(mNote);
            mEtContent.setSelection(mNote.length());
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // An empty reason is refused with a prompt, and nothing is sent.
            if (TextUtils.isEmpty(mNote)) {
                ToastUtils.showShort("请输入拒绝原因");
                return;
            }
            ToastUtils.showShort(mNote);
            rejectBlog();
        });
        // Fills the preset list after its click listener is attached.
        String[] defNotes = {"该作品过于恶心", "该作品质量低", "该作品重复", "该作品带有网址", "该作品不清晰"};
        mAdapter.setNewInstance(Arrays.asList(defNotes));
    }

    private void rejectBlog() {
        showLoadingPop("");
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        // Sends the current user's id, the post id, status 3 and the reason; 3 matches the
        // rejected tab's classid in the record and check screens.
        RetrofitManager.getInstance().getReqService().reviewBlog(String.valueOf(user.getId()), mBlogId, 3, mNote)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        // Carries the post id and status 3 so subscribers can react to the
                        // rejection before this screen closes.
                        EventBus.getDefault().post(new DynamicDelEvent(mBlogId, 3));
                        dismissLoadingPop();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The popup is dismissed on completion as well as on error, so no ending
                        // leaves it showing.
                        dismissLoadingPop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingPop();
                    }
                });
    }
}
