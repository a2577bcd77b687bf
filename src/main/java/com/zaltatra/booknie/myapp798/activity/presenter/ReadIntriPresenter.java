/*
 * Fetches a book's chapter list in the background, prices each chapter and caches the list in
 * GlobalSetting.CurrentBookChapterMap under the book id. preLoadChapterListData returns null when
 * no user is logged in and captures the user otherwise. On the io scheduler it either posts to the
 * server's chapter-list endpoint or scrapes the book's source page with a Jsoup selector. On the
 * main thread it then assigns gold and positions before storing the list, and the returned
 * Disposable lets the caller cancel the work.
 */
package com.zaltatra.booknie.myapp798.activity.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.http.SyncHttpPostUtils;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ReadIntriPresenter{


    public Disposable preLoadChapterListData(BookContentModel.DataBean bookBean) throws Exception {
        if (!UserModelCotrol.isHaveUser()){
            return null;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();
        // An empty chapterreg selects the server path, and a non-empty one is used as a CSS
        // selector on the book's source page. A null returned from this map is treated by RxJava 2
        // as an error, so such results end in the Throwable consumer rather than in the list
        // consumer.
        return Observable.just(1).map(integer -> {
            if (TextUtils.isEmpty(bookBean.getChapterreg())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", "" + user.getId());
                map.put("productid", String.valueOf(bookBean.getId()));
                String result = SyncHttpPostUtils.post(Constant.BaseUrl + "chat/app/query_chapter_list", map);
                ChapterListModel model = new Gson().fromJson(result, ChapterListModel.class);
                if (model == null) {
                    return null;
                }
                List<ChapterListModel.Data> list = model.getData();
                if (list == null || list.isEmpty()) {
                    return null;
                }
                // Each sourceurl from the server is passed through SecurityUtils.ddeDSE. If that
                // throws for one entry, the entry keeps its original value and the loop goes on.
                for (int i = 0; i < list.size(); i++) {
                    ChapterListModel.Data listBean = list.get(i);
                    try {
                        listBean.setSourceurl(SecurityUtils.ddeDSE(listBean.getSourceurl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return list;
            } else {
                List<ChapterListModel.Data> chapterInfoBeans = new ArrayList<>();
                try {
                    Document document = Jsoup.connect(bookBean.getSourceurl()).get();
                    Elements chapterList = document.select(bookBean.getChapterreg());
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterListModel.Data dataBean = new ChapterListModel.Data();
                        dataBean.setGold(0);
                        dataBean.setProductid(bookBean.getId());
                        String title = chapterList.get(i).text().trim();
                        dataBean.setName(title);
                        // abs:href makes Jsoup resolve the link against the page's URL, so
                        // relative chapter links become full URLs.
                        String link = chapterList.get(i).attr("abs:href");
                        dataBean.setSourceurl(link);
                        // Duplicates are judged by ChapterListModel.Data's equals. An earlier
                        // equal entry is removed and the new one appended, so the last occurrence
                        // wins and takes the later position.
                        if (chapterInfoBeans.contains(dataBean)) {
                            chapterInfoBeans.remove(dataBean);
                        }
                        chapterInfoBeans.add(dataBean);
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    return null;
                }
                int size = chapterInfoBeans.size();
                if (size > 0) {
                    return chapterInfoBeans;
                } else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChapterListModel.Data>>() {
                    @Override
                    public void accept(List<ChapterListModel.Data> list) throws Exception {
                        if (list == null){
                            return;
                        }
                        if (list.size()==0){
                            return;
                        }
                        // For the book's own author every chapter is free. Otherwise, with
                        // vipindex 3 and ten chapters, chapters 0–2 get gold 0 and chapters 3–9
                        // all copy chapter 3's gold. A negative vipindex makes every chapter free.
                        // Scraped chapters already carry gold 0, so only server lists keep real
                        // prices.
                        int vipindex = bookBean.getVipindex();
                        for (int i = 0; i < list.size(); i++) {
                            if (user.getId() == bookBean.getUserid()) {//自己的
                                list.get(i).setGold(0);
                            } else {
                                if (vipindex>=0){
                                    if (i >= vipindex) {
                                        list.get(i).setGold(list.get(vipindex).getGold());
                                    } else {
                                        list.get(i).setGold(0);
                                    }
                                }else {
                                    list.get(i).setGold(0);
                                }
                            }
                            // pos records each chapter's index in this final list, which is then
                            // stored for lookup by book id.
                            list.get(i).setPos(i);
                        }
                        GlobalSetting.CurrentBookChapterMap.put("" + bookBean.getId(), list);
                        LogUtils.e("==============>章节正挖完了");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, such as a failed request or JSON parse, are only logged, so
                        // nothing is stored in the cache.
                        Log.d("Throwable", "accept: "+throwable.getMessage());
                    }
                });
    }


}
