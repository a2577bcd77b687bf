/*
 * Keeps search keywords as LitePal rows. insertDao saves a keyword only when no row already holds
 * exactly that text, then counts all rows and, when there are more than 15, deletes the first row
 * findAll returns. getAllKey reads every row, and delAllHistory empties the table.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class SearchHistoryDao extends LitePalSupport{
    private String keyWords;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public static void insertDao(String keyWords) {
        // This is an exact match on keyWords, so a keyword that is already stored is neither
        // duplicated nor moved.
        List<SearchHistoryDao> dao = LitePal.where("keyWords=?", keyWords).find(SearchHistoryDao.class);

        if (dao == null || dao.size() == 0) {
            SearchHistoryDao searchHistoryDao = new SearchHistoryDao();
            searchHistoryDao.setKeyWords(keyWords);
            searchHistoryDao.save();

            List<SearchHistoryDao> data = LitePal.findAll(SearchHistoryDao.class);
            // For example, saving a 16th distinct keyword gives 16 rows, so one row is deleted and
            // 15 remain.
            if (data.size() > 15) {
                if (data != null && data.size() > 0) {
                    data.get(0).delete();
                }
            }
        }
    }

    public static List<SearchHistoryDao> getAllKey() {
        return LitePal.findAll(SearchHistoryDao.class);
    }

    public static void delAllHistory() {
        LitePal.deleteAll(SearchHistoryDao.class);
    }
}
