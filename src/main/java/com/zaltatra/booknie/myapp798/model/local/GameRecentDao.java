/*
 * Keeps a short recently-played games list in a LitePal table, each row holding a cover, name,
 * game ID and last-played time. insertOrUpdate either refreshes the time of a known game or
 * inserts a new one and trims the oldest row. getAll returns rows newest first, and delAllHistory
 * clears the table.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class GameRecentDao extends LitePalSupport {

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * time is a boxed Long, so an instance whose time was never set returns null here.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    private String cover;
    private String name;
    private int gameID;
    private Long time;



    public static void insertOrUpdate(String cover, String name, int gameID) {
        // Matches on gameID only; cover and name are not part of the lookup.
        List<GameRecentDao> daos = LitePal.where("gameID=?", String.valueOf(gameID)).find(GameRecentDao.class);
        if (daos == null || daos.size() == 0) {
            GameRecentDao history = new GameRecentDao();
            history.cover = cover;
            history.gameID = gameID;
            history.name = name;
            history.time = System.currentTimeMillis();
            history.save();
            // Reads all rows oldest first, so index 0 is the game with the smallest time.
            List<GameRecentDao> listDaos = LitePal.order("time asc").find(GameRecentDao.class);
            // After an insert, the least recently played row is deleted once the count passes 4,
            // so the table holds at most 4 games.
            if (listDaos.size() > 4) {
                listDaos.get(0).delete();
            }
        } else {
            // A known game only gets a new time, while its cover and name stay as first saved. No
            // trimming is needed because the row count is unchanged.
            GameRecentDao history = daos.get(0);
            history.setTime(System.currentTimeMillis());
            history.save();
        }
    }

    public static List<GameRecentDao> getAll() {
        // Newest first: for example, times 100, 300 and 200 come back as 300, 200, 100.
        return LitePal.order("time desc").find(GameRecentDao.class);
    }

    public static void delAllHistory() {
        LitePal.deleteAll(GameRecentDao.class);
    }


}
