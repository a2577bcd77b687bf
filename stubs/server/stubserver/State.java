// Stand-in for the app's backend server (not available): the in-memory state. Tables of records,
// loaded from seed.json ("@/" in the seed becomes this server's base URL), the rules shared by the
// handlers (users, gold and bills, paging, how a post looks to a viewer) and the hooks a test calls.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class State {
    /** One record; numbers are kept as Long/Integer so they go out as JSON integers. */
    public static class Rec extends LinkedHashMap<String, Object> {
        public static Rec of(Object... kv) {
            Rec r = new Rec();
            for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
            return r;
        }

        public int i(String k) {
            return (int) l(k);
        }

        public long l(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).longValue();
            if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
            try {
                return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String s(String k) {
            Object v = get(k);
            return v == null ? "" : v instanceof Number ? String.valueOf(((Number) v).longValue()) : v.toString();
        }

        public Rec with(String k, Object v) {
            put(k, v);
            return this;
        }

        public Rec pick(String... keys) {
            Rec r = new Rec();
            for (String k : keys) r.put(k, get(k));
            return r;
        }
    }

    static final int PAGE = 10;
    final String base;
    final Rec config = new Rec();
    final Map<String, List<Rec>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    State(String base) {
        this.base = base;
        reset();
    }

    /** Back to the seed tables (the config keeps what a test set): a test starts from the same backend as every other. */
    public synchronized void reset() {
        tables.clear();
        files.clear();
        blocks.clear();
        smsCodes.clear();
        ids.clear();
        Map<String, Object> seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(seedText().replace("@/", base), new TypeToken<LinkedHashMap<String, Object>>() {
                }.getType());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getKey().equals("config")) {
                if (config.isEmpty()) config.putAll(rec(e.getValue()));
                continue;
            }
            for (Object o : (List<?>) e.getValue()) {
                Rec r = rec(o);
                t(e.getKey()).add(r);
                ids.merge(e.getKey(), r.i("id"), Math::max);
            }
        }
        long now = now();
        for (List<Rec> list : tables.values()) {
            for (Rec r : list) if (r.containsKey("age")) r.put("createtime", now - ((Number) r.remove("age")).longValue() * 3600);
        }
    }

    private static Rec rec(Object o) {
        Rec r = new Rec();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            Object v = e.getValue();
            r.put((String) e.getKey(), v instanceof Double && (Double) v == Math.floor((Double) v) ? (Object) ((Double) v).longValue() : v);
        }
        return r;
    }

    private static String seedText() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            File f = new File(System.getProperty("stubserver.seed", "stubs/server/stubserver/seed.json"));
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found (set -Dstubserver.seed=<path>)", e);
        }
    }

    // ---- hooks for tests ----

    /** The payment of an order arrives: gold, VIP days or game credit are booked. */
    public synchronized boolean markPaid(String orderno) {
        Rec o = first("orders", r -> r.s("orderno").equals(orderno));
        if (o == null || o.i("paid") == 1) return false;
        o.put("paid", 1);
        Rec price = get("prices", o.i("priceid"));
        Rec u = user(o.i("userid"));
        if (price.i("iswlgame") == 1) {
            u.put("game", u.l("game") + price.l("money") * 100);
            return true;
        }
        if (price.i("vipdays") > 0) {
            u.put("vipendtime", Math.max(now(), u.l("vipendtime")) + price.l("vipdays") * 86400);
        }
        if (price.i("gold") > 0) addGold(u, price.i("gold"), "充值");
        Rec inviter = get("users", u.i("inviter"));
        if (inviter != null) {
            int award = price.i("money") * config.i("gold_per_yuan") * config.i("invite_recharge_rate") / 100;
            if (award > 0) addGold(inviter, award, "邀请好友充值奖励");
            inviter.put("rechargegold", inviter.i("rechargegold") + award);
        }
        return true;
    }

    /** Gives a user gold (as a recharge would). */
    public synchronized void giveGold(int userid, int gold) {
        addGold(user(userid), gold, "充值");
    }

    /** Makes a user an administrator (review, reports) and status 8 (may delete any post). */
    public synchronized void setAdmin(int userid, boolean admin) {
        user(userid).with("admin", admin).with("status", admin ? 8 : 0);
    }

    /** A passed image/text post of a user, as after publishing and review; returns its id. */
    public synchronized int addPost(int userid, int classid, String content, String tag) {
        return add("blogs", Rec.of("userid", userid, "blogtype", 0, "classid", classid, "content", content, "tag", tag, "imgurls", "",
                "price", 0, "status", 0, "istop", 0, "lovenum", 0, "commentnum", 0, "collectnum", 0, "award", 0, "clicknum", 0, "del", 0)).i("id");
    }

    /** A book of an author in a category with one free chapter, as after writing and review; returns its id. */
    public synchronized int addBook(int userid, int classid, String name) {
        Rec b = add("books", Rec.of("name", name, "imgurl", "", "classid", classid, "tag", "", "author", user(userid).s("nickname"), "intro", name,
                "status", 0, "sys", 0, "userid", userid, "gold", 0, "visitnum", 0, "sourceurl", "", "isend", 0, "contentkey", "", "replacereg", "",
                "chapterreg", "", "vipindex", -1, "updatestr", ""));
        add("chapters", Rec.of("productid", b.i("id"), "name", "第一章", "gold", 0, "pos", 0, "text", name));
        return b.i("id");
    }

    /** Changes a value of chat/app/get_config_data, e.g. ("is_show_wlgame", 1), ("ismonday", true), ("notice", ""); returns the old one. */
    public synchronized Object setConfig(String key, Object value) {
        return value == null ? config.remove(key) : config.put(key, value);
    }

    /** The last SMS code sent to a number (the stand-in for the SMS; it is also printed). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized Rec user(int id) {
        Rec u = get("users", id);
        if (u == null) throw new StubServer.Fail("用户不存在");
        return u;
    }

    /** A copy of a table (users, books, chapters, blogs, comments, orders, ...) for assertions. */
    public synchronized List<Rec> table(String name) {
        return new ArrayList<>(t(name));
    }

    // ---- tables ----

    List<Rec> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Rec add(String table, Rec r) {
        int id = ids.merge(table, 1, Integer::sum);
        r.put("id", id);
        r.putIfAbsent("createtime", now());
        t(table).add(r);
        return r;
    }

    Rec get(String table, int id) {
        return first(table, r -> r.i("id") == id);
    }

    Rec first(String table, Predicate<Rec> p) {
        for (Rec r : t(table)) if (p.test(r)) return r;
        return null;
    }

    List<Rec> find(String table, Predicate<Rec> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    int count(String table, Predicate<Rec> p) {
        return (int) t(table).stream().filter(p).count();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(seconds * 1000));
    }

    static boolean isMonday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
    }

    /** {list, total, hasNextPage} for page curpage (from 1); total is the number of pages, as the app's lists read it. */
    static Rec page(List<?> all, int curpage, int size) {
        int from = Math.max(curpage, 1) * size - size;
        List<?> list = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return Rec.of("list", new ArrayList<>(list), "total", (all.size() + size - 1) / size, "hasNextPage", from + size < all.size());
    }

    static Set<String> tags(String tag) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : tag.split("[\\s|,#，]+")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    // ---- users, gold ----

    Rec newUser(String devid) {
        Rec u = add("users", Rec.of("devid", devid, "mobile", "", "password", "", "nickname", "", "img", "", "sex", 0, "gold", 0,
                "vipendtime", 0, "authortitle", "", "status", 0, "admin", false, "game", 0, "inviter", 0, "keepday", 0, "lastcheckin", ""));
        u.put("nickname", "用户" + u.i("id"));
        return u;
    }

    Rec userOut(Rec u) {
        return u.pick("id", "token", "nickname", "img", "sex", "gold", "vipendtime", "authortitle", "status", "admin")
                .with("isvip", u.l("vipendtime") > now() ? 1 : 0);
    }

    void addGold(Rec u, int gold, String why) {
        u.put("gold", u.i("gold") + gold);
        add("bills", Rec.of("userid", u.i("id"), "bname", why, "gold", gold));
    }

    /** Takes gold, or fails with the message the app shows (it offers recharging). */
    void takeGold(Rec u, int gold, String why) {
        if (gold < 0) throw new StubServer.Fail("金额错误");
        if (u.i("gold") < gold) throw new StubServer.Fail("金币不足，请先充值");
        if (gold > 0) addGold(u, -gold, why);
    }

    /** A notice in the user's message list (comments, likes, follows; a test may send one too). */
    public synchronized void message(int to, int from, int type, int blogid, String content) {
        if (to != from) add("messages", Rec.of("userid", to, "fromuserid", from, "messagetype", type, "blogid", blogid, "content", content, "read", 0));
    }

    boolean follows(int a, int b) {
        return first("follows", r -> r.i("userid") == a && r.i("followuserid") == b) != null;
    }

    Rec fanOf(int owner, int me) {
        return first("fans", r -> r.i("userid") == owner && r.i("fansuserid") == me && r.l("endtime") > now());
    }

    // ---- books ----

    String chapterText(int id) {
        Rec c = get("chapters", id);
        return c == null ? "" : c.s("text");
    }

    List<Rec> chapters(int bookid) {
        List<Rec> list = find("chapters", c -> c.i("productid") == bookid);
        list.sort((a, b) -> a.i("pos") != b.i("pos") ? a.i("pos") - b.i("pos") : a.i("id") - b.i("id"));
        return list;
    }

    Rec bookOut(Rec b) {
        Rec r = new Rec();
        r.putAll(b);
        int words = 0;
        for (Rec c : chapters(b.i("id"))) words += c.s("text").length();
        r.put("wordcount", words);
        r.putIfAbsent("updatetime", b.l("createtime"));
        r.put("itemType", 1);
        return r;
    }

    /** Price of a chapter for a user, by the rule the app applies (vipindex, the author reads free). */
    int chapterPrice(Rec book, Rec chapter, int userid) {
        List<Rec> list = chapters(book.i("id"));
        int vip = book.i("vipindex"), pos = list.indexOf(chapter);
        if (userid == book.i("userid") || vip < 0 || pos < vip || vip >= list.size()) return 0;
        return list.get(vip).i("gold");
    }

    // ---- posts ----

    boolean bought(Rec b, int viewer) {
        return viewer == b.i("userid") || first("blogbuys", r -> r.i("userid") == viewer && r.i("blogid") == b.i("id") && r.l("endtime") > now()) != null;
    }

    /** The price of a post to a viewer: its price, or for a contact post the price of its contact details. */
    int priceOf(Rec b) {
        return b.i("classid") == 10 ? config.i("link_price") : b.i("price");
    }

    /** A post as the lists and the detail page read it, for one viewer. */
    Rec blogOut(Rec b, int viewer) {
        Rec r = new Rec();
        r.putAll(b);
        for (String k : new String[]{"qq", "wx", "mobile", "videourl", "linkurl", "del"}) r.remove(k);
        Rec u = get("users", b.i("userid"));
        r.put("nickname", u == null ? "" : u.s("nickname"));
        r.put("userimg", u == null ? "" : u.s("img"));
        boolean paid = bought(b, viewer) || priceOf(b) == 0;
        r.put("gold", paid ? 0 : priceOf(b));
        r.put("needpay", paid ? 0 : 1);
        if (b.i("classid") != 10) r.put("price", paid ? 0 : b.i("price"));
        if (!paid && b.i("blogtype") == 0 && b.i("classid") != 10) r.put("imgurls", b.s("imgurls").split("\\|")[0]);
        Rec book = get("books", b.i("productid"));
        Rec ref = get("blogs", b.i("refblogid"));
        if (book != null) {
            r.put("productname", book.s("name"));
            r.put("productimg", book.s("imgurl"));
            r.put("productuserid", book.i("userid"));
        } else if (ref != null) {
            r.put("productname", ref.s("content"));
            r.put("productimg", ref.s("imgurls").split("\\|")[0]);
            r.put("productuserid", ref.i("userid"));
        } else if (b.i("blogtype") == 2) {
            r.putIfAbsent("productname", b.s("content"));
        }
        r.putIfAbsent("productuserid", 0);
        return r;
    }

    List<Rec> blogsOut(List<Rec> blogs, int viewer) {
        return blogs.stream().map(b -> blogOut(b, viewer)).collect(Collectors.toList());
    }

    /** Posts anyone may see: passed review and not deleted, pinned first, newest first. */
    List<Rec> visible(Predicate<Rec> p) {
        List<Rec> list = find("blogs", b -> b.i("del") == 0 && b.i("status") == 0 && p.test(b));
        list.sort((a, b) -> a.i("istop") != b.i("istop") ? b.i("istop") - a.i("istop") : Long.compare(b.l("createtime"), a.l("createtime")));
        return list;
    }

    Rec blog(int id) {
        Rec b = get("blogs", id);
        if (b == null || b.i("del") == 1) throw new StubServer.Fail("内容不存在或已删除");
        return b;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
