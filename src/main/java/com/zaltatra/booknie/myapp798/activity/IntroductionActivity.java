/*
 * Lets the user edit a book introduction and hands it back as an activity result. The starting
 * text is the launching intent's "intro" extra. An input filter rejects pasted or typed text that
 * contains any character from its emoji pattern. A text watcher keeps a live character count.
 * Submit checks the length and then returns the text under "intro" with RESULT_OK.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntroductionActivity extends BaseAct implements
        View.OnClickListener,
        TextWatcher {

    private ImageView id_iv_back;
    private EditText id_et_content;
    private TextView id_tv_count;
    private String intro;
    private View id_top_view;
    private TextView id_tv_submit;

    public static void startIntroductionActivity(Context from) {
        Intent intent = new Intent(from, IntroductionActivity.class);
        from.startActivity(intent);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_introduction;
    }

    @Override
    public void initView() {
        // The static starter adds no "intro" extra, so in that case this is null and the field
        // starts empty.
        intro = getIntent().getStringExtra("intro");
        id_et_content = (EditText) findViewById(R.id.id_et_content);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_tv_count = (TextView) findViewById(R.id.id_tv_count);
        id_top_view = findViewById(R.id.id_top_view);
        id_tv_submit = (TextView) findViewById(R.id.id_tv_submit);
        // The watcher is attached before setText, so the counter already shows the length of the
        // initial text.
        id_et_content.addTextChangedListener(this);
        setImmersionBar(id_top_view);
        id_et_content.setText(intro);
        // The filter is installed after setText, so the initial text is not run through it; only
        // later input is checked.
        id_et_content.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * 拒绝输入表情
     */
    InputFilter inputFilter = new InputFilter() {

        // Three alternatives: two surrogate-pair ranges and one single-char range; a match
        // anywhere in the inserted text rejects it.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(IntroductionActivity.this, "不支持输入表情", Toast.LENGTH_LONG).show();
                return "";
            }
            return null;
        }
    };

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;

            case R.id.id_tv_submit:
                if (ButtonOneClickUtil.isFastQuickClick())
                    return;
                // The text is not trimmed, so spaces and line breaks count toward the length
                // limits.
                String trim = id_et_content.getText().toString();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showShort("请输入简介");
                    return;
                }
                // Allowed lengths are 50 to 500 inclusive: 49 is rejected, while 50 and 500 pass.
                if (trim.length() < 50) {
                    ToastUtils.showShort("简介不能少于50个字");
                    return;
                }
                if (trim.length() > 500) {
                    ToastUtils.showShort("简介不能大于500个字");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("intro",trim);
                // The caller reads the edited text from the "intro" extra of the result intent.
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, the same measure the submit checks use.
        int length = s.toString().length();
        id_tv_count.setText(length + "字");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so the destroyed activity no longer receives text events.
        id_et_content.removeTextChangedListener(this);
    }

}
