/*
 * Keeps video search keywords in a LitePal table of their own, apart from SearchHistoryDao's.
 * insertDao adds a keyword only when no row has exactly that text, then trims the table back to 15
 * rows by deleting the first row findAll returns. getAllKey reads every row, and delAllHistory
 * removes them all.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class SearchVideoHistoryDao extends LitePalSupport {
    private String keyWords;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public static void insertDao(String keyWords) {
        // When the keyword already exists, nothing is saved or deleted, so repeating a search
        // leaves the table as it was.
        List<SearchVideoHistoryDao> dao = LitePal.where("keyWords=?", keyWords).find(SearchVideoHistoryDao.class);

        if (dao == null || dao.size() == 0) {
            SearchVideoHistoryDao searchHistoryDao = new SearchVideoHistoryDao();
            searchHistoryDao.setKeyWords(keyWords);
            searchHistoryDao.save();

            List<SearchVideoHistoryDao> data = LitePal.findAll(SearchVideoHistoryDao.class);
            // The trim runs only after a new row was saved, so the 16th distinct keyword drops one
            // row and leaves 15.
            if (data.size() > 15) {
                if (data != null && data.size() > 0) {
                    data.get(0).delete();
                }
            }
        }
    }

    public static List<SearchVideoHistoryDao> getAllKey() {
        return LitePal.findAll(SearchVideoHistoryDao.class);
    }

    public static void delAllHistory() {
        LitePal.deleteAll(SearchVideoHistoryDao.class);
    }
}
