// Stand-in for the app's backend server (not available): the community endpoints — chat/blog
// (posts, videos, comments, replies, likes, buying, playing, review), chat/blogcollect,
// chat/follow, chat/fans (fan groups), chat/award (gifts, bought posts), chat/message,
// chat/usertag, chat/tag and chat/report.
package stubserver;

import stubserver.State.Rec;
import stubserver.StubServer.Api;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.AppApi.newestFirst;
import static stubserver.AppApi.ok;

class BlogApi {
    private final State st;

    BlogApi(State st) {
        this.st = st;
    }

    void register(Map<String, Api> r) {
        r.put("chat/blog/query_blog_list", q -> list(q, st.visible(b -> q.i("classid") == 0 || b.i("classid") == q.i("classid"))));
        r.put("chat/blog/query_images_text_list", this::imagesText);
        r.put("chat/blog/query_blog_by_tag", this::byTag);
        r.put("chat/app/blogsearch", q -> list(q, st.visible(b -> b.s("content").contains(q.s("key")) || State.tags(b.s("tag")).contains(q.s("key")))));
        r.put("chat/app/blogsearch_byuserid", q -> list(q, st.visible(b -> b.i("userid") == q.i("authorid") && b.s("content").contains(q.s("content")))));
        r.put("chat/blog/query_blog", this::detail);
        r.put("chat/blog/guess_you_like_page", this::guessVideos);
        r.put("chat/blog/play_sec", this::play);
        r.put("chat/blog/buy", this::buy);
        r.put("chat/blog/insert_blog", this::insert);
        r.put("chat/blog/upload_files", this::uploadFiles);
        r.put("chat/blog/init_video_info", this::initVideo);
        r.put("chat/blog/delete_blog", this::delete);
        r.put("chat/blog/set_top", q -> {
            own(q, q.i("blogid")).put("istop", q.i("top") == 1 ? 1 : 0);
            return ok();
        });
        r.put("chat/blog/add_blog_love", this::love);
        r.put("chat/blog/query_blog_comment_list", q -> ok(State.page(newestFirst(st.find("comments", c -> c.i("blogid") == q.i("blogid")))
                .stream().map(this::commentOut).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/blog/insert_comment", this::comment);
        r.put("chat/blog/add_comment_love", q -> loveOnce(q, "comment", q.i("commentid"), "comments"));
        r.put("chat/blog/query_comment_child_list", q -> ok(State.page(st.find("replies", c -> c.i("commentid") == q.i("commentid"))
                .stream().map(this::replyOut).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/blog/insert_comment_child", this::reply);
        r.put("chat/blog/add_comment_child_love", q -> loveOnce(q, "reply", q.i("childid"), "replies"));
        r.put("chat/blog/query_tag_list", this::tagSuggest);
        r.put("chat/blog/query_user_blog_list", q -> list(q, newestFirst(st.find("blogs", b -> b.i("userid") == q.i("userid") && b.i("del") == 0
                && b.i("blogtype") == q.i("blogtype")))));
        r.put("chat/blog/getBlogListByReview", this::reviewList);
        r.put("chat/blog/reviewBlog", this::review);
        r.put("chat/blogcollect/insert_collect", this::collect);
        r.put("chat/blogcollect/delete_collect", q -> {
            Rec c = st.first("collects", x -> x.i("userid") == q.i("userid") && x.i("blogid") == q.i("blogid"));
            if (c != null) {
                st.t("collects").remove(c);
                Rec b = st.get("blogs", q.i("blogid"));
                if (b != null) b.put("collectnum", Math.max(0, b.i("collectnum") - 1));
            }
            return ok();
        });
        r.put("chat/blogcollect/query_collect_list", q -> list(q, newestFirst(st.find("collects", c -> c.i("userid") == q.i("userid"))).stream()
                .map(c -> st.get("blogs", c.i("blogid"))).filter(b -> b != null && b.i("del") == 0 && (!q.has("blogtype") || b.i("blogtype") == q.i("blogtype")))
                .collect(Collectors.toList())));
        r.put("chat/follow/insert_follow", this::follow);
        r.put("chat/follow/delete_follow", q -> {
            st.t("follows").removeIf(f -> f.i("userid") == q.i("userid") && f.i("followuserid") == q.i("followuserid"));
            return ok();
        });
        r.put("chat/follow/select_follow_list", q -> users(q, newestFirst(st.find("follows", f -> f.i("userid") == q.i("userid"))), "followuserid"));
        r.put("chat/follow/select_fan_list", q -> users(q, newestFirst(st.find("follows", f -> f.i("followuserid") == q.i("userid"))), "userid"));
        r.put("chat/fans/is_fans", q -> ok(st.fanOf(q.i("userid"), q.i("fansuserid"))));
        r.put("chat/fans/query_vip_price", q -> ok(Rec.of("vip_price", vipPrice(st.user(q.i("userid")).i("id")).pick("yk", "jk", "nk", "note"),
                "fans_price_list", Rec.of("svalue", st.config.s("fans_price_list")))));
        r.put("chat/fans/set_vip_price", this::setVipPrice);
        r.put("chat/fans/count_fans", q -> ok(st.count("fans", f -> f.i("userid") == q.i("userid") && f.l("endtime") > State.now())));
        r.put("chat/fans/insert_fans", this::joinFans);
        r.put("chat/fans/query_fans_tuan_list", q -> ok(State.page(newestFirst(st.find("fans", f -> f.i("fansuserid") == q.i("fansuserid") && f.l("endtime") > State.now()))
                .stream().map(f -> {
                    Rec u = st.get("users", f.i("userid"));
                    return f.pick("userid", "vipname", "endtime").with("nickname", u.s("nickname")).with("img", u.s("img"));
                }).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/award/insert_award_1", this::gift);
        r.put("chat/award/query_award", this::giftRanking);
        r.put("chat/award/query_award_list", q -> {
            List<Rec> buys = newestFirst(st.find("blogbuys", x -> x.i("userid") == q.i("userid") && st.get("blogs", x.i("blogid")) != null));
            return ok(State.page(buys.stream().map(x -> st.blogOut(st.get("blogs", x.i("blogid")), q.i("userid")).with("endtime", x.l("endtime")))
                    .collect(Collectors.toList()), q.i("curpage"), State.PAGE));
        });
        r.put("chat/message/query_message_list", q -> ok(State.page(newestFirst(st.find("messages", m -> m.i("userid") == q.i("userid"))).stream().map(m -> {
            Rec u = st.get("users", m.i("fromuserid"));
            return m.pick("id", "messagetype", "content", "createtime", "blogid", "fromuserid")
                    .with("fromnickname", u == null ? "" : u.s("nickname")).with("fromuserimg", u == null ? "" : u.s("img"));
        }).collect(Collectors.toList()), q.i("curpage"), State.PAGE)));
        r.put("chat/usertag/query_user_tags", q -> ok(State.page(userTags(q.i("userid")), q.i("curpage"), 30)));
        r.put("chat/usertag/insert_user_tag", this::addUserTag);
        r.put("chat/usertag/del_user_tag", q -> {
            st.t("usertags").removeIf(t -> t.i("id") == q.i("id"));
            return ok();
        });
        r.put("chat/usertag/set_top_tag", q -> topTag(q, 1));
        r.put("chat/usertag/del_top_tag", q -> topTag(q, 0));
        r.put("chat/usertag/update_blog_tag", q -> {
            addUserTags(own(q, q.i("blogid")).with("tag", String.join(" ", State.tags(q.s("tags")))));
            return ok();
        });
        r.put("chat/usertag/get_user_center_class_list", q -> ok(st.config.s("user_center_class_list")));
        r.put("chat/usertag/get_user_blog_list", this::userBlogs);
        r.put("chat/tag/query_author_list", this::authors);
        r.put("chat/tag/query_tag_list", q -> ok(State.page(st.find("tags", t -> q.i("classid") == 0 || t.i("classid") == q.i("classid")).stream()
                .map(t -> t.pick("name", "classid")).collect(Collectors.toList()), q.i("curpage"), 30)));
        r.put("chat/report/create_report", this::report);
        r.put("chat/report/query_report_list", this::reports);
        r.put("chat/report/del_report", q -> {
            admin(q);
            st.t("reports").removeIf(x -> x.i("id") == q.i("id"));
            return ok(q.i("id"));
        });
        r.put("chat/report/del_report_and_blog", q -> {
            admin(q);
            Rec rep = st.get("reports", q.i("id"));
            if (rep == null) throw new Fail("举报不存在");
            Rec b = st.get("blogs", rep.i("videoid"));
            if (b != null) b.put("del", 1);
            st.t("reports").removeIf(x -> x.i("videoid") == rep.i("videoid"));
            return ok(); // no data: VideoDetailActivity.delReportVideo answers in DefObserver.onSuccess()
        });
    }

    // ---- lists ----

    private Rec list(Req q, List<Rec> blogs) {
        return ok(State.page(st.blogsOut(blogs, q.i("userid")), q.i("curpage"), State.PAGE));
    }

    /** The 社区 tabs: image/text posts; class 1 = most liked, 2 = paid, otherwise newest. */
    private Object imagesText(Req q) {
        List<Rec> blogs = st.visible(b -> b.i("blogtype") == 0 && b.i("classid") != 10 && (q.i("classid") != 2 || b.i("price") > 0));
        if (q.i("classid") == 1) blogs.sort(Comparator.comparingInt((Rec b) -> -b.i("lovenum")));
        return list(q, blogs);
    }

    /** navid 0 = newest, 1 = hottest; blogtype 0 = image posts, otherwise videos. */
    private Object byTag(Req q) {
        int type = q.i("blogtype") == 0 ? 0 : 1;
        List<Rec> blogs = st.visible(b -> State.tags(b.s("tag")).contains(q.s("tag")) && b.i("blogtype") == type
                && (!q.has("authoruserid") || b.i("userid") == q.i("authoruserid")));
        if (q.i("navid") == 1) blogs.sort(Comparator.comparingInt((Rec b) -> -(b.i("lovenum") + b.i("clicknum"))));
        return list(q, blogs);
    }

    private Object userBlogs(Req q) {
        int uid = q.i("userid"), cls = q.i("classid");
        Rec me = st.first("users", u -> u.s("token").equals(q.header("token")) && !u.s("token").isEmpty());
        boolean mine = me != null && me.i("id") == uid;
        Predicate<Rec> p = b -> b.i("userid") == uid && b.i("del") == 0 && (mine || b.i("status") == 0)
                && (cls == 0 ? b.i("blogtype") != 1 : b.i("blogtype") == 1);
        List<Rec> blogs = newestFirst(st.find("blogs", p));
        blogs.sort(Comparator.comparingInt((Rec b) -> -b.i("istop")));
        return ok(State.page(st.blogsOut(blogs, me == null ? 0 : me.i("id")), q.i("curpage"), State.PAGE));
    }

    private Object detail(Req q) {
        Rec b = st.blog(q.i("blogid"));
        b.put("clicknum", b.i("clicknum") + 1);
        return ok(st.blogOut(b, q.i("userid")));
    }

    private Object guessVideos(Req q) {
        Rec b = st.blog(q.i("blogid"));
        List<Rec> videos = st.visible(x -> x.i("blogtype") == 1 && x != b);
        videos.sort(Comparator.comparingInt((Rec x) -> x.i("classid") == b.i("classid") ? 0 : 1));
        return ok(Rec.of("pageSize", State.PAGE, "list", videos.stream().limit(State.PAGE).map(x -> Rec.of("id", x.i("id"), "content", x.s("content"),
                "tag", x.s("tag"), "imgUrl", x.s("imgurls").split("\\|")[0], "videoHeight", x.i("videoheight"), "videoWidth", x.i("videowidth")))
                .collect(Collectors.toList())));
    }

    // ---- playing, buying ----

    private String mediaUrl(Rec b) {
        if (b.i("blogtype") == 2) return b.s("linkurl");
        String v = b.s("videourl");
        return v.isEmpty() || v.startsWith("http") ? v : st.base + "files/" + v;
    }

    private Rec contact(Rec b) {
        return b.pick("qq", "wx", "mobile");
    }

    private Object play(Req q) {
        Rec b = st.blog(q.i("blogid"));
        int uid = q.i("userid");
        boolean paid = st.bought(b, uid) || st.priceOf(b) == 0;
        if (b.i("isfans") == 1 && uid != b.i("userid") && st.fanOf(b.i("userid"), uid) == null && !Boolean.TRUE.equals(st.user(uid).get("admin"))) {
            throw new Fail("该视频仅粉丝团成员可看，请先加入粉丝团");
        }
        Rec out = Rec.of("playurl", StubServer.encode(mediaUrl(b)), "gold", String.valueOf(paid ? 0 : st.priceOf(b)),
                "videoheight", b.i("videoheight"), "videowidth", b.i("videowidth"), "isfans", b.i("isfans"),
                "freeTime", paid || b.i("blogtype") != 1 ? 0 : st.config.i("free_time"));
        if (b.i("classid") == 10 && paid) out.put("data", contact(b));
        return ok(out);
    }

    private Object buy(Req q) {
        Rec u = st.user(q.i("userid"));
        Rec b = st.blog(q.i("blogid"));
        if (!st.bought(b, u.i("id"))) {
            int price = st.priceOf(b);
            st.takeGold(u, price, "购买内容");
            if (price > 0) {
                st.addGold(st.user(b.i("userid")), price, "内容收益");
                st.message(b.i("userid"), u.i("id"), 5, b.i("id"), "购买了你的内容，收益" + price + "金币");
            }
            st.add("blogbuys", Rec.of("userid", u.i("id"), "blogid", b.i("id"), "gold", price, "endtime", State.now() + st.config.l("buy_valid_days") * 86400));
        }
        Rec out = Rec.of("gold", u.i("gold"), "playurl", StubServer.encode(mediaUrl(b)));
        if (b.i("classid") == 10) out.put("data", contact(b));
        return ok(out);
    }

    // ---- publishing ----

    private Object insert(Req q) {
        Rec u = st.user(q.i("userid"));
        if (q.s("content").isEmpty() && q.s("imgurls").isEmpty()) throw new Fail("请填写内容");
        int classid = q.i("classid");
        if (classid == 10 && q.s("qq").isEmpty() && q.s("wx").isEmpty() && q.s("mobile").isEmpty()) throw new Fail("请填写联系方式");
        Rec b = st.add("blogs", Rec.of("userid", u.i("id"), "blogtype", q.i("blogtype"), "classid", classid, "content", q.s("content"),
                "tag", String.join(" ", State.tags(q.s("tag"))), "imgurls", q.has("imgurls") ? q.s("imgurls") : q.s("frame"),
                "price", classid == 10 ? 0 : Math.max(0, q.i("price")), "isfans", q.i("isfans"), "videourl", q.s("videourl"),
                "videowidth", q.i("videowidth"), "videoheight", q.i("videoheight"), "videotime", q.i("videotime"), "opentype", 0,
                "productid", q.i("productid"), "refblogid", q.i("refblogid"), "qq", q.s("qq"), "wx", q.s("wx"), "mobile", q.s("mobile"),
                "status", 2, "note", "", "istop", 0, "lovenum", 0, "commentnum", 0, "collectnum", 0, "award", 0, "clicknum", 0,
                "superv", 0, "sys", 0, "score", 0, "del", 0));
        for (String tag : State.tags(b.s("tag"))) {
            if (st.first("tags", t -> t.s("name").equals(tag)) == null) st.add("tags", Rec.of("name", tag, "classid", b.i("blogtype") == 1 ? 2 : 3));
        }
        addUserTags(b);
        return Rec.of("code", 0, "msg", "发布成功，等待审核", "data", b.i("id"));
    }

    /** A user's tags are the tags of that user's posts. */
    private void addUserTags(Rec b) {
        for (String tag : State.tags(b.s("tag"))) {
            if (st.first("usertags", t -> t.i("userid") == b.i("userid") && t.s("tag").equals(tag)) == null) st.add("usertags", Rec.of("userid", b.i("userid"), "tag", tag, "sort", 0));
        }
    }

    private Object uploadFiles(Req q) {
        List<String> urls = new ArrayList<>();
        for (Upload f : q.files) {
            String name = "b" + (st.files.size() + 1) + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "");
            st.files.put(name, f.bytes);
            urls.add(st.base + "files/" + name);
        }
        if (urls.isEmpty()) throw new Fail("请选择图片");
        return ok(Rec.of("urls", urls));
    }

    /** The upload gate: an avatar is required, and without VIP only video_upload_max videos a day. */
    private Object initVideo(Req q) {
        Rec u = st.user(q.i("userid"));
        if (u.s("img").isEmpty()) throw new Fail("请先修改头像后再上传视频");
        long dayStart = State.now() - State.now() % 86400;
        int today = st.count("blogs", b -> b.i("userid") == u.i("id") && b.i("blogtype") == 1 && b.l("createtime") >= dayStart);
        if (st.userOut(u).i("isvip") == 0 && today >= st.config.i("video_upload_max")) throw new Fail("今日上传次数已用完，充值会员后可继续上传");
        return ok(Rec.of("list", new ArrayList<>()));
    }

    private Rec own(Req q, int blogid) {
        Rec b = st.blog(blogid);
        if (b.i("userid") != q.i("userid")) throw new Fail("只能操作自己的内容");
        return b;
    }

    private void admin(Req q) {
        if (!Boolean.TRUE.equals(st.user(q.i("userid")).get("admin"))) throw new Fail("没有权限");
    }

    private Object delete(Req q) {
        Rec b = st.blog(q.i("blogid"));
        if (b.i("userid") != q.i("userid") && st.user(q.i("userid")).i("status") != 8) throw new Fail("没有权限");
        b.put("del", 1);
        return ok();
    }

    // ---- likes, comments ----

    private Object love(Req q) {
        Rec b = st.blog(q.i("blogid"));
        if (st.first("loves", l -> l.s("what").equals("blog") && l.i("userid") == q.i("userid") && l.i("target") == b.i("id")) != null) throw new Fail("已经赞过了");
        st.add("loves", Rec.of("what", "blog", "userid", q.i("userid"), "target", b.i("id")));
        b.put("lovenum", b.i("lovenum") + 1);
        st.message(b.i("userid"), q.i("userid"), 2, b.i("id"), "赞了你的动态");
        return ok(b.i("lovenum"));
    }

    private Object loveOnce(Req q, String what, int id, String table) {
        Rec c = st.get(table, id);
        if (c == null) throw new Fail("评论不存在");
        if (st.first("loves", l -> l.s("what").equals(what) && l.i("userid") == q.i("userid") && l.i("target") == id) != null) throw new Fail("已经赞过了");
        st.add("loves", Rec.of("what", what, "userid", q.i("userid"), "target", id));
        c.put("lovenum", c.i("lovenum") + 1);
        return ok(c.i("lovenum"));
    }

    private Rec commentOut(Rec c) {
        Rec u = st.get("users", c.i("userid"));
        Rec b = st.get("blogs", c.i("blogid"));
        Rec r = c.pick("id", "blogid", "userid", "content", "createtime", "lovenum", "commentnum")
                .with("nickname", u.s("nickname")).with("userimg", u.s("img")).with("authornickname", "").with("authorcontent", "");
        for (Rec x : st.find("replies", x -> x.i("commentid") == c.i("id") && b != null && x.i("userid") == b.i("userid"))) {
            r.put("authornickname", st.get("users", x.i("userid")).s("nickname"));
            r.put("authorcontent", x.s("content"));
        }
        return r;
    }

    private Rec replyOut(Rec c) {
        Rec u = st.get("users", c.i("userid"));
        Rec to = st.get("users", c.i("touserid"));
        return c.pick("id", "blogid", "userid", "touserid", "content", "createtime", "lovenum")
                .with("nickname", u.s("nickname")).with("userimg", u.s("img")).with("tousernickname", to == null ? "" : to.s("nickname"));
    }

    private Object comment(Req q) {
        Rec b = st.blog(q.i("blogid"));
        st.user(q.i("userid"));
        if (q.s("content").isEmpty()) throw new Fail("请输入评论内容");
        Rec c = st.add("comments", Rec.of("blogid", b.i("id"), "userid", q.i("userid"), "content", q.s("content"), "lovenum", 0, "commentnum", 0));
        b.put("commentnum", b.i("commentnum") + 1);
        st.message(b.i("userid"), q.i("userid"), 1, b.i("id"), q.s("content"));
        return ok(commentOut(c));
    }

    private Object reply(Req q) {
        Rec c = st.get("comments", q.i("commentid"));
        if (c == null) throw new Fail("评论不存在");
        if (q.s("content").isEmpty()) throw new Fail("请输入回复内容");
        st.user(q.i("userid"));
        int to = q.has("touserid") ? q.i("touserid") : c.i("userid");
        Rec x = st.add("replies", Rec.of("commentid", c.i("id"), "blogid", c.i("blogid"), "userid", q.i("userid"), "touserid", to,
                "content", q.s("content"), "lovenum", 0));
        c.put("commentnum", c.i("commentnum") + 1);
        st.message(to, q.i("userid"), 1, c.i("blogid"), q.s("content"));
        return ok(replyOut(x));
    }

    // ---- collects, follows, fan groups, gifts ----

    private Object collect(Req q) {
        Rec b = st.blog(q.i("blogid"));
        if (st.first("collects", x -> x.i("userid") == q.i("userid") && x.i("blogid") == b.i("id")) == null) {
            st.add("collects", Rec.of("userid", q.i("userid"), "blogid", b.i("id")));
            b.put("collectnum", b.i("collectnum") + 1);
        }
        return ok();
    }

    private Object follow(Req q) {
        int me = q.i("userid"), to = q.i("followuserid");
        st.user(me);
        st.user(to);
        if (me == to) throw new Fail("不能关注自己");
        if (!st.follows(me, to)) {
            st.add("follows", Rec.of("userid", me, "followuserid", to));
            st.message(to, me, 3, 0, "关注了你");
        }
        return ok();
    }

    private Object users(Req q, List<Rec> rows, String key) {
        return ok(State.page(rows.stream().map(f -> st.get("users", f.i(key))).filter(u -> u != null)
                .map(u -> u.pick("id", "img", "nickname")).collect(Collectors.toList()), q.i("curpage"), State.PAGE));
    }

    private Rec vipPrice(int owner) {
        Rec p = st.first("vipprices", v -> v.i("userid") == owner);
        return p != null ? p : st.add("vipprices", Rec.of("userid", owner, "yk", 10, "jk", 25, "nk", 80, "note", ""));
    }

    private Object setVipPrice(Req q) {
        if (q.i("yk") <= 0 || q.i("jk") <= 0 || q.i("nk") <= 0) throw new Fail("价格错误");
        Rec p = vipPrice(st.user(q.i("userid")).i("id"));
        p.put("yk", q.i("yk"));
        p.put("jk", q.i("jk"));
        p.put("nk", q.i("nk"));
        if (q.f.containsKey("note")) p.put("note", q.s("note"));
        return ok();
    }

    private Object joinFans(Req q) {
        Rec me = st.user(q.i("fansuserid"));
        Rec owner = st.user(q.i("userid"));
        int type = q.i("viptype");
        if (type < 0 || type > 2 || me == owner) throw new Fail("参数错误");
        Rec p = vipPrice(owner.i("id"));
        int price = p.i(new String[]{"yk", "jk", "nk"}[type]);
        st.takeGold(me, price, "加入粉丝团");
        st.addGold(owner, price, "粉丝团收益");
        Rec f = st.fanOf(owner.i("id"), me.i("id"));
        long from = f == null ? State.now() : f.l("endtime");
        if (f == null) f = st.add("fans", Rec.of("userid", owner.i("id"), "fansuserid", me.i("id")));
        f.put("vipname", new String[]{"月卡", "季卡", "年卡"}[type]);
        f.put("endtime", from + new int[]{30, 90, 365}[type] * 86400L);
        st.message(owner.i("id"), me.i("id"), 6, 0, "加入了你的粉丝团");
        return ok(me.i("gold"));
    }

    private Object gift(Req q) {
        Rec u = st.user(q.i("userid"));
        Rec b = st.blog(q.i("blogid"));
        int gold = q.i("gold");
        if (gold <= 0) throw new Fail("请选择金币数");
        st.takeGold(u, gold, "打赏");
        st.addGold(st.user(b.i("userid")), gold, "收到打赏");
        st.add("awards", Rec.of("userid", u.i("id"), "blogid", b.i("id"), "gold", gold));
        b.put("award", b.i("award") + gold);
        st.message(b.i("userid"), u.i("id"), 5, b.i("id"), "打赏了你" + gold + "金币");
        return ok(String.valueOf(u.i("gold")));
    }

    private Object giftRanking(Req q) {
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (Rec a : st.find("awards", a -> a.i("blogid") == q.i("blogid"))) sum.merge(a.i("userid"), a.i("gold"), Integer::sum);
        List<Rec> rows = sum.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).map(e -> {
            Rec u = st.get("users", e.getKey());
            return Rec.of("userid", e.getKey(), "nickname", u.s("nickname"), "img", u.s("img"), "gold", e.getValue());
        }).collect(Collectors.toList());
        return ok(State.page(rows, q.i("curpage"), State.PAGE));
    }

    // ---- tags, authors ----

    private Object tagSuggest(Req q) {
        String text = q.s("content");
        List<String> recommend = st.t("tags").stream().map(t -> t.s("name")).filter(n -> !text.isEmpty() && text.contains(n)).collect(Collectors.toList());
        List<Rec> hot = st.find("tags", t -> !q.has("classid") || t.i("classid") == q.i("classid"));
        hot.sort(Comparator.comparingInt((Rec t) -> -st.count("blogs", b -> State.tags(b.s("tag")).contains(t.s("name")))));
        return ok(Rec.of("recommend", recommend, "hot", Rec.of("list", hot.stream().limit(20).map(t -> t.pick("name")).collect(Collectors.toList()))));
    }

    private List<Rec> userTags(int uid) {
        List<Rec> tags = st.find("usertags", t -> t.i("userid") == uid);
        tags.sort(Comparator.comparingInt((Rec t) -> -t.i("sort")).thenComparingInt(t -> t.i("id")));
        return tags.stream().map(t -> tagOut(t, uid)).collect(Collectors.toList());
    }

    private Rec tagOut(Rec t, int uid) {
        return t.pick("id", "tag", "sort").with("num", st.count("blogs", b -> b.i("userid") == uid && b.i("del") == 0 && State.tags(b.s("tag")).contains(t.s("tag"))));
    }

    private Object addUserTag(Req q) {
        int uid = st.user(q.i("userid")).i("id");
        String tag = q.s("tag").replace("#", "");
        if (tag.isEmpty()) throw new Fail("请输入标签");
        if (st.first("usertags", t -> t.i("userid") == uid && t.s("tag").equals(tag)) != null) throw new Fail("标签已存在");
        return ok(tagOut(st.add("usertags", Rec.of("userid", uid, "tag", tag, "sort", q.i("sort") > 0 ? 1 : 0)), uid));
    }

    private Object topTag(Req q, int sort) {
        Rec t = st.first("usertags", x -> x.i("id") == q.i("id") && x.i("userid") == q.i("userid"));
        if (t == null) throw new Fail("标签不存在");
        t.put("sort", sort);
        return ok();
    }

    /** Users with passed posts carrying a tag of the class, most liked first. */
    private Object authors(Req q) {
        List<String> names = st.find("tags", t -> q.i("classid") == 0 || t.i("classid") == q.i("classid")).stream().map(t -> t.s("name")).collect(Collectors.toList());
        Map<Integer, Integer> score = new LinkedHashMap<>();
        for (Rec b : st.visible(b -> State.tags(b.s("tag")).stream().anyMatch(names::contains))) score.merge(b.i("userid"), b.i("lovenum") + 1, Integer::sum);
        return ok(score.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(10).map(e -> {
            Rec u = st.get("users", e.getKey());
            return u.pick("id", "nickname", "img", "authortitle").with("score", e.getValue()).with("authorLevel", Math.min(5, 1 + e.getValue() / 20))
                    .with("sortkey", "");
        }).collect(Collectors.toList()));
    }

    // ---- reports, review ----

    private Object report(Req q) {
        Rec b = st.blog(q.i("videoid"));
        st.user(q.i("userid"));
        if (q.s("reason").isEmpty()) throw new Fail("请选择举报原因");
        return ok(st.add("reports", Rec.of("videoid", b.i("id"), "userid", q.i("userid"), "reason", q.s("reason"))).i("id"));
    }

    private Object reports(Req q) {
        admin(q);
        List<Rec> rows = newestFirst(st.find("reports", x -> st.get("blogs", x.i("videoid")) != null)).stream().map(x -> {
            Rec b = st.get("blogs", x.i("videoid"));
            return x.pick("id", "videoid", "userid", "reason").with("faceurl", b.s("imgurls").split("\\|")[0]).with("intro", b.s("content"))
                    .with("reportusername", st.get("users", x.i("userid")).s("nickname"));
        }).collect(Collectors.toList());
        return ok(Rec.of("pageSize", State.PAGE, "list", State.page(rows, q.i("curpage"), State.PAGE).get("list")));
    }

    /** Admins see every post in a state; others their own (the record screen). */
    private Object reviewList(Req q) {
        Rec u = st.user(q.i("userid"));
        boolean admin = Boolean.TRUE.equals(u.get("admin"));
        List<Rec> blogs = newestFirst(st.find("blogs", b -> b.i("del") == 0 && b.i("status") == q.i("state") && (admin || b.i("userid") == u.i("id"))));
        return ok(Rec.of("pageSize", State.PAGE, "list", State.page(st.blogsOut(blogs, u.i("id")), q.i("curpage"), State.PAGE).get("list")));
    }

    private Object review(Req q) {
        admin(q);
        Rec b = st.blog(q.i("blogid"));
        int state = q.i("state");
        if (state != 0 && state != 3) throw new Fail("状态错误");
        b.put("status", state);
        b.put("note", q.s("note"));
        st.message(b.i("userid"), q.i("userid"), 4, b.i("id"), state == 0 ? "你的内容已通过审核" : "你的内容未通过审核：" + q.s("note"));
        return ok("ok");
    }
}
