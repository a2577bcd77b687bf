/*
 * Builds a book's chapter list from one of two sources and hands it to an
 * OnChapterListGetCallback. Without a chapter selector, it posts the user id and book id to the
 * server's query_chapter_list endpoint, parses the reply with Gson, and decodes each chapter's
 * sourceurl through SecurityUtils before delivering the list. With a selector, a ThreadPoolUtils
 * task fetches the book's source page with Jsoup and turns each matching element into a chapter
 * holding its text and absolute link. An empty result or an error ends in onFail.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetChapterDataTools {
     /**
     * 请求网络获得小说所有章节目录
     *
     * @param mPaimeng 用户id
     * @param dataBean 小说
     */
    public static void getchapterData(final String mPaimeng, BookContentModel.DataBean dataBean, OnChapterListGetCallback getCallback) {
        // A null or empty chapterreg selects the server list; any other value is used as a CSS
        // selector on the source page.
        if (TextUtils.isEmpty(dataBean.getChapterreg())) {
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("userid", mPaimeng);
            stringHashMap.put("productid", String.valueOf(dataBean.getId()));
            HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_chapter_list", stringHashMap, new NetCallBack() {
                @Override
                public void onComplete(String result) throws JSONException {
                    String content = result;
                    ChapterListModel chapterListModel = new Gson().fromJson(content, ChapterListModel.class);
                    List<ChapterListModel.Data> data = chapterListModel.getData();
                    if (data == null || data.size() == 0) {
                        getCallback.onFail();
                        return;

                    }
                    for (int i = 0; i < data.size(); i++) {
                        ChapterListModel.Data data1 = data.get(i);
                        try {
                            // A chapter whose address fails to decode keeps its original value and
                            // the loop continues, so one bad entry does not fail the whole list.
                            data1.setSourceurl(SecurityUtils.ddeDSE(data1.getSourceurl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getCallback.onChapterListGet(data);

                }

                @Override
                public void onError(int code, String msg) {
                    getCallback.onFail();
                }
            });
            httpPostUtils.execute();

        } else {
            //自定义目录
            List<ChapterListModel.Data> chapterList = new ArrayList<>();
            // Runs off the calling thread, so both callbacks from this route arrive on a pool
            // thread.
            ThreadPoolUtils.getInstance().execute(() -> {
                try {
                    Document document = Jsoup.connect(dataBean.getSourceurl()).get();
                    Elements select = document.select(dataBean.getChapterreg());
                    for (int i = 0; i < select.size(); i++) {
                        //添加章节到集合中
                        ChapterListModel.Data chapter = new ChapterListModel.Data();
                        chapter.setGold(0);
                        chapter.setProductid(dataBean.getId());
                        chapter.setName(select.get(i).text().trim());//章节名
                        //章节得url
                        String linkUrl = select.get(i).attr("abs:href");
                        chapter.setSourceurl(linkUrl);
                        // Removal goes through ChapterListModel.Data.equals; where two chapters
                        // compare equal, the earlier one is dropped and the new one appended, so a
                        // repeated chapter appears once, at its last position.
                        chapterList.remove(chapter);
                        chapterList.add(chapter);
                    }
                    if (chapterList.size() > 0) {
                        getCallback.onChapterListGet(chapterList);
                    } else {
                        getCallback.onFail();
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    getCallback.onFail();
                }
            });
        }

    }

    public interface OnChapterListGetCallback {
        void onChapterListGet(List<ChapterListModel.Data> list);

        void onFail();

    }
}
