/*
 * Holds one game's id, name and cover, either set directly or parsed from one list entry.
 */
package com.zaltatra.booknie.myapp798.model.remote;

/**
 * A game of the lobby; the server sends the list as "id|name|cover,id|name|cover,...".
 */
public class GameListBean {
    private int id;
    private String name;
    private String cover;

    public GameListBean(int id) {
        this.id = id;
    }

    public GameListBean(int id, String name, String cover) {
        this.id = id;
        this.name = name;
        this.cover = cover;
    }

    /**
     * Splits on a literal pipe with limit 3, so a cover may itself contain pipes: "7|Chess|a|b"
     * gives id 7, name Chess and cover "a|b". An entry of "7" leaves name and cover null, and a
     * non-numeric or empty id throws NumberFormatException.
     */
    public GameListBean(String entry) {
        String[] parts = entry.trim().split("\\|", 3);
        id = Integer.parseInt(parts[0].trim());
        if (parts.length > 1) name = parts[1];
        if (parts.length > 2) cover = parts[2];
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
