/*
 * Lets a user write or edit one chapter of a book, keeping an unsent draft in the "save_chapter"
 * SPUtils store under a key built from the book and chapter ids. On start, a stored draft fills
 * the editor; if there is none, the chapter text is fetched from the server and kept as the
 * baseline. A text watcher keeps the submit flag, the submit colour and the character count in
 * step with the editor, and indents new paragraphs. Leaving asks whether to keep the draft, and a
 * successful submit clears it.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterTxtBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.CustomEditText;
import com.zaltatra.booknie.myapp798.widget.IsSavePop;

import java.util.HashMap;

import org.json.JSONException;

public class WriteChapterActivity extends BaseAct implements View.OnClickListener {

    private int bookId;
    private int chapterId;
    private String chapterTitle;

    private CustomEditText id_et_chapter_content;
    private TextView id_tv_chapter_name;
    private TextView id_tv_submit;
    private ImageView id_iv_back;
    private View id_top_view;
    private TextView id_tv_num;
    /**
     * Gates submitChapter; set true when a draft is restored, then kept by the watcher as "editor
     * not empty".
     */
    private boolean isCanSubmit = false;

    /**
     * Server text as loaded; showSavePop closes without prompting when the editor still equals it.
     */
    private String orgContent;

    /**
     * The extra keys here must match the ones initView reads back.
     */
    public static void startWriteChapterActivity(Context ctx, String chapterTitle, int bookId, int chapterId) {
        Intent intent = new Intent(ctx, WriteChapterActivity.class);
        intent.putExtra("chapterTitle", chapterTitle);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("bookId", bookId);
        ctx.startActivity(intent);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getIntExtra("bookId", -1);
            chapterId = intent.getIntExtra("chapterId", -1);
            chapterTitle = intent.getStringExtra("chapterTitle");
        }
        // The draft key joins both ids with "I": book 12, chapter 3 gives "12I3", stored as
        // "content12I3". Missing extras give -1 for both, so "-1I-1".
        spKey = bookId + "I" + chapterId;
        id_et_chapter_content = findViewById(R.id.id_et_chapter_content);
        id_tv_chapter_name = findViewById(R.id.id_tv_chapter_name);
        id_ns_scroll = findViewById(R.id.id_ns_scroll);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_top_view = findViewById(R.id.id_top_view);
        id_tv_num = findViewById(R.id.id_tv_num);
        id_iv_back = findViewById(R.id.id_iv_back);

        bar.statusBarView(id_top_view)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.9f)
                .init();

        // 没有本地草稿时从服务器加载章节内容
        String content = SPUtils.getInstance("save_chapter").getString("content" + spKey);
        // An empty string counts as no draft, so discarding a draft (stored as "") also leads here
        // to the server load.
        if (TextUtils.isEmpty(content)) {
            toModifyChapter();
        } else {
            checkSaveContent();
            // The count ignores leading and trailing whitespace, such as the indent spaces.
            int size = id_et_chapter_content.getText().toString().trim().length();
            id_tv_num.setText(size + "字");
        }

        // Sets isClickEnter for the text watcher, which adds the indent. Returning false leaves
        // the default key handling in place.
        id_et_chapter_content.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == KeyEvent.ACTION_DOWN) {
                // 按下回车键时的处理
                isClickEnter = true;
            }
            return false;
        });
        id_tv_chapter_name.setText(chapterTitle);
        // The cursor stays hidden until the first tap on the editor.
        id_et_chapter_content.setCursorVisible(false);
        id_et_chapter_content.setOnClickListener(v -> {
            // An empty editor is seeded with a four-space indent on first tap. The selection goes
            // to length minus one, so 3, just before the last space.
            if (id_et_chapter_content.getText().toString().length() == 0) {
                id_et_chapter_content.setText("    ");
                id_et_chapter_content.setSelection(id_et_chapter_content.getText().length() - 1);
            }
            id_et_chapter_content.setCursorVisible(true);
        });
        id_et_chapter_content.setOnTouchListener(((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Keeps the raw screen Y of the touch so the keyboard listener can scroll that
                // point into view.
                eventY = event.getRawY();
            }
            return false;
        }));
        KeyboardUtils.registerSoftInputChangedListener(this, (b) -> {
            // b is taken as the keyboard height, and only heights over 400 count as an open
            // keyboard. Screen 2000 and keyboard 800 give topY 1200. A touch at Y 1500 then
            // scrolls by 1500 - 1200 + 160 = 460 after 600 ms. A touch above the keyboard gives a
            // smaller or negative offset.
            if (b > 400) {
                int topY = ScreenUtils.getAppScreenHeight() - b;
                id_tv_num.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int scrollY = id_ns_scroll.getScrollY();
                        id_ns_scroll.smoothScrollBy(0, (int) (eventY - topY + 160));
                    }
                }, 600);
            }
        });
        // After a paste, each "</p><p>" paragraph break becomes a blank line, and the text is set
        // again with the caret near the end.
        id_et_chapter_content.setOnPasteCallback(() -> {
            ToastUtils.showShort("粘贴成功");
            String content1 = id_et_chapter_content.getText().toString();
            id_et_chapter_content.setText("");
            id_et_chapter_content.setText(content1.replaceAll("</p><p>", "\n\n"));
            id_et_chapter_content.setSelection(id_et_chapter_content.getText().length() - 1);
        });
    }

    float eventY;

    NestedScrollView id_ns_scroll;

    /**
     * Loads the chapter text from the server when there is no local draft. With no logged-in user
     * data it closes the screen instead.
     */
    private void toModifyChapter() {
        showLoadingPop("");
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null) {
            finish();
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", "" + userModel.getId());
        paramsMap.put("productid", "" + bookId);
        paramsMap.put("chapterid", "" + chapterId);

        HttpPostUtils mPostUtils;
        mPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/product/get_chapter_txt", paramsMap, new NetCallBack() {
            @Override
            public void onComplete(String msg) throws JSONException {
                // The callback may arrive off the main thread, so parsing and view updates run on
                // the UI thread.
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ChapterTxtBean txtBean = new Gson().fromJson(msg, ChapterTxtBean.class);
                    // Only code 0 with non-empty data changes the editor and orgContent. Any other
                    // reply leaves the editor empty and orgContent null.
                    if (txtBean.getCode() == 0) {
                        try {
                            if (!TextUtils.isEmpty(txtBean.getData())) {
                                orgContent = txtBean.getData();
                                id_et_chapter_content.setText(txtBean.getData());
                                int size = id_et_chapter_content.getText().toString().trim().length();
                                id_tv_num.setText(size + "字");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // On a network error the loading popup is closed and the editor stays as it was.
                runOnUiThread(() -> {
                    dismissLoadingPop();
                });
            }
        });
        mPostUtils.execute();
    }

    private String spKey;

    /**
     * Restores the stored draft and enables submit directly, without waiting for the watcher.
     */
    private void checkSaveContent() {
        String content = SPUtils.getInstance("save_chapter").getString("content" + spKey);
        if (!TextUtils.isEmpty(content)) {
            id_et_chapter_content.setText(content);
            isCanSubmit = true;
            id_et_chapter_content.setSelection(id_et_chapter_content.getText().length() - 1);
            id_et_chapter_content.setFocusable(true);
        }
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        contentWatcher = new CustomTextWatcher(id_et_chapter_content);
        id_et_chapter_content.addTextChangedListener(contentWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_submit:
                // Submit does nothing while the editor is empty.
                if (!isCanSubmit) {
                    return;
                }
                //发布
                submitChapter();
                break;
            case R.id.id_iv_back:
                showSavePop();
                break;
        }
    }

    private BasePopupView basePopupView;

    /**
     * Closes at once when the text is blank or unchanged from the server text; otherwise asks
     * whether to keep the draft.
     */
    private void showSavePop() {
        String content = id_et_chapter_content.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            finish();
            return;
        }
        // Without a server baseline, any non-blank text leads to the prompt.
        if (!TextUtils.isEmpty(orgContent)) {
            if (content.equals(orgContent)) {
                finish();
                return;
            }
        }
        IsSavePop savePop = new IsSavePop(this);
        savePop.setOnCallback((isSave -> {
            // Saving stores the full untrimmed text. Discarding stores "", which initView reads as
            // "no draft".
            if (isSave) {
                SPUtils.getInstance("save_chapter").put("content" + spKey, content);
            } else {
                SPUtils.getInstance("save_chapter").put("content" + spKey, "");
            }
            finish();
        }));

        // The popup is built once and reused. Touching outside and pressing back cannot dismiss
        // it, so the user must pick a choice.
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(savePop);
        }
        // The isShow check keeps repeated back presses from opening it twice.
        if (!basePopupView.isShow()) {
            basePopupView.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same save prompt as the back icon.
        showSavePop();
    }

    /**
     * Checks length, then posts the full text to the save endpoint.
     */
    private void submitChapter() {
        String content = id_et_chapter_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请编写文章内容");
            return;
        }
        // Limits count raw characters, indent spaces and line breaks included, not the trimmed
        // count shown to the user. 99 characters are rejected; 100 and 20000 pass.
        if (content.length() < 100) {
            ToastUtils.showShort("文章应不少于100字");
            return;
        }
        if (content.length() > 20000) {
            ToastUtils.showShort("文章应不大于2万字");
            return;
        }
        showLoadingPop("");
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        // With no user data it returns before any request is sent.
        if (userModel == null) return;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", "" + userModel.getId());
        paramsMap.put("productid", "" + bookId);
        paramsMap.put("chapterid", "" + chapterId);
        paramsMap.put("content", content);

        HttpPostUtils mPostUtils;
        mPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/product/save_chapter_txt", paramsMap, new NetCallBack() {
            @Override
            public void onComplete(String msg) throws JSONException {
                // Posting to the view runs the handling on the main thread.
                id_tv_submit.post(() -> {
                    LogUtils.e("==========>" + msg);
                    BaseModel baseModel = new Gson().fromJson(msg, BaseModel.class);
                    dismissLoadingPop();
                    // On code 0 the draft is cleared so the next open loads from the server.
                    // Otherwise the server message is shown, or a generic failure text if it is
                    // empty.
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("作品发布成功");
                        SPUtils.getInstance("save_chapter").put("content" + spKey, "");
                        finish();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(baseModel.getMsg()) ? "作品发布失败" : baseModel.getMsg());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_tv_submit.post(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("作品发布失败");
                });
            }
        });
        mPostUtils.execute();
    }

    private CustomTextWatcher contentWatcher;
    /**
     * Set by the editor action listener and cleared by the watcher the next time the text changes.
     */
    private boolean isClickEnter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The watcher is detached when the screen is destroyed, and any exception is only
            // logged.
            id_et_chapter_content.removeTextChangedListener(contentWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_write_chapter;
    }

    /**
     * Runs after every edit, including the programmatic setText calls from draft restore, server
     * load and paste.
     */
    private class CustomTextWatcher implements TextWatcher {
        private final EditText editText;

        public CustomTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //提交按钮
            isCanSubmit = s.length() != 0;
            if (isClickEnter) {
                // The flag is cleared before the insert, because the insert fires afterTextChanged
                // again. Without this the indent would be added in a loop.
                isClickEnter = false;
                // 回车换行后在段首插入缩进
                int cursorPosition = id_et_chapter_content.getSelectionStart();
                id_et_chapter_content.getText().insert(cursorPosition, "    ");
            }
            // Orange when the editor has text, grey when it is empty.
            if (id_et_chapter_content.getText().length() > 0) {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
            } else {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_BFC1C4));
            }
            //字数
            int editTextLength = s.toString().trim().length();
            id_tv_num.setText(editTextLength + "字");

        }
    }
}
