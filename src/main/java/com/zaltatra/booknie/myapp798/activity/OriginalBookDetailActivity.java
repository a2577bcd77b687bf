/*
 * Shows one book, chosen by id, and lets the user add a chapter, edit the book or delete it. Each
 * request is a POST built from the user's id and bookId. Each callback moves onto the main thread
 * before it reads the response, where code 0 means success. getBookDetail stores its response in
 * bookContentModel, fills the header views and only then calls getChapterListFromNet. The
 * more-menu reads that stored model, so it does nothing until the detail has loaded; creating a
 * chapter reloads the chapter list, and an OnEditBook event reloads both.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.OragnalChapterCreateAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.CreateBookEvent;
import com.zaltatra.booknie.myapp798.event.OnEditBook;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.CreateChapterPop;
import com.zaltatra.booknie.myapp798.widget.EditMyBookPop;
import com.zaltatra.booknie.myapp798.widget.LoadingView;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class OriginalBookDetailActivity extends BaseAct implements View.OnClickListener {

    /**
     * Book id taken from the intent extra, 0 when the extra is missing; sent as productid in the
     * detail, chapter list and create requests.
     */
    private int bookId;
    private TextView id_tv_creater;
    private TextView id_tv_book_title;
    private TextView id_tv_visit;
    private TextView id_tv_get;
    private TextView id_tv_flag;
    private TextView id_tv_time;
    private TextView id_tv_chapter_num;
    /**
     * Current user read once in initView; its id is the userid of the detail, chapter list and
     * create requests, while del reads the user again for itself.
     */
    private UserModel.DataBean user;
    /**
     * Last detail response, null until one arrives; the more-menu callback needs its data for the
     * delete id and for the edit screen.
     */
    private BookContentModel bookContentModel;
    private ImageView id_iv_cover;
    private View id_top_view;
    private ImageView id_iv_back;
    private ImageView id_iv_more;
    private RecyclerView id_list;
    private OragnalChapterCreateAdapter createAdapter;
    private TextView id_tv_create_chapter;
    /**
     * Built on the first showMorePop call and reused afterwards, anchored to the more icon.
     */
    private BasePopupView morePopupView;
    private LoadingView id_load;

    /**
     * Puts bookId under the same key that initView reads back.
     */
    public static void startOriginalBookDetailActivity(Context context,int bookId){
        Intent intent=new Intent(context,OriginalBookDetailActivity.class);
        intent.putExtra("bookId",bookId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        registerEventBus();
        bookId = getIntent().getIntExtra("bookId", 0);

        user = UserModelCotrol.getUserModel().getData();

        id_tv_create_chapter = (TextView) findViewById(R.id.id_tv_create_chapter);
        id_tv_chapter_num = (TextView) findViewById(R.id.id_tv_chapter_num);
        createAdapter=new OragnalChapterCreateAdapter(this);
        id_tv_book_title = (TextView) findViewById(R.id.id_tv_book_title);
        id_tv_visit = (TextView) findViewById(R.id.id_tv_visit);
        id_tv_creater = (TextView) findViewById(R.id.id_tv_creater);
        id_iv_cover = (ImageView) findViewById(R.id.id_iv_cover);
        id_tv_flag = (TextView) findViewById(R.id.id_tv_flag);
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_iv_more = (ImageView) findViewById(R.id.id_iv_more);
        id_tv_time = (TextView) findViewById(R.id.id_tv_time);
        id_tv_get = (TextView) findViewById(R.id.id_tv_get);
        id_list = (RecyclerView) findViewById(R.id.id_list);
        id_load = (LoadingView) findViewById(R.id.id_load);

        id_list.setLayoutManager(new LinearLayoutManager(this));
        id_list.setAdapter(createAdapter);

        setImmersionBar(id_top_view);

        // Starts the load chain: detail first, chapters only after the detail succeeds.
        getBookDetail();

    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN; reloading the detail also reloads
     * the chapters, since getBookDetail chains into getChapterListFromNet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEditBookEvent(OnEditBook event){
        getBookDetail();
    }

    /**
     * Fetches the book for this user and bookId. A non-zero code and a network error are handled
     * alike: a toast, then the screen closes, because nothing can be shown without the book.
     */
    private void getBookDetail() {

        HashMap params = new HashMap();
        params.put("userid", user.getId() + "");
        params.put("productid", "" + bookId);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl+"chat/product/get_product", params, new NetCallBack() {
            @Override
            public void onComplete(String str) throws JSONException {
                runOnUiThread(()->{
                    bookContentModel= new Gson().fromJson(str, BookContentModel.class);
                    // The chapter list is requested only from here, after the header is filled, so
                    // chapters load only for a book the server returned.
                    if(bookContentModel.getCode()==0){
                        fillData(bookContentModel.getData());
                        getChapterListFromNet();
                    }else{
                        ToastUtils.showShort("书籍获取失败");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(()->{
                    ToastUtils.showShort("书籍获取失败");
                    finish();
                });
            }
        });
        httpPostUtils.execute();


    }

    /**
     * Every label string goes through getSpan, so each one starts with a two-character label and a
     * colon followed by two spaces.
     */
    private void fillData(BookContentModel.DataBean bean) {
        id_tv_visit.setText(getSpan("访问:  "+bean.getVisitnum()));
        id_tv_book_title.setText(bean.getName());
        id_tv_get.setText(getSpan("收益:  "+bean.getGold()+"金币"));
        id_tv_creater.setText(getSpan("作者:  "+bean.getAuthor()));
        id_tv_flag.setText(getSpan("标签:  "+bean.getTag()));
        // createtime is multiplied by 1000 as a long, treating it as seconds for a millisecond
        // time API; the long keeps the product from overflowing int, which a value in the billions
        // would do.
        id_tv_time.setText(getSpan("诞生:  "+MTimeUtils.getFriendlyTimeSpanByNow(bean.getCreatetime()*1000L)));
        // The response can arrive after the activity is gone, so the cover image is loaded only
        // while it still exists.
        if(!isDestroyed()){
            GlideUtils.loadHolder(this,bean.getImgurl(),id_iv_cover);
        }
    }

    /**
     * Colors indices 0 to 2 (label and colon) with #a6a6a6, and index 3 up to but not including
     * the last character with #3f3f3f. Example: "章节:  3 章" has length 8, so 0–2 get the first
     * color, 3–6 the second, and index 7 keeps the view's own color. Content shorter than 3
     * characters makes the second span end before it starts, which setSpan rejects; every caller
     * passes a five-character prefix plus a value.
     */
    private SpannableString getSpan(String content) {
        SpannableString spannableString=new SpannableString(content);
        ForegroundColorSpan span3= new ForegroundColorSpan(Color.parseColor("#a6a6a6"));
        spannableString.setSpan(span3, 0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span4= new ForegroundColorSpan(Color.parseColor("#3f3f3f"));
        spannableString.setSpan(span4, 3, content.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_original_book_detail;
    }

    @Override
    public void initListener() {
        id_tv_create_chapter.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_iv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes at once; the menu and new-chapter actions are dropped when
        // ButtonOneClickUtil reports a rapid repeat click, so one tap opens one popup.
        switch (v.getId()){
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_iv_more:
                if(ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                showMorePop();
                break;
            case R.id.id_tv_create_chapter:
                if(ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                toCreateChapter();
                break;
        }
    }

    /**
     * Menu type 0 asks for confirmation and then deletes the loaded book; any other type opens
     * CreateBookActivity with the loaded book data for editing. Both are skipped while
     * bookContentModel or its data is still null.
     */
    private void showMorePop(){
        EditMyBookPop popView=new EditMyBookPop(this);

        popView.setOnClickCallBack(type->{
            if(bookContentModel==null||bookContentModel.getData()==null){
                return;
            }
            if(type==0){
                MakeSurePop makeSurePop=new MakeSurePop(proAct);
                makeSurePop.setOnSureCallback(()->{
                    del(bookContentModel.getData().getId());
                });
                new XPopup.Builder(proAct).asCustom(makeSurePop).show();
            }else {
                CreateBookActivity.startCreateBookActivity(this,bookContentModel.getData());
            }
        });

        if(morePopupView==null){
            morePopupView=new XPopup.Builder(this).atView(id_iv_more).asCustom(popView);
        }

        // Keeps the cached popup from being shown again while it is already open.
        if(!morePopupView.isShow()){
            morePopupView.show();
        }
    }

    /**
     * Deletes by the loaded book's own id. On code 0 it toasts, posts CreateBookEvent for any
     * subscribers and closes this screen. Otherwise it shows the server's message, or a default
     * text when that is empty; a network error only toasts and leaves the screen open.
     */
    private void del(int id) {

        UserModel.DataBean user= UserModelCotrol.getUserModel().getData();

        HashMap params = new HashMap();
        params.put("userid", user.getId() + "");
        params.put("productid", "" + id);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl+"chat/product/delete_product", params, new NetCallBack() {
            @Override
            public void onComplete(String str) throws JSONException {
                runOnUiThread(()->{
                    BaseModel model=new Gson().fromJson(str,BaseModel.class);
                    if(model.getCode()==0){
                        ToastUtils.showShort("书籍删除成功");
                        EventBus.getDefault().post(new CreateBookEvent());
                        finish();
                    }else{
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg())?"书籍删除失败":model.getMsg());
                    }
                    LogUtils.e("=========>"+str);
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(()->{
                    ToastUtils.showShort("书籍删除失败");
                });
            }
        });
        httpPostUtils.execute();
    }

    /**
     * Loads the chapters of bookId. The loading view is stopped and hidden on both outcomes. Only
     * code 0 updates the count label and replaces the adapter's items, so a failed reload keeps
     * the list already shown.
     */
    private void getChapterListFromNet() {

        HashMap params = new HashMap();
        params.put("userid", user.getId() + "");
        params.put("productid", "" + bookId);

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl+"chat/product/query_user_chapter_list", params, new NetCallBack() {
            @Override
            public void onComplete(String str) throws JSONException {
                runOnUiThread(()->{

                    ChapterListModel chapterListModel=new Gson().fromJson(str, ChapterListModel.class);
                    id_load.stop();
                    id_load.setVisibility(View.GONE);
                    if(chapterListModel.getCode()==0){
                        List<ChapterListModel.Data> data = chapterListModel.getData();

                        id_tv_chapter_num.setText(getSpan("章节:  "+data.size()+" 章"));
                        createAdapter.setNewInstance(data);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(()->{
                    id_load.stop();
                    id_load.setVisibility(View.GONE);
                });
            }
        });
        httpPostUtils.execute();


    }

    /**
     * Asks for a chapter title and passes it to executeCreateChapter. The popup can't be closed by
     * an outside tap, so a half-typed title survives a stray touch, and the soft keyboard is
     * raised for typing.
     */
    private void toCreateChapter() {
        CreateChapterPop createChapterPop=new CreateChapterPop(this);
        createChapterPop.setOnCallback(title->{
            executeCreateChapter(title);
        });

        BasePopupView chapterPopView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(createChapterPop);
        if(!chapterPopView.isShow()){
            chapterPopView.show();
        }
        KeyboardUtils.showSoftInput(this);
    }

    /**
     * Saves a chapter named title under bookId while a loading popup is shown. Both callbacks
     * dismiss that popup first. On code 0 the whole list is fetched again rather than edited
     * locally, so the count and order shown come from the server.
     */
    private void executeCreateChapter(String title) {
        showLoadingPop("");
        HashMap params = new HashMap();
        params.put("userid", user.getId() + "");
        params.put("name", title);
        params.put("productid", bookId+"");

        HttpPostUtils httpPostUtils=new HttpPostUtils(Constant.BaseUrl + "chat/product/save_chapter_entity", params, new NetCallBack() {
            @Override
            public void onComplete(String str) throws JSONException {
                runOnUiThread(()->{
                    dismissLoadingPop();
                    BaseModel model=new Gson().fromJson(str,BaseModel.class);
                    if(model.getCode()==0){
                        getChapterListFromNet();
                    }else{
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg())?"创建失败":model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

                runOnUiThread(()->{
                    dismissLoadingPop();
                    ToastUtils.showShort("创建失败");
                });
            }
        });
        httpPostUtils.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so OnEditBook events stop reaching a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
