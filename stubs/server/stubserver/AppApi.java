// Stand-in for the app's backend server (not available): the chat/app, chat/product, chat/ads,
// chat/withdraw, chat/wl_game and chat/buglog endpoints (session, config, books and chapters,
// authors' books, shelf, check-in, invites, bills, orders, withdrawals, games, feedback, uploads).
package stubserver;

import stubserver.State.Rec;
import stubserver.StubServer.Api;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

class AppApi {
    private final State st;
    private final Random random = new Random();

    AppApi(State st) {
        this.st = st;
    }

    static Rec ok(Object data) {
        return Rec.of("code", 0, "msg", "", "data", data);
    }

    static Rec ok() {
        return Rec.of("code", 0, "msg", "");
    }

    void register(Map<String, Api> r) {
        r.put("chat/app/auto_login", this::autoLogin);
        r.put("chat/app/get_config_data", this::config);
        r.put("chat/app/get_code", this::getCode);
        r.put("chat/app/mobile_login", this::mobileLogin);
        r.put("chat/app/get_user_info", this::userInfo);
        r.put("chat/app/get_user_data", this::userData);
        r.put("chat/app/update_user", this::updateUser);
        r.put("chat/app/upload", this::upload);
        r.put("chat/product/upload_book_face", this::upload);
        r.put("chat/app/keep_alive", q -> ok(Rec.of("is_new_message", st.count("messages", m -> m.i("userid") == q.i("userid") && m.i("read") == 0) > 0 ? 1 : 0)));
        r.put("chat/app/ready_message", this::readMessages);
        r.put("chat/app/query_checkin", this::queryCheckin);
        r.put("chat/app/checkin", this::checkin);
        r.put("chat/app/hot_key", this::hotKey);
        r.put("chat/app/search", this::search);
        r.put("chat/app/cate_list", q -> ok(st.t("classes")));
        r.put("chat/app/query", this::query);
        r.put("chat/app/get_product", this::product);
        r.put("chat/product/get_product", this::product);
        r.put("chat/app/guess_you_like", this::guessLike);
        r.put("chat/app/query_buylist", q -> ok(st.find("chapterbuys", b -> b.i("userid") == q.i("userid") && b.i("productid") == q.i("productid"))
                .stream().map(b -> b.pick("productid", "chapterid")).collect(Collectors.toList())));
        r.put("chat/app/query_chapter_list", this::chapterList);
        r.put("chat/product/query_user_chapter_list", this::chapterList);
        r.put("chat/app/buy", this::buyChapter);
        r.put("chat/app/insert_collect", this::addShelf);
        r.put("chat/app/delete_collect", q -> {
            st.t("shelf").removeIf(s -> s.i("userid") == q.i("userid") && s.i("productid") == q.i("productid"));
            return ok();
        });
        r.put("chat/app/query_collect_list", this::shelf);
        r.put("chat/app/insert_product_error", q -> ok(st.add("errors", Rec.of("userid", q.i("userid"), "productid", q.i("productid"),
                "chapterindex", q.i("chapterindex"), "content", q.s("content"))).i("id")));
        r.put("chat/app/insert_suggest", q -> ok(st.add("feedback", Rec.of("userid", q.i("userid"), "content", q.s("content"),
                "imgurl", q.s("imgurl"), "blogid", q.i("blogid"), "replycontent", "")).i("id")));
        r.put("chat/app/query_suggest", q -> ok(State.page(newestFirst(st.find("feedback", f -> f.i("userid") == q.i("userid"))), q.i("curpage"), State.PAGE)));
        r.put("chat/app/query_invite_info", this::inviteInfo);
        r.put("chat/app/query_invite_list", q -> ok(State.page(newestFirst(st.find("users", u -> u.i("inviter") == q.i("userid"))).stream()
                .map(u -> u.pick("id", "nickname", "img", "createtime")).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/app/query_bill_list", q -> ok(State.page(newestFirst(st.find("bills", b -> b.i("userid") == q.i("userid"))), q.i("curpage"), State.PAGE)));
        r.put("chat/app/query_price_list", q -> ok(st.find("prices", p -> p.i("iswlgame") == q.i("iswlgame"))));
        r.put("chat/app/query_pay_business_list", q -> ok(st.t("channels")));
        r.put("chat/app/price_business_list", q -> ok(Rec.of("businss_list", st.t("channels"), "price_list", st.find("prices", p -> p.i("iswlgame") == 0))));
        r.put("chat/app/create_order", this::createOrder);
        r.put("chat/app/get_credentials_7n", this::credentials);
        r.put("chat/product/query_user_product_list", q -> ok(State.page(newestFirst(st.find("books", b -> b.i("userid") == q.i("userid")))
                .stream().map(b -> st.bookOut(b).with("content", b.s("intro")).with("blogtype", 0)).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/product/save_product_entity", q -> saveBook(q, null));
        r.put("chat/product/update_product_entity", q -> saveBook(q, ownBook(q, q.i("id"))));
        r.put("chat/product/delete_product", q -> {
            Rec b = ownBook(q, q.i("productid"));
            st.t("books").remove(b);
            st.t("chapters").removeIf(c -> c.i("productid") == b.i("id"));
            st.t("shelf").removeIf(s -> s.i("productid") == b.i("id"));
            return ok();
        });
        r.put("chat/product/save_chapter_entity", q -> {
            Rec b = ownBook(q, q.i("productid"));
            b.put("updatetime", State.now());
            return ok(st.add("chapters", Rec.of("productid", b.i("id"), "name", q.s("name"), "gold", st.config.i("chapter_gold"),
                    "pos", st.chapters(b.i("id")).size(), "text", "")).i("id"));
        });
        r.put("chat/product/update_chapter_entity", q -> {
            ownChapter(q).put("name", q.s("name"));
            return ok();
        });
        r.put("chat/product/delete_chapter_entity", q -> {
            st.t("chapters").remove(ownChapter(q));
            return ok();
        });
        r.put("chat/product/get_chapter_txt", q -> ok(ownChapter(q).s("text")));
        r.put("chat/product/save_chapter_txt", q -> {
            ownChapter(q).put("text", q.f.getOrDefault("content", "")); // untrimmed: paragraphs start with an indent
            st.get("books", q.i("productid")).put("updatetime", State.now());
            return ok();
        });
        r.put("chat/ads/get_ads_post", this::ads);
        r.put("chat/ads/show", q -> adCount(q, "shows"));
        r.put("chat/ads/click", q -> adCount(q, "clicks"));
        r.put("chat/buglog/insert_bug_log", q -> ok(st.add("buglogs", Rec.of("content", q.s("content"))).i("id")));
        r.put("chat/withdraw/insert_withdraw", this::withdraw);
        r.put("chat/withdraw/query_withdraw_list", q -> ok(State.page(newestFirst(st.find("withdrawals", w -> w.i("userid") == q.i("userid"))), q.i("curpage"), State.PAGE)));
        r.put("chat/withdraw/del_withdraw", this::cancelWithdraw);
        r.put("chat/wl_game/get_wl_game_list", q -> ok(st.t("games").stream().map(g -> g.s("id") + "|" + g.s("name") + "|" + g.s("cover")).collect(Collectors.joining(","))));
        r.put("chat/wl_game/enter_wl_game", q -> {
            st.user(q.i("userid"));
            return ok(st.base + "game/" + q.i("gameid") + "?userid=" + q.i("userid"));
        });
        r.put("chat/wl_game/get_balance", q -> ok(String.format("%.2f", st.user(q.i("userid")).l("game") / 100.0)));
        r.put("chat/wl_game/with_draw", this::gameWithdraw);
        r.put("chat/wl_game/query_withdraw_list", q -> ok(State.page(newestFirst(st.find("gamewithdrawals", w -> w.i("userid") == q.i("userid"))), q.i("curpage"), State.PAGE)));
    }

    static List<Rec> newestFirst(List<Rec> list) {
        list.sort(Comparator.comparingLong((Rec r) -> r.l("createtime")).thenComparingInt(r -> r.i("id")).reversed());
        return list;
    }

    // ---- session ----

    private Object autoLogin(Req q) {
        String devid = q.s("devid"), mobile = q.s("mobile");
        Rec u = mobile.isEmpty() ? null : st.first("users", x -> x.s("mobile").equals(mobile));
        if (u == null) u = st.first("users", x -> !devid.isEmpty() && x.s("devid").equals(devid) && x.s("mobile").isEmpty());
        if (u == null) {
            u = st.newUser(devid);
            u.put("channel", q.s("channel"));
            Rec inviter = st.get("users", q.i("invitecode"));
            if (inviter != null) {
                u.put("inviter", inviter.i("id"));
                st.addGold(inviter, st.config.i("invite_reg_gold"), "邀请好友注册奖励");
            }
        }
        u.put("token", st.newToken());
        return ok(st.userOut(u));
    }

    private Object config(Req q) {
        Rec c = new Rec();
        c.putAll(st.config);
        c.put("servertime", String.valueOf(State.now()));
        c.put("pay_url_1", StubServer.encode(st.config.s("pay_url_1")));
        c.putIfAbsent("ismonday", State.isMonday());
        c.put("cate_list", st.t("classes").stream().map(k -> k.pick("classid", "name", "iconurl").with("id", k.i("classid"))
                .with("bookcount", String.valueOf(st.count("books", b -> b.i("classid") == k.i("classid")))).with("status", 0)).collect(Collectors.toList()));
        return ok(c);
    }

    private Object getCode(Req q) {
        String mobile = q.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, code);
        System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
        return ok();
    }

    private Object mobileLogin(Req q) {
        String mobile = q.s("mobile");
        if (st.smsCodes.get(mobile) == null || !st.smsCodes.get(mobile).equals(q.s("code"))) throw new Fail("验证码错误");
        st.smsCodes.remove(mobile);
        Rec u = st.first("users", x -> x.s("mobile").equals(mobile));
        if (u == null) u = st.user(q.i("userid")).with("mobile", mobile).with("password", st.newToken().substring(0, 8));
        return ok(u.pick("mobile", "password"));
    }

    private Object userInfo(Req q) {
        Rec u = st.userOut(st.user(q.i("userid")));
        return ok(u.pick("gold", "isvip", "vipendtime", "authortitle"));
    }

    private Object userData(Req q) {
        int me = q.i("myuserid"), to = q.i("touserid");
        Rec u = st.user(to);
        int follow = st.follows(me, to) ? (st.follows(to, me) ? 2 : 1) : 0;
        Rec data = Rec.of("follownum", st.count("follows", f -> f.i("userid") == to), "fannum", st.count("follows", f -> f.i("followuserid") == to),
                "blognum", st.count("blogs", b -> b.i("userid") == to && b.i("del") == 0 && (b.i("status") == 0 || me == to)),
                "productnum", st.count("books", b -> b.i("userid") == to));
        return ok(Rec.of("follow", follow, "userdata", data, "userinfo", u.pick("id", "nickname", "img", "sex", "authortitle")));
    }

    private Object updateUser(Req q) {
        Rec u = st.user(q.i("userid"));
        if (q.has("img")) u.put("img", q.s("img"));
        if (q.has("nickname")) u.put("nickname", q.s("nickname"));
        if (q.has("sex")) u.put("sex", q.i("sex"));
        return ok();
    }

    private Object upload(Req q) {
        if (q.files.isEmpty()) throw new Fail("请选择文件");
        return ok(Rec.of("url", store(q.files.get(0))));
    }

    /** Keeps an uploaded file and gives its address on this server. */
    String store(Upload f) {
        String name = "u" + (st.files.size() + 1) + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "");
        st.files.put(name, f.bytes);
        return st.base + "files/" + name;
    }

    private Object readMessages(Req q) {
        for (Rec m : st.find("messages", m -> m.i("userid") == q.i("userid"))) m.put("read", 1);
        return ok();
    }

    private Object queryCheckin(Req q) {
        Rec u = st.user(q.i("userid"));
        String today = State.day(State.now()), yesterday = State.day(State.now() - 86400);
        int keep = u.s("lastcheckin").equals(today) || u.s("lastcheckin").equals(yesterday) ? u.i("keepday") : 0;
        return ok(Rec.of("ischeck", u.s("lastcheckin").equals(today) ? 1 : 0, "keepday", keep));
    }

    private Object checkin(Req q) {
        Rec u = st.user(q.i("userid"));
        String today = State.day(State.now());
        if (u.s("lastcheckin").equals(today)) throw new Fail("今日已签到");
        int keep = u.s("lastcheckin").equals(State.day(State.now() - 86400)) ? u.i("keepday") + 1 : 1;
        String[] gold = st.config.s("checkinlist").split(",");
        u.put("keepday", keep);
        u.put("lastcheckin", today);
        st.addGold(u, Integer.parseInt(gold[(keep - 1) % gold.length].trim()), "签到奖励");
        return ok(today);
    }

    private Object hotKey(Req q) {
        if (q.i("btype") == 1) {
            return ok(st.t("tags").stream().sorted(Comparator.comparingInt(t -> -usesOf(t.s("name")))).limit(8).map(t -> t.s("name")).collect(Collectors.toList()));
        }
        return ok(st.t("books").stream().sorted(Comparator.comparingInt(b -> -b.i("visitnum"))).limit(8).map(b -> b.s("name")).collect(Collectors.toList()));
    }

    private int usesOf(String tag) {
        return st.count("blogs", b -> State.tags(b.s("tag")).contains(tag));
    }

    // ---- books ----

    private Object search(Req q) {
        String key = q.s("name");
        List<Rec> found = st.find("books", b -> (b.s("name").contains(key) || b.s("author").contains(key)) && st.chapters(b.i("id")).size() > 0);
        return ok(State.page(found.stream().map(st::bookOut).collect(Collectors.toList()), q.i("curpage"), State.PAGE));
    }

    private List<Rec> shopBooks(int classid) {
        List<Rec> list = st.find("books", b -> (classid == 0 || b.i("classid") == classid) && st.chapters(b.i("id")).size() > 0);
        list.sort(Comparator.comparingInt((Rec b) -> -b.i("visitnum")));
        return list.stream().map(st::bookOut).collect(Collectors.toList());
    }

    private Object query(Req q) {
        int classid = q.i("classid");
        if (classid >= 100) {
            List<Rec> good = new ArrayList<>();
            for (Rec k : st.t("classes")) {
                List<Rec> books = shopBooks(k.i("classid"));
                if (!books.isEmpty()) good.add(Rec.of("name", k.s("name"), "classid", k.i("classid"),
                        "list", books.stream().limit(4).map(b -> b.pick("id", "name", "imgurl", "classid", "userid")).collect(Collectors.toList())));
            }
            return ok(State.page(shopBooks(0), q.i("curpage"), State.PAGE).with("goodList", good));
        }
        Rec page = State.page(shopBooks(classid), q.i("curpage"), State.PAGE);
        Rec ad = st.first("ads", a -> a.i("adtype") == 3);
        @SuppressWarnings("unchecked") List<Object> list = (List<Object>) page.get("list");
        if (q.i("curpage") <= 1 && ad != null && !list.isEmpty()) {
            list.add(Math.min(2, list.size()), Rec.of("itemType", 0, "id", ad.i("id"), "name", ad.s("name"), "intro", ad.s("name"), "imgurl", ad.s("imgUrl"),
                    "showurl", st.base + "chat/ads/show?id=" + ad.i("id"), "clickurl", st.base + "chat/ads/click?id=" + ad.i("id"), "sourceurl", ad.s("goUrl")));
        }
        return ok(page);
    }

    private Rec book(int id) {
        Rec b = st.get("books", id);
        if (b == null) throw new Fail("作品不存在");
        return b;
    }

    private Object product(Req q) {
        Rec b = book(q.i("productid"));
        b.put("visitnum", b.i("visitnum") + 1);
        int uid = q.i("userid");
        boolean all = uid == b.i("userid") || st.first("chapterbuys", x -> x.i("userid") == uid && x.i("productid") == b.i("id") && x.i("chapterid") == 0) != null;
        // a one-chapter book is read whole from its sourceurl (ReadOriginalActivity): the first chapter as plain text
        Rec first = st.first("chapters", c -> c.i("productid") == b.i("id"));
        String source = first == null ? "" : StubServer.encode(st.base + "chapter/" + first.i("id") + ".txt?plain=1");
        return ok(st.bookOut(b).with("isbuy", all ? 1 : 0).with("sourceurl", source));
    }

    private Object guessLike(Req q) {
        Rec b = book(q.i("productid"));
        return ok(st.find("books", x -> x != b && x.i("classid") == b.i("classid") && st.chapters(x.i("id")).size() > 0).stream()
                .limit(6).map(x -> x.pick("id", "name", "imgurl", "classid", "userid")).collect(Collectors.toList()));
    }

    private Object chapterList(Req q) {
        Rec b = book(q.i("productid"));
        return ok(st.chapters(b.i("id")).stream().map(c -> c.pick("id", "productid", "name", "pos", "createtime")
                .with("gold", st.chapterPrice(b, c, q.i("userid"))).with("sourceurl", StubServer.encode(st.base + "chapter/" + c.i("id") + ".txt"))).collect(Collectors.toList()));
    }

    private Object buyChapter(Req q) {
        Rec u = st.user(q.i("userid"));
        Rec b = book(q.i("productid"));
        int chapterid = q.i("chapterid");
        if (st.first("chapterbuys", x -> x.i("userid") == u.i("id") && x.i("productid") == b.i("id") && (x.i("chapterid") == chapterid || x.i("chapterid") == 0)) != null) {
            return ok(u.i("gold"));
        }
        int price;
        if (chapterid == 0) {
            price = b.i("gold");
        } else {
            Rec c = st.get("chapters", chapterid);
            if (c == null || c.i("productid") != b.i("id")) throw new Fail("章节不存在");
            price = st.chapterPrice(b, c, u.i("id"));
        }
        st.takeGold(u, price, "购买《" + b.s("name") + "》");
        Rec author = st.get("users", b.i("userid"));
        if (author != null && price > 0) st.addGold(author, price, "作品收益");
        st.add("chapterbuys", Rec.of("userid", u.i("id"), "productid", b.i("id"), "chapterid", chapterid, "gold", price));
        return ok(u.i("gold"));
    }

    private Object addShelf(Req q) {
        Rec b = book(q.i("productid"));
        Rec have = st.first("shelf", s -> s.i("userid") == q.i("userid") && s.i("productid") == b.i("id"));
        if (have != null) return ok("-1");
        return ok(String.valueOf(st.add("shelf", Rec.of("userid", q.i("userid"), "productid", b.i("id"))).i("id")));
    }

    private Object shelf(Req q) {
        List<Rec> list = newestFirst(st.find("shelf", s -> s.i("userid") == q.i("userid") && st.get("books", s.i("productid")) != null));
        return ok(State.page(list.stream().map(s -> {
            Rec b = st.get("books", s.i("productid"));
            return b.pick("productid", "name", "author", "imgurl", "classid", "userid", "intro").with("id", b.i("id"))
                    .with("productid", b.i("id")).with("content", b.s("intro")).with("blogtype", 0);
        }).collect(Collectors.toList()), q.i("curpage"), State.PAGE));
    }

    private Rec ownBook(Req q, int id) {
        Rec b = book(id);
        if (b.i("userid") != q.i("userid")) throw new Fail("不是你的作品");
        return b;
    }

    private Rec ownChapter(Req q) {
        Rec b = ownBook(q, q.i("productid"));
        Rec c = st.get("chapters", q.i("chapterid"));
        if (c == null || c.i("productid") != b.i("id")) throw new Fail("章节不存在");
        return c;
    }

    private Object saveBook(Req q, Rec b) {
        if (q.s("name").isEmpty()) throw new Fail("请填写书名");
        if (b == null) {
            b = st.add("books", Rec.of("userid", q.i("userid"), "tag", "", "status", 0, "gold", 0, "visitnum", 0, "isend", 0,
                    "sourceurl", "", "contentkey", "", "replacereg", "", "chapterreg", "", "sys", 0));
        }
        b.put("name", q.s("name"));
        b.put("vipindex", q.i("vipindex") > 0 ? q.i("vipindex") : -1);
        b.put("classid", q.i("classid"));
        b.put("author", q.has("author") ? q.s("author") : st.user(q.i("userid")).s("nickname"));
        b.put("intro", q.s("intro"));
        b.put("imgurl", q.s("imgurl"));
        b.put("updatetime", State.now());
        return ok(st.bookOut(b));
    }

    // ---- invites, orders, uploads ----

    private Object inviteInfo(Req q) {
        Rec u = st.user(q.i("userid"));
        List<Rec> invited = st.find("users", x -> x.i("inviter") == u.i("id"));
        int regGold = st.config.i("invite_reg_gold");
        int total = invited.size() * regGold + u.i("rechargegold");
        return ok(Rec.of("invitetotalgold", total, "money", total / Math.max(1, st.config.i("gold_per_yuan")), "invitenum", invited.size(),
                "rechargegold", u.i("rechargegold"), "reggold", regGold, "invitecode", u.s("id"), "note", st.config.s("invitenote"),
                "totalnum", invited.size(), "shareurl", st.config.s("shareurl") + "?code=" + u.i("id"), "sharenote", st.config.s("sharenote"),
                "awardlist", st.find("bills", b -> b.s("bname").startsWith("邀请")).stream().limit(10)
                        .map(b -> st.get("users", b.i("userid")).s("nickname") + " 获得 " + b.i("gold") + " 金币").collect(Collectors.toList())));
    }

    private Object createOrder(Req q) {
        Rec u = st.user(q.i("userid"));
        Rec price = st.get("prices", q.i("vipid"));
        if (price == null) throw new Fail("请选择充值金额");
        if (st.first("channels", c -> c.s("channelid").equals(q.s("cid"))) == null) throw new Fail("请选择支付方式");
        String orderno = "S" + System.currentTimeMillis() + st.t("orders").size();
        st.add("orders", Rec.of("orderno", orderno, "userid", u.i("id"), "priceid", price.i("id"), "cid", q.s("cid"),
                "productid", q.s("prodectId"), "money", price.s("money"), "paid", 0));
        return ok(Rec.of("orderno", orderno, "url", st.base + "pay/" + orderno));
    }

    private Object credentials(Req q) {
        st.user(q.i("userid"));
        String key = "video_" + q.i("userid") + "_" + System.currentTimeMillis() + ".mp4";
        String policy = java.util.Base64.getUrlEncoder().encodeToString(StubServer.GSON.toJson(Rec.of("scope", "stub:" + key,
                "deadline", State.now() + 3600)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return ok(StubServer.encode(StubServer.GSON.toJson(Rec.of("token", "stub:stub:" + policy, "filename", key))));
    }

    // ---- ads ----

    private Object ads(Req q) {
        int want = Math.max(1, q.i("pagesize")), from = Math.max(0, q.i("shownum") - 1);
        List<Rec> all = st.find("ads", a -> a.i("adtype") == q.i("adtype"));
        List<Rec> out = new ArrayList<>();
        for (int k = 0; k < Math.min(want, all.size()); k++) {
            Rec a = all.get((from + k) % all.size());
            String show = st.base + "chat/ads/show?id=" + a.i("id"), click = st.base + "chat/ads/click?id=" + a.i("id");
            out.add(a.pick("id", "imgUrl", "goUrl", "showTime").with("showUrl", show).with("clickUrl", click)
                    .with("imgurl", a.s("imgUrl")).with("gourl", a.s("goUrl")).with("showurl", show).with("clickurl", click).with("name", a.s("name")));
        }
        return ok(out);
    }

    private Object adCount(Req q, String what) {
        Rec a = st.get("ads", q.i("id"));
        if (a == null) throw new Fail("广告不存在");
        a.put(what, a.i(what) + 1);
        return ok(a.i(what));
    }

    // ---- withdrawals, game wallet ----

    private Object withdraw(Req q) {
        Rec u = st.user(q.i("userid"));
        int gold = q.i("gold");
        List<String> allowed = Arrays.asList(st.config.s("with_draw_gold_list").split(","));
        if (!allowed.contains(String.valueOf(gold))) throw new Fail("提现金额错误");
        if (!Boolean.TRUE.equals(st.config.getOrDefault("ismonday", State.isMonday()))) throw new Fail("开放提现时间为周一");
        if (q.s("zfbaccount").isEmpty() || q.s("zfbname").isEmpty()) throw new Fail("请填写收款账号和姓名");
        st.takeGold(u, gold, "提现");
        double money = gold * (100 - st.config.l("with_draw_rate")) / 100.0 / Math.max(1, st.config.i("gold_per_yuan"));
        st.add("withdrawals", Rec.of("userid", u.i("id"), "gold", gold, "money", String.format("%.2f", money), "account", q.s("zfbaccount"),
                "name", q.s("zfbname"), "status", 0, "note", "审核中"));
        return ok(String.valueOf(u.i("gold")));
    }

    private Object cancelWithdraw(Req q) {
        Rec u = st.user(q.i("userid"));
        Rec w = st.first("withdrawals", x -> x.i("id") == q.i("id") && x.i("userid") == u.i("id"));
        if (w == null || w.i("status") != 0) throw new Fail("该申请无法取消");
        st.t("withdrawals").remove(w);
        st.addGold(u, w.i("gold"), "取消提现");
        return ok(String.valueOf(u.i("gold")));
    }

    private Object gameWithdraw(Req q) {
        Rec u = st.user(q.i("userid"));
        int credit = q.i("credit");
        if (credit < 100 || credit % 100 != 0) throw new Fail("提现金额需为100的整数倍");
        if (q.s("account").isEmpty() || q.s("name").isEmpty()) throw new Fail("请填写收款账号和姓名");
        if (u.l("game") < credit * 100L) throw new Fail("余额不足");
        u.put("game", u.l("game") - credit * 100L);
        st.add("gamewithdrawals", Rec.of("userid", u.i("id"), "credit", credit, "account", q.s("account"), "name", q.s("name"), "note", "审核中"));
        return ok(String.format("%.2f", u.l("game") / 100.0));
    }
}
