/*
 * Runs the screen that creates a new book or edits an existing one, by collecting name, author,
 * intro, category, VIP flag and a cover, uploading the cover image and then posting the book
 * fields with the returned image URL. A submit click is checked by isCanSubmit, then goes to
 * toSubmitImage in create mode or editSubmitImage in edit mode; both feed executeImage, whose
 * upload result leads to toSubmitData and the final save or update request. The fields editBook
 * (non-null means edit mode), dataBean (newly chosen category) and localMedia (picked cover) are
 * shared state that every step reads to choose its branch. Category and intro come back from other
 * screens through onActivityResult with request codes 0 and 2. The picture picker reports back
 * through onResult and onCancel.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.CreateBookEvent;
import com.zaltatra.booknie.myapp798.event.OnEditBook;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;
import com.zaltatra.booknie.myapp798.model.remote.CreateBookBean;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class CreateBookActivity extends BaseAct implements View.OnClickListener , OnResultCallbackListener<LocalMedia> {
    private ImageView id_btn_choice_cover;
    private EditText id_et_bookname;
    private TextView id_tv_content;
    private TextView id_tv_classfy;
    private TextView id_tv_submit;
    private TextView id_tv_cover;
    private ImageView id_iv_setcover;
    private ConstraintLayout id_cls_cover;
    private ImageView id_iv_back;
    private TextView id_tv_creater;

    /**
     * Category returned by ChoiceTopicActivity; stays null until a pick comes back, and in edit
     * mode null means the book's stored classid is reused.
     */
    private ClassfyModel.DataBean dataBean;
    /**
     * Book passed in by the launcher; when non-null it switches submit path, endpoint, the extra
     * id parameter and the events posted after saving.
     */
    private BookContentModel.DataBean editBook;
    /**
     * Cover picked from the gallery; when null a new book uploads a snapshot of the cover layout
     * and an edited book keeps its stored image URL.
     */
    private LocalMedia localMedia;
    private RadioGroup id_rg;


    private EditText id_et_creatername;
    /**
     * Watchers are held in fields so onDestroy can remove the same instances it added.
     */
    private CustomTextW bookTextW;
    private CustomTextW nameTextW;

    /**
     * Passing null opens create mode, because no extra is added and initView then reads null for
     * bookBean.
     */
    public static void startCreateBookActivity(Context context, BookContentModel.DataBean bookBean){
        Intent intent = new Intent(context,CreateBookActivity.class);
        if (bookBean != null) {
            intent.putExtra("bookBean", bookBean);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();

        // Pans the window instead of resizing it when the keyboard opens, and switches the status
        // bar to dark font.
        bar.keyboardEnable(true,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .statusBarDarkFont(true, 0.9f)
                .init();

        id_et_creatername = findViewById(R.id.id_et_creatername);
        id_btn_choice_cover = findViewById(R.id.id_btn_choice_cover);
        id_et_bookname = findViewById(R.id.id_et_bookname);
        id_cls_cover = findViewById(R.id.id_cls_cover);
        id_tv_content = findViewById(R.id.id_tv_content);
        id_tv_creater = findViewById(R.id.id_tv_creater);
        id_tv_classfy = findViewById(R.id.id_tv_classfy);
        id_iv_setcover = findViewById(R.id.id_iv_setcover);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_tv_cover = findViewById(R.id.id_tv_cover);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_rg = findViewById(R.id.id_rg);

        bookTextW = new CustomTextW(id_et_bookname);
        nameTextW = new CustomTextW(id_et_creatername);

        id_et_creatername.addTextChangedListener(nameTextW);
        id_et_bookname.addTextChangedListener(bookTextW);

        // Filters run in array order, so emoji input is rejected before the length cap applies;
        // the author name is limited to 5 characters and the book name to 9.
        id_et_creatername.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(5)});
        id_et_bookname.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(9)});


        // Read after the watchers are attached, so fillData setting the book name also fires
        // bookTextW and copies the name into the cover title.
        editBook = (BookContentModel.DataBean) intent.getSerializableExtra("bookBean");

        if (editBook != null) {
            fillData();
        }

    }

    /**
     * Prefills every input from editBook; the cover title and author label are hidden because the
     * stored cover image is shown instead of the generated placeholder.
     */
    private void fillData() {

        id_et_creatername.setText(editBook.getAuthor());
        id_et_bookname.setText(editBook.getName());

        GlideUtils.load(this,editBook.getImgurl(),id_iv_setcover);
        id_tv_classfy.setText(editBook.getTag());
        id_tv_content.setText(editBook.getIntro());
        id_tv_creater.setVisibility(View.GONE);
        id_tv_cover.setVisibility(View.GONE);
        // Any vipindex above zero selects the yes button; toSubmitData sends 4 for yes and 0 for
        // no, so a stored 4 round-trips as 4.
        id_rg.check(editBook.getVipindex() > 0 ? R.id.id_rb_y:R.id.id_rb_n);
    }

    @Override
    public void initListener() {
        id_btn_choice_cover.setOnClickListener(this);
        id_tv_classfy.setOnClickListener(this);
        id_tv_content.setOnClickListener(this);
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_cls_cover.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the category picker and 2 the intro editor; canceled results are
        // ignored, leaving the previous values in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                dataBean = (ClassfyModel.DataBean) data.getSerializableExtra("data");
                id_tv_classfy.setText(dataBean.getName());
            }
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                String intro = data.getStringExtra("intro");
                id_tv_content.setText(intro);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                // Drops rapid repeated taps so one submission does not start two uploads.
                if (ButtonOneClickUtil.isFastQuickClick()) return;

                if (!isCanSubmit())return;

                if (editBook == null) {
                    toSubmitImage();
                }else{
                    editSubmitImage();
                }

                break;
            case R.id.id_tv_classfy:
                if (ButtonOneClickUtil.isFastQuickClick()) return;

                Intent intent = new Intent(this, ChoiceTopicActivity.class);

                // Preselects a category in the picker: a newly chosen one wins, otherwise the
                // edited book's classid, otherwise nothing is passed.
                if (dataBean == null) {
                    if (editBook != null) {
                        intent.putExtra("classId",editBook.getClassid());
                    }
                }else{
                    intent.putExtra("classId",dataBean.getClassid());
                }
                startActivityForResult(intent,0);
                break;
            case R.id.id_btn_choice_cover:
                // The current pick is handed to the picker so it appears selected; the outcome
                // arrives in onResult or onCancel.
                List<LocalMedia> mediaList = new ArrayList<>();
                if (localMedia != null) {
                    mediaList.add(localMedia);
                }

                PictureManger.openCompressPic(this,mediaList,this);
                break;
            case R.id.id_tv_content:
                Intent intent1 = new Intent(this, IntroductionActivity.class);
                // The current intro is sent so the editor opens with the existing text; its answer
                // arrives under request code 2.
                intent1.putExtra("intro",id_tv_content.getText().toString());

                startActivityForResult(intent1,2);
                break;
        }
    }

    /**
     * Builds the form from the current inputs plus the cover URL, either freshly uploaded or the
     * edited book's stored one. The loading popup shown before the upload is dismissed only by
     * this request's callbacks.
     */
    private void toSubmitData(String url) {
        String bookName = id_et_bookname.getText().toString();
        String intro = id_tv_content.getText().toString();
        String creater = id_et_creatername.getText().toString();

        int checkedRadioButtonId = id_rg.getCheckedRadioButtonId();


        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        Map<String,String>params = new HashMap<>();

        if (editBook != null) {
            // Only edit mode sends the book id, which the update endpoint needs to find the
            // record.
            params.put("id",editBook.getId()+"");
        }
        params.put("name",bookName);
        params.put("vipindex",checkedRadioButtonId == R.id.id_rb_y?"4":"0");
        params.put("userid",userModel.getId()+"");
        // In create mode isCanSubmit guarantees dataBean is set, so editBook is only read here
        // when editing without a new category.
        params.put("classid",dataBean == null?editBook.getClassid()+"":dataBean.getClassid()+"");
        params.put("author",creater);
        params.put("intro",intro);
        params.put("imgurl",url);

        // The path suffix picks the save endpoint for a new book and the update endpoint when
        // editing.
        new HttpPostUtils(Constant.BaseUrl+(editBook == null?"chat/product/save_product_entity":"chat/product/update_product_entity"), params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Callbacks are moved to the main thread because they touch views, toasts and
                // start activities.
                runOnUiThread(()->{
                    dismissLoadingPop();
                    CreateBookBean createBookBean = new Gson().fromJson(result,CreateBookBean.class);
                    // A code of 0 means success; any other code shows the server message, or a
                    // default text when the message is empty.
                    if (createBookBean.getCode() == 0) {
                        CreateBookBean.DataBean dataBean = createBookBean.getData();
                        // Only a new book changes user data, so only that case posts
                        // OnUserDataChangeEvent.
                        if (editBook == null) {
                            EventBus.getDefault().post(new OnUserDataChangeEvent());
                        }
                        ToastUtils.showShort(editBook==null?"书籍创建成功":"书籍修改成功");
                        if (editBook == null) {

                            // For a new book, after 500 ms it opens the detail page with the id
                            // returned by the server, posts CreateBookEvent and closes; an edit
                            // posts OnEditBook and closes at once.
                            id_et_bookname.postDelayed(()->{
                                OriginalBookDetailActivity.
                                        startOriginalBookDetailActivity(proAct,dataBean.getId());
                                EventBus.getDefault().post(new CreateBookEvent());
                                finish();
                            },500);

                        }else{
                            EventBus.getDefault().post(new OnEditBook());
                            finish();
                        }
                    }else {
                        ToastUtils.showShort(TextUtils.isEmpty(createBookBean.getMsg())?"书籍创建失败":createBookBean.getMsg());
                    }
                    LogUtils.e("=========>" + result);
                });

            }

            @Override
            public void onError(int type, String message) {

                // Transport failures show the same default failure toast as a non-zero code with
                // an empty message.
                runOnUiThread(()->{
                    dismissLoadingPop();
                    ToastUtils.showShort("书籍创建失败");
                });

            }
        }).execute();
    }

    /**
     * Returns the file to upload, or null. A picked image is used as is if it still exists on
     * disk. Otherwise the cover layout, with its placeholder background, mirrored title and author
     * label, is rendered to a bitmap and saved as a JPEG named by the current millisecond time,
     * for example image/<millis>.jpg under the app's external pictures directory.
     */
    private File generalFile(){
        File file;

        if (localMedia != null) {
            String path = localMedia.getRealPath();
            file = new File(path);
            if (!file.exists()) return null;
        }else{
            Bitmap bitmap = ImageUtils.view2Bitmap(id_cls_cover);
            String parentDir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator+"image";
            File pdir = new File(parentDir);
            // The image subfolder may not exist yet on first use, so it is created before saving.
            if (!pdir.exists()) {
                pdir.mkdirs();
            }
            String outPath = parentDir + File.separator + System.currentTimeMillis() + ".jpg";
            // The final true asks the library to recycle the bitmap after writing; a false result
            // or a missing file yields null with a toast.
            boolean result = ImageUtils.save(bitmap, outPath, Bitmap.CompressFormat.JPEG, true);
            if (!result) {
                ToastUtils.showShort("封面图生成失败");
                return null;
            }
            file = new File(outPath);
            if (!file.exists()) {
                ToastUtils.showShort("封面图生成失败");
                return null;
            }

        }
        return file;
    }

    /**
     * When editing without a new pick, no upload happens and the stored image URL goes straight to
     * toSubmitData.
     */
    private void editSubmitImage() {
        showLoadingPop("");

        if (localMedia == null) {
            toSubmitData(editBook.getImgurl());
        }else{
            String path = localMedia.getRealPath();
            File file = new File(path);
            // A picked file that has been removed since selection aborts the submit and clears the
            // loading popup.
            if (!file.exists()) {
                dismissLoadingPop();
                ToastUtils.showShort("图片上传失败...");
                return;
            }
            executeImage(file);
        }

    }

    /**
     * Create mode always uploads a cover, either the picked image or the generated snapshot; a
     * null from generalFile stops here.
     */
    private void toSubmitImage() {
        showLoadingPop("");
        File file = generalFile();
        if (file == null) {
            dismissLoadingPop();
            return;
        }
        executeImage(file);
    }

    /**
     * Uploads the cover as a multipart part named file together with the user id, then passes the
     * returned URL to toSubmitData on success.
     */
    private void executeImage(File file){

        RetrofitManager retrofitManager = RetrofitManager.getInstance();

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用file
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();

        if(dataBean == null) return;
        String userid = String.valueOf(UserModelCotrol.getUserModel().getData().getId());

        Observable<UpLoadImgModel> books = retrofitManager.getReqService().upLoadCover(userid,body);

        // The upload runs on the IO scheduler and results are delivered on the main thread, so
        // onNext can update views and start the next request.
        books.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpLoadImgModel model) {

                        if (model.getCode() == 0) {

                            // A response with code 0 but no data or URL throws here and is treated
                            // as an upload failure.
                            try {
                                String remenberUrl = model.getData().getUrl();
                                toSubmitData(remenberUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissLoadingPop();
                                ToastUtils.showShort("图片上传失败...");
                            }
                        } else {
                            // Every failure branch dismisses the loading popup itself, since
                            // toSubmitData will not run to do it.
                            dismissLoadingPop();
                            ToastUtils.showShort("图片上传失败...");
                        }
                        LogUtils.e("====" + model.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPop();
                        ToastUtils.showShort("图片上传失败...");
                        LogUtils.e("====" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks book name, intro, author and then category in that order, stopping at the first gap
     * with a toast. The category is only required when creating, because editing falls back to the
     * stored classid.
     */
    private boolean isCanSubmit(){
        if (TextUtils.isEmpty(id_et_bookname.getText().toString())) {
            ToastUtils.showShort("请输入书名");
            return false;
        }

        if (TextUtils.isEmpty(id_tv_content.getText().toString())) {
            ToastUtils.showShort("请输入简介");
            return false;
        }

        if (TextUtils.isEmpty(id_et_creatername.getText().toString())) {
            ToastUtils.showShort("请输入作者");
            return false;
        }

        if (editBook == null) {
            if (dataBean == null) {
                ToastUtils.showShort("请选择分类");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (result.isEmpty()) {return;}
        localMedia = result.get(0);
        Glide.with(proAct).
                load(localMedia.getPath()).
                into(id_iv_setcover);

        id_tv_cover.setVisibility(View.GONE);
        id_tv_creater.setVisibility(View.GONE);
    }
    @Override
    public void onCancel() {
        // Clears the selection. A new book goes back to the placeholder background, cover
        // title and author label; an edited book reloads its stored cover.
        localMedia = null;
        if (editBook == null) {
            Glide.with(proAct).
                    load(R.mipmap.bg_set_cover).
                    into(id_iv_setcover);
            id_tv_cover.setVisibility(View.VISIBLE);
            id_tv_creater.setVisibility(View.VISIBLE);
        } else {
            GlideUtils.load(proAct,editBook.getImgurl(),id_iv_setcover);
        }
    }

    /**
     * Detaches both watchers before the parent teardown; any exception is printed so destruction
     * still completes.
     */
    @Override
    protected void onDestroy() {

        try {
            id_et_creatername.removeTextChangedListener(nameTextW);
            id_et_bookname.removeTextChangedListener(bookTextW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Shared by both name fields. If any character of the inserted text matches, the whole
     * insertion is dropped by returning an empty string; returning null keeps the input unchanged.
     * Pasting a phrase that contains one matching symbol therefore drops the entire paste.
     */
    InputFilter inputFilter = new InputFilter() {

        // The first two alternatives match surrogate pairs for supplementary-plane symbols, the
        // third the basic-plane range U+2600 to U+27FF.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The matcher scans the whole source rather than only the start to end range it was
            // given.
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                Toast.makeText(CreateBookActivity.this, "不支持输入表情",
                        Toast.LENGTH_LONG).show();
                return "";
            }
            return null;
        }
    };


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_create_book;
    }

    /**
     * Only afterTextChanged acts: the book name field mirrors its text into the cover title so a
     * generated cover snapshot shows the current name, while the author field's watcher does
     * nothing.
     */
    private class CustomTextW implements TextWatcher{

        EditText editText;
        public CustomTextW(EditText editText) {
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
            if (editText.getId() == R.id.id_et_bookname) {
                id_tv_cover.setText(s.toString());
            }
        }
    }
}
