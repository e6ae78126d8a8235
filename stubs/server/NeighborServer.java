/*
 * NeighborServer stands in for the API server of 邻邻帮 (com.cyvotra.neighbor), which can't be had.
 * JDK only:  java stubs/server/NeighborServer.java [port]   (default 8080; 0 picks a free port)
 * It prints "listening on <port>" once it answers. State lives in memory; the reference data
 * (communities, users holding invitation codes, interests, channels and categories, banners,
 * notices, shops, coupons, shake prizes, images) comes from seed.txt beside this file (the system
 * property neighbor.seed names another file). Images: GET /img/<name>, seeded or uploaded.
 * Requests are form-encoded POSTs (multipart for upload/image) to the paths of the app's Constant;
 * users are known by the header "cookie: Community_USIGN=<key>;". chk is not checked.
 * Replies: returncode "1" success, "0" empty list, "2" refused (with msg), "3" not logged in.
 * POST test/payorder (orderno, or else the newest unpaid order of the cookie's user, or of anyone)
 * marks an order paid: the app has no payment service, so a test does this itself.
 * user/getcode keeps the code it would send by SMS; POST test/smscode (mobile) reads it, as the phone would.
 * One request at a time (the server's single dispatcher thread), hence the per-request statics.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class NeighborServer {

	static final Map<String, List<Map<String, String>>> seed = new HashMap<>();
	static final Map<String, byte[]> images = new HashMap<>();
	// rows of state, newest first
	static final List<Map<String, String>> users = new ArrayList<>(), posts = new ArrayList<>(),
			comments = new ArrayList<>(), signups = new ArrayList<>(), orders = new ArrayList<>(),
			coins = new ArrayList<>(), gotCoupons = new ArrayList<>(), notices = new ArrayList<>(),
			advices = new ArrayList<>(), withdrawals = new ArrayList<>();
	static final Map<String, String> smsCodes = new HashMap<>();
	static final Map<String, Set<String>> interests = new HashMap<>();
	static final Random random = new Random();
	static int seq = 1000;

	// the request being answered
	static Map<String, String> p;
	static Map<String, String> me;
	static String base, fileName;
	static byte[] file;

	static final Set<String> PUBLIC = Set.of("shequ/list", "user/positionauth", "user/checkcode", "user/getcode",
			"user/register", "user/login", "user/findpwd", "advice/add", "upload/image", "home/focuslist",
			"home/noticelist", "home/category", "home/channelcategory", "life/list", "server/list", "server/details",
			"comment/list", "server/buyrecords", "active/reglist", "shop/list", "shop/details", "shop/coupons",
			"user/getbyids", "test/payorder", "test/smscode");

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		load(System.getProperty("neighbor.seed", "stubs/server/seed.txt"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		server.createContext("/", NeighborServer::handle);
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
		System.out.flush();
	}

	static void load(String path) throws IOException {
		List<Map<String, String>> rows = null;
		String[] cols = null;
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				seed.put(line.substring(1, line.indexOf(']')), rows = new ArrayList<>());
				cols = null;
				continue;
			}
			String[] cells = line.split("\\|", -1);
			if (cols == null) {
				cols = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < cols.length; i++)
				row.put(cols[i].trim(), i < cells.length ? cells[i].trim() : "");
			rows.add(row);
		}
		for (Map<String, String> im : seed.get("image"))
			images.put(im.get("name"), png(Color.decode(im.get("color"))));
		for (Map<String, String> u : seed.get("user")) {
			Map<String, String> user = new HashMap<>(u);
			user.put("pwd", md5(user.remove("password")));
			user.put("avatar", "img/avatar.png");
			user.put("key", md5(UUID.randomUUID().toString()));
			users.add(user);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			if (ex.getRequestMethod().equals("GET") && path.startsWith("img/")) {
				out = images.get(path.substring(4));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (ex.getRequestMethod().equals("GET") && path.startsWith("share/")) {
				Map<String, String> post = find(posts, "id", path.substring(6));
				out = post == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + post.get("title")
						+ "</title></head><body>" + post.get("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				readParams(ex);
				Matcher m = Pattern.compile("Community_USIGN=([^;]*)").matcher(s(ex.getRequestHeaders().getFirst("cookie")));
				me = m.find() ? find(users, "key", m.group(1).replace("%2B", "+")) : null;
				Object reply = me == null && !PUBLIC.contains(path) ? reply("3", "请先登录") : route(path);
				out = reply == null ? null : json(reply).getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				status = 404;
				type = "application/json; charset=utf-8";
				out = json(reply("404", "没有 " + path)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static void readParams(HttpExchange ex) throws IOException {
		p = new HashMap<>();
		file = null;
		fileName = null;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = s(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!ct.startsWith("multipart/form-data")) {
			form(new String(body, StandardCharsets.ISO_8859_1));
			return;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (fn != null) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
				fileName = fn;
			} else if (name != null)
				p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static void form(String s) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty())
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static Object route(String path) throws Exception {
		switch (path) {
		// accounts
		case "shequ/list": return shequList();
		case "user/positionauth": return positionAuth();
		case "user/checkcode": return checkCode();
		case "user/getcode": return getCode();
		case "user/register": return register();
		case "user/login": return login();
		case "user/findpwd": return findPwd();
		case "test/smscode": return smsCode();
		case "user/updateaddress": return updateAddress();
		case "user/get": return userReply(me);
		case "user/update": return updateUser();
		case "user/getbyids": return usersByIds();
		case "interest/list": return interestList();
		case "interest/set": return interestSet();
		case "advice/add": return advice();
		case "upload/image": return upload();
		// home, life
		case "home/focuslist": return banners();
		case "home/noticelist": return rows(hosted(forCommunity(seed.get("notice"), me == null ? "" : me.get("nbid"))));
		case "home/category": return channels("1");
		case "home/channelcategory": return rows(categories(p("chid")));
		case "life/list": return channels(p("siteid").isEmpty() ? "4" : p("siteid"));
		case "notice/count": return noticeCount();
		case "notice/list": return noticeList();
		// posts, comments, events, orders
		case "server/list": return postList(false);
		case "server/mylist": return postList(true);
		case "server/details": return postDetails();
		case "server/adddemand":
		case "server/addactive": return addPost();
		case "server/delete": return deletePost();
		case "comment/list": return commentList();
		case "comment/add": return addComment();
		case "server/buyrecords": return buyRecords();
		case "active/reglist": return signupList();
		case "active/regadd": return signup();
		case "active/myjoin": return myJoin();
		case "order/add": return addOrder();
		case "order/list": return orderList();
		case "order/refund": return refund();
		case "test/payorder": return payOrder();
		// shops, coupons, coins
		case "shop/list": return shopList();
		case "shop/details": return shopDetails();
		case "shop/coupons": return shopCoupons();
		case "coupon/get": return getCoupon();
		case "coupon/shake": return shake();
		case "coupon/mylist": return myCoupons();
		case "coin/add": return addCoins();
		case "coin/list": return coinList();
		case "coin/withdraw": return withdraw();
		default: return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	static Object shequList() {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> c : seed.get("community"))
			list.add(pick(c, "positionid", "positionname", "lat", "lng"));
		// nearest first when the caller knows where it is
		list.sort(Comparator.comparingDouble(c -> {
			double d = meters(c.get("lat"), c.get("lng"), p("lat"), p("lng"));
			return Double.isNaN(d) ? 0 : d;
		}));
		return rows(list);
	}

	static Object positionAuth() {
		Map<String, String> c = community(p("neighborhoodid"));
		if (c == null)
			return reply("2", "社区不存在");
		return meters(c.get("lat"), c.get("lng"), p("lat"), p("lng")) <= num(c.get("radius")) ? reply("1", "认证成功")
				: reply("2", "您不在该社区范围内");
	}

	static Object checkCode() {
		for (Map<String, String> u : users)
			if (u.get("icode").equals(p("code").trim()) && u.get("nbid").equals(p("neighborhoodid")))
				return reply("1", "邀请码有效");
		return reply("2", "邀请码无效");
	}

	static Object getCode() {
		String mobile = p("mobile").trim();
		if (!mobile.matches("1\\d{10}"))
			return reply("2", "手机号码格式不正确");
		boolean known = find(users, "mobile", mobile) != null;
		if (p("type").equals("1") && known)
			return reply("2", "该手机号已注册");
		if (!p("type").equals("1") && !known)
			return reply("2", "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return reply("1", "验证码已发送");
	}

	static Object smsCode() {
		String code = smsCodes.get(p("mobile").trim());
		return code == null ? reply("2", "没有发出的验证码") : reply("1", "验证码已发送", "code", code);
	}

	static boolean codeOk(String mobile) {
		return !p("code").isEmpty() && p("code").trim().equals(smsCodes.get(mobile));
	}

	static Object register() {
		String mobile = p("mobile").trim();
		if (find(users, "mobile", mobile) != null)
			return reply("2", "该手机号已注册");
		if (!codeOk(mobile))
			return reply("2", "验证码错误");
		if (community(p("neighborhoodid")) == null)
			return reply("2", "请选择社区");
		smsCodes.remove(mobile);
		Map<String, String> u = new HashMap<>();
		String id = next();
		u.putAll(Map.of("userid", id, "mobile", mobile, "pwd", p("pwd"), "nickname", p("nickname"), "sex",
				p("sex").isEmpty() ? "2" : p("sex"), "birthday", p("birthday"), "nbid", p("neighborhoodid"), "icode",
				"NB" + id, "coin", "0", "money", "0"));
		u.putAll(Map.of("alipay", "", "avatar", "img/avatar.png", "key", md5(UUID.randomUUID().toString())));
		users.add(u);
		addCoin(u, 500, "1", "注册奖励", "0"); // MainActivity greets a new user with these 500 coins
		return userReply(u);
	}

	static Object login() {
		Map<String, String> u = find(users, "mobile", p("un").trim());
		if (u == null)
			return reply("2", "该手机号未注册");
		return u.get("pwd").equalsIgnoreCase(p("pwd")) ? userReply(u) : reply("2", "密码错误");
	}

	static Object findPwd() {
		Map<String, String> u = find(users, "mobile", p("mobile").trim());
		if (u == null)
			return reply("2", "该手机号未注册");
		if (!codeOk(u.get("mobile")))
			return reply("2", "验证码错误");
		smsCodes.remove(u.get("mobile"));
		u.put("pwd", p("pwd"));
		return reply("1", "修改成功");
	}

	static Object updateAddress() {
		if (community(p("userneighborhoodid")) == null)
			return reply("2", "社区不存在");
		me.put("nbid", p("userneighborhoodid"));
		return userReply(me);
	}

	static Object updateUser() {
		String[][] fields = { { "name", "nickname" }, { "sex", "sex" }, { "birthday", "birthday" },
				{ "headerpath", "avatar" }, { "alipay", "alipay" } };
		for (String[] f : fields)
			if (p.containsKey(f[0]))
				me.put(f[1], p(f[0]));
		return userReply(me);
	}

	static Object usersByIds() {
		List<Object> list = new ArrayList<>();
		for (String id : p("ids").split("\\|")) {
			Map<String, String> u = find(users, "userid", id);
			if (u != null)
				list.add(obj("userid", id, "usernickname", u.get("nickname"), "compredimghost", base,
						"userheaderimagepath", u.get("avatar")));
		}
		return rows(list);
	}

	/** The user object the app stores on login, registration and every user/get. */
	static Map<String, Object> userReply(Map<String, String> u) {
		Map<String, String> c = community(u.get("nbid"));
		return reply("1", "", "userid", u.get("userid"), "usernickname", u.get("nickname"), "userpassword", u.get("pwd"),
				"userheaderimagepath", u.get("avatar"), "compredimghost", base, "usertelephone", u.get("mobile"),
				"usersex", u.get("sex"), "userbirthday", u.get("birthday"), "coin", u.get("coin"), "usermoney",
				u.get("money"), "alipay", u.get("alipay"), "key", u.get("key"), "userneighborhoodid", u.get("nbid"),
				"userneighborhoodname", c == null ? "" : c.get("positionname"), "userinvitationcode", u.get("icode"));
	}

	static Object interestList() {
		Set<String> mine = interests.getOrDefault(me.get("userid"), Set.of());
		List<Object> list = new ArrayList<>();
		for (Map<String, String> i : seed.get("interest"))
			list.add(obj("ittid", i.get("ittid"), "ittname", i.get("ittname"), "sort", Integer.valueOf(i.get("sort")),
					"selected", mine.contains(i.get("ittid")) ? "1" : "0"));
		return reply("1", "", "entitys", list);
	}

	static Object interestSet() {
		Set<String> ids = new LinkedHashSet<>();
		for (String id : p("ids").split("\\|"))
			if (find(seed.get("interest"), "ittid", id) != null)
				ids.add(id);
		interests.put(me.get("userid"), ids);
		return reply("1", "保存成功");
	}

	static Object advice() {
		if (p("advice").trim().isEmpty())
			return reply("2", "内容不能为空");
		advices.add(0, Map.of("advice", p("advice").trim(), "userid", me == null ? "" : me.get("userid"), "createdate", now()));
		return reply("1", "提交成功");
	}

	static Object upload() {
		if (file == null || file.length == 0)
			return reply("2", "上传失败");
		String ext = fileName.toLowerCase().matches(".*\\.(png|jpe?g|gif)") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = "u" + next() + ext;
		images.put(name, file);
		return reply("1", "上传成功", "compredimageurl", "img/" + name, "thumbnailimageurl", "img/" + name, "compredhost",
				base, "thumbnailhost", base);
	}

	// ---------------------------------------------------------------- home, life, notices

	static Object banners() {
		String nb = p("neighborhoodid").isEmpty() && me != null ? me.get("nbid") : p("neighborhoodid");
		return rows(hosted(forCommunity(seed.get("banner"), nb)));
	}

	static List<Map<String, String>> forCommunity(List<Map<String, String>> rows, String nb) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> r : rows)
			if (r.get("neighborhoodid").equals("0") || r.get("neighborhoodid").equals(nb))
				list.add(r);
		return list;
	}

	static Object channels(String siteid) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> ch : seed.get("channel"))
			if (ch.get("siteid").equals(siteid))
				list.add(obj("channelid", ch.get("channelid"), "channelname", ch.get("channelname"), "channelsortid",
						ch.get("channelsortid"), "createdate", "2024-01-01 00:00:00", "categoryentity",
						categories(ch.get("channelid"))));
		return rows(list);
	}

	static List<Map<String, String>> categories(String chid) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> c : seed.get("category"))
			if (c.get("chlid").equals(chid))
				list.add(c);
		return hosted(list);
	}

	static Object noticeCount() {
		int n = 0;
		for (Map<String, String> x : notices)
			if (x.get("userid").equals(me.get("userid")) && x.get("read").equals("0"))
				n++;
		return reply("1", "", "strs", String.valueOf(n));
	}

	static Object noticeList() {
		List<Map<String, String>> page = page(mine(notices, "userid"));
		for (Map<String, String> x : page)
			x.put("read", "1");
		return rows(page);
	}

	static void notice(String userid, String type, String businessid, String title, String content) {
		Map<String, String> n = new HashMap<>(Map.of("noticeid", next(), "userid", userid, "noticetype", type,
				"businessid", businessid, "noticetitle", title, "noticecontent", content, "createtime", now(),
				"notice_pushtime", now(), "isdel", "0", "read", "0"));
		notices.add(0, n);
	}

	// ---------------------------------------------------------------- posts

	/** type "0" lists help and paid services (1 and 2); categoryid "0" or "" any category. */
	static Object postList(boolean mine) {
		String type = p("type"), cat = p("categoryid"), kw = p("keyWords").trim();
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> x : posts) {
			if (mine ? !x.get("userid").equals(me.get("userid")) : me != null && !x.get("nbid").equals(me.get("nbid")))
				continue;
			if (type.equals("0") ? !x.get("type").matches("[12]") : !type.isEmpty() && !x.get("type").equals(type))
				continue;
			if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(x.get("categoryid")))
				continue;
			if (!kw.isEmpty() && !x.get("title").contains(kw) && !x.get("content").contains(kw))
				continue;
			hits.add(x);
		}
		if (p("sortType").equals("0") && me != null) { // nearest first, from the viewer's community
			Map<String, String> c = community(me.get("nbid"));
			hits.sort(Comparator.comparingDouble(x -> {
				Map<String, String> xc = community(x.get("nbid"));
				return meters(xc.get("lat"), xc.get("lng"), c.get("lat"), c.get("lng"));
			}));
		}
		return rows(items(page(hits)));
	}

	static Object postDetails() {
		Map<String, String> x = find(posts, "id", p("id"));
		return x == null ? reply("2", "该信息已删除") : rows(items(List.of(x)));
	}

	static Object addPost() {
		String type = p("type").isEmpty() ? "1" : p("type");
		Map<String, String> x = new HashMap<>();
		for (String k : List.of("categoryid", "title", "content", "price", "unit", "address", "selfintroduction",
				"telispublic", "xianshi", "begindate", "enddate", "images"))
			x.put(k, p(k));
		x.putAll(Map.of("id", next(), "type", type, "userid", me.get("userid"), "nbid", me.get("nbid"), "createdate", now()));
		posts.add(0, x);
		return reply("1", "发布成功", "id", x.get("id"));
	}

	static Object deletePost() {
		Map<String, String> x = find(posts, "id", p("id"));
		if (x == null || !x.get("userid").equals(me.get("userid")))
			return reply("2", "只能删除自己发布的信息");
		posts.remove(x);
		return reply("1", "删除成功");
	}

	static List<Object> items(List<Map<String, String>> list) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> x : list)
			out.add(item(x));
		return out;
	}

	/** One post as HomeListItemMode. */
	static Map<String, Object> item(Map<String, String> x) {
		Map<String, String> u = find(users, "userid", x.get("userid")), c = community(x.get("nbid"));
		Map<String, String> cat = find(seed.get("category"), "categoryid", x.get("categoryid"));
		List<Object> imgs = new ArrayList<>();
		for (String path : x.get("images").split("\\|"))
			if (!path.isEmpty())
				imgs.add(obj("imgid", String.valueOf(imgs.size() + 1), "imgpath", path, "businesstype", x.get("type"),
						"thumbnailhost", base, "comparedhost", base));
		return obj("id", x.get("id"), "title", x.get("title"), "createdate", x.get("createdate"), "headerimg",
				base + u.get("avatar"), "name", u.get("nickname"), "sex", u.get("sex"), "lat", c.get("lat"), "lng",
				c.get("lng"), "mobile", x.get("telispublic").equals("1") ? "" : u.get("mobile"), "demandtype",
				x.get("type"), "servicecontent", x.get("content"), "begindate", x.get("begindate"), "enddate",
				x.get("enddate"), "serviceprice", x.get("price"), "unit", x.get("unit"), "address", x.get("address"),
				"selfintroduction", x.get("selfintroduction"), "servicestate", "0", "age", age(u.get("birthday")),
				"userid", x.get("userid"), "xianshi", x.get("xianshi"), "neighborhoodname", c.get("positionname"),
				"categoryid", x.get("categoryid"), "categoryname",
				cat != null ? cat.get("category_title") : x.get("type").equals("4") ? "跳蚤市场" : "", "share",
				base + "share/" + x.get("id"), "state", state(x), "imgentitys", imgs);
	}

	/** Events: 100 before the start, 250 under way, 300 ended (the app signs up only between 10 and 300). */
	static String state(Map<String, String> x) {
		long now = System.currentTimeMillis(), begin = when(x.get("begindate"), false), end = when(x.get("enddate"), true);
		if (!x.get("type").equals("3"))
			return "100";
		return end > 0 && now >= end ? "300" : begin > 0 && now >= begin ? "250" : "100";
	}

	static Object commentList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> c : comments)
			if (c.get("postid").equals(p("demandserverid"))) {
				Map<String, String> u = find(users, "userid", c.get("userid"));
				list.add(obj("id", c.get("id"), "userid", u.get("userid"), "fromuserid", u.get("userid"), "name",
						u.get("nickname"), "nickname", u.get("nickname"), "headerimg", base + u.get("avatar"),
						"userheaderimagepath", base + u.get("avatar"), "commenttext", c.get("text"),
						"commentcategoryid", c.get("categoryid"), "commentdemandserverId", c.get("postid"), "createdate",
						c.get("createdate"), "addtime", c.get("createdate")));
			}
		return rows(list);
	}

	static Object addComment() {
		Map<String, String> x = find(posts, "id", p("demandserverid"));
		if (x == null)
			return reply("2", "该信息已删除");
		if (p("commenttext").trim().isEmpty())
			return reply("2", "评论不能为空");
		comments.add(0, Map.of("id", next(), "postid", x.get("id"), "userid", me.get("userid"), "categoryid", p("categoryid"),
				"text", p("commenttext").trim(), "createdate", now()));
		if (!x.get("userid").equals(me.get("userid")))
			notice(x.get("userid"), x.get("type"), x.get("id"), "收到新评论",
					me.get("nickname") + "评论了「" + title(x) + "」：" + p("commenttext").trim());
		return reply("1", "评论成功");
	}

	/** Paid purchases of a post (an order counts once paid). */
	static Object buyRecords() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> o : orders)
			if (o.get("postid").equals(p("businessid")) && !o.get("status").equals("1")) {
				Map<String, String> u = find(users, "userid", o.get("buyer"));
				list.add(obj("id", o.get("id"), "addtime", o.get("add_time"), "nickname", u.get("nickname"), "userid",
						u.get("userid"), "userheaderimagepath", base + u.get("avatar")));
			}
		return rows(list);
	}

	// ---------------------------------------------------------------- events

	static Object signupList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> s : signups)
			if (s.get("postid").equals(p("demandserverid"))) {
				Map<String, String> u = find(users, "userid", s.get("userid"));
				list.add(obj("userid", u.get("userid"), "acid", u.get("userid"), "name", u.get("nickname"), "headerimg",
						base + u.get("avatar"), "sex", u.get("sex"), "mobile", u.get("mobile"), "createdate",
						s.get("createdate")));
			}
		Map<String, Object> r = rows(list);
		r.put("allcount", String.valueOf(list.size()));
		return r;
	}

	static Object signup() {
		Map<String, String> x = find(posts, "id", p("demandserverid"));
		if (x == null || !x.get("type").equals("3"))
			return reply("2", "该活动不存在");
		if (state(x).equals("300"))
			return reply("2", "活动已结束");
		if (num(x.get("price")) > 0)
			return reply("2", "该活动需付费报名");
		return addSignup(x, me) ? reply("1", "报名成功") : reply("2", "您已报名该活动");
	}

	static boolean addSignup(Map<String, String> x, Map<String, String> u) {
		for (Map<String, String> s : signups)
			if (s.get("postid").equals(x.get("id")) && s.get("userid").equals(u.get("userid")))
				return false;
		signups.add(0, Map.of("postid", x.get("id"), "userid", u.get("userid"), "createdate", now()));
		notice(x.get("userid"), "3", x.get("id"), "新的报名", u.get("nickname") + "报名了「" + title(x) + "」");
		return true;
	}

	static Object myJoin() {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> s : signups) {
			Map<String, String> x = find(posts, "id", s.get("postid"));
			if (s.get("userid").equals(me.get("userid")) && x != null)
				list.add(x);
		}
		return rows(items(list));
	}

	// ---------------------------------------------------------------- orders

	/** businessid: the post bought (a paid service, or a paid event: its sign-up counts once paid). */
	static Object addOrder() {
		Map<String, String> x = find(posts, "id", p("businessid"));
		if (x == null)
			return reply("2", "该信息已删除");
		if (x.get("type").equals("3")) {
			if (state(x).equals("300"))
				return reply("2", "活动已结束");
			if (find(mine(signups, "userid"), "postid", x.get("id")) != null)
				return reply("2", "您已报名该活动");
		}
		String id = next(), fee = Double.isNaN(num(x.get("price"))) ? "0" : x.get("price").trim();
		Map<String, String> o = new HashMap<>(Map.of("id", id, "order_no",
				LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id, "postid", x.get("id"),
				"buyer", me.get("userid"), "seller", x.get("userid"), "status", "1", "add_time", now(), "fee", fee));
		for (String k : List.of("title", "price", "unit", "type", "telispublic"))
			o.put(k, x.get(k));
		orders.add(0, o);
		notice(x.get("userid"), "8", x.get("id"), "新的订单", me.get("nickname") + "下单了「" + title(x) + "」");
		return reply("1", "下单成功", "order_no", o.get("order_no"), "orderid", id, "orderstatus", "1", "payment_fee", fee);
	}

	/** type 1: orders I placed (the other side is the poster), 2: orders on my posts (the buyer).
	 * business_type as the trading records read it: 2 a service, 3 an event. */
	static Object orderList() {
		boolean bought = !p("type").equals("2");
		List<Object> list = new ArrayList<>();
		for (Map<String, String> o : page(mine(orders, bought ? "buyer" : "seller"))) {
			Map<String, String> other = find(users, "userid", o.get(bought ? "seller" : "buyer"));
			boolean paid = !o.get("status").equals("1");
			list.add(obj("id", o.get("id"), "payment_id", o.get("id"), "order_no", o.get("order_no"), "orderstatus",
					o.get("status"), "userid", o.get("buyer"), "add_time", o.get("add_time"), "submit_time",
					o.get("add_time"), "complete_time", s(o.get("paid_time")), "payment_status", paid ? "1" : "0",
					"business_type", o.get("type").equals("3") ? "3" : "2", "business_id", o.get("postid"), "serverid", o.get("postid"),
					"otherpeopleheaderimg", base + other.get("avatar"), "DemandServerUserId", other.get("userid"),
					"usertelephone", other.get("mobile"), "telispublic", o.get("telispublic"), "servicetitle",
					o.get("title"), "unit", o.get("unit"), "serviceprice", o.get("price"), "payment_num", "1",
					"usernickname", other.get("nickname"), "sex", other.get("sex"), "payment_fee", o.get("fee")));
		}
		return rows(list);
	}

	/** A paid order of mine asks for its refund: status 5 (refund asked), the seller is told. */
	static Object refund() {
		Map<String, String> o = find(mine(orders, "buyer"), "order_no", p("orderno"));
		if (o == null || !o.get("status").equals("2"))
			return reply("2", "该订单不能退款");
		o.put("status", "5");
		notice(o.get("seller"), "8", o.get("postid"), "退款申请",
				me.get("nickname") + "申请退款「" + o.get("title") + "」" + o.get("fee") + "元");
		return reply("1", "退款申请已提交");
	}

	/** Test only: the payment service's part. Paid: the seller gets the fee, an event sign-up counts. */
	static Object payOrder() {
		Map<String, String> o = null;
		for (Map<String, String> x : orders)
			if (p("orderno").isEmpty() ? x.get("status").equals("1") && (me == null || x.get("buyer").equals(me.get("userid")))
					: x.get("order_no").equals(p("orderno"))) {
				o = x;
				break;
			}
		if (o == null || !o.get("status").equals("1"))
			return reply("2", "没有待支付的订单");
		o.put("status", "2");
		o.put("paid_time", now());
		Map<String, String> seller = find(users, "userid", o.get("seller")), buyer = find(users, "userid", o.get("buyer"));
		seller.put("money", new BigDecimal(seller.get("money")).add(new BigDecimal(o.get("fee"))).setScale(2).toPlainString());
		Map<String, String> x = find(posts, "id", o.get("postid"));
		if (x != null && x.get("type").equals("3"))
			addSignup(x, buyer);
		notice(o.get("seller"), "8", o.get("postid"), "订单已支付", buyer.get("nickname") + "已支付「" + o.get("title") + "」");
		return reply("1", "支付成功", "order_no", o.get("order_no"));
	}

	// ---------------------------------------------------------------- shops, coupons

	static Object shopList() {
		Map<String, String> c = me == null ? null : community(me.get("nbid"));
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> shop : seed.get("shop")) {
			Map<String, String> s = hosted(List.of(shop)).get(0);
			int all = 0, used = 0;
			for (Map<String, String> cp : seed.get("coupon"))
				if (cp.get("ShopId").equals(shop.get("id"))) {
					all++;
					used += gotCount(cp.get("id"));
				}
			double d = c == null ? Double.NaN : meters(shop.get("lat"), shop.get("lng"), c.get("lat"), c.get("lng"));
			s.put("distance", Double.isNaN(d) ? "" : String.valueOf(Math.round(d)));
			s.put("fuliCount", String.valueOf(all));
			s.put("usedCount", String.valueOf(used));
			list.add(s);
		}
		list.sort(Comparator.comparingDouble(s -> s.get("distance").isEmpty() ? 0 : num(s.get("distance"))));
		return rows(page(list));
	}

	static Object shopDetails() {
		Map<String, String> shop = find(seed.get("shop"), "id", p("shopid"));
		return shop == null ? reply("2", "商家不存在") : rows(hosted(List.of(shop)));
	}

	/** stateId: 1 got by me, 2 all taken, 3 can be got. */
	static Object shopCoupons() {
		List<Object> coupons = new ArrayList<>(), welfare = new ArrayList<>();
		for (Map<String, String> cp : seed.get("coupon"))
			if (cp.get("ShopId").equals(p("shopid"))) {
				Map<String, String> r = hosted(List.of(cp)).get(0);
				int all = (int) num(cp.get("AllCouponsCount")), got = gotCount(cp.get("id"));
				String state = me != null && hasCoupon(me, cp.get("id")) ? "1" : got >= all ? "2" : "3";
				r.put("ShengyucouponsCount", String.valueOf(Math.max(0, all - got)));
				r.put("yijingBeiqiangCouponsCount", String.valueOf(got));
				r.put("Sended", String.valueOf(got));
				r.put("stateId", state);
				r.put("stateText", state.equals("1") ? "已领取" : state.equals("2") ? "已抢光" : "立即领取");
				r.put("couponsstate", state);
				r.put("CreateDate", cp.get("BeginDate"));
				(cp.get("ProductType").equals("1") ? coupons : welfare).add(r);
			}
		return reply("1", "", "coupons", coupons, "welfare", welfare);
	}

	static int gotCount(String couponid) {
		int n = 0;
		for (Map<String, String> g : gotCoupons)
			if (g.get("couponid").equals(couponid))
				n++;
		return n;
	}

	static boolean hasCoupon(Map<String, String> u, String couponid) {
		for (Map<String, String> g : gotCoupons)
			if (g.get("couponid").equals(couponid) && g.get("userid").equals(u.get("userid")))
				return true;
		return false;
	}

	static Object getCoupon() {
		Map<String, String> cp = find(seed.get("coupon"), "id", p("productid"));
		if (cp == null)
			return reply("2", "优惠券不存在");
		if (hasCoupon(me, cp.get("id")))
			return reply("2", "您已领取过该优惠券");
		if (gotCount(cp.get("id")) >= num(cp.get("AllCouponsCount")))
			return reply("2", "优惠券已被抢光");
		Map<String, String> g = giveCoupon(cp);
		return reply("1", "领取成功", "entitys", obj("Id", g.get("id"), "ShopId", cp.get("ShopId"), "ProductTitle",
				cp.get("ProductTitle"), "productContent", cp.get("productContent"), "TipContent", cp.get("TipContent"),
				"CouponsNo", g.get("CouponsNo")));
	}

	static Map<String, String> giveCoupon(Map<String, String> cp) {
		Map<String, String> g = Map.of("id", next(), "couponid", cp.get("id"), "userid", me.get("userid"), "CouponsNo",
				String.valueOf(10000000 + random.nextInt(90000000)), "CreateDate", now());
		gotCoupons.add(0, g);
		notice(me.get("userid"), "6", cp.get("id"), "获得优惠券", "您获得了" + cp.get("ProductTitle"));
		return g;
	}

	/** The stored prizes in turn: returntype 1 coins (MyCoinActivity), 2 a coupon (MyDiscountActivity). */
	static Object shake() {
		List<Map<String, String>> prizes = seed.get("prize");
		int n = (int) num(s(me.get("shakes")).isEmpty() ? "0" : me.get("shakes"));
		me.put("shakes", String.valueOf(n + 1));
		Map<String, String> prize = prizes.get(n % prizes.size());
		if (prize.get("returntype").equals("1"))
			addCoin(me, (int) num(prize.get("coin")), "1", "摇一摇", "2");
		else
			giveCoupon(find(seed.get("coupon"), "id", prize.get("couponid")));
		return reply("1", "", "strTitle", prize.get("strTitle"), "strContent", prize.get("strContent"), "returntype",
				prize.get("returntype"));
	}

	static Object myCoupons() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> g : mine(gotCoupons, "userid")) {
			Map<String, String> cp = hosted(List.of(find(seed.get("coupon"), "id", g.get("couponid")))).get(0);
			Map<String, String> shop = hosted(List.of(find(seed.get("shop"), "id", cp.get("ShopId")))).get(0);
			list.add(obj("couponsid", g.get("couponid"), "CouponsNo", g.get("CouponsNo"), "CreateDate",
					g.get("CreateDate"), "BeginDate", cp.get("BeginDate"), "EndDate", cp.get("EndDate"),
					"ProductImageUrl", cp.get("ProductImageUrl"), "ProductTitle", cp.get("ProductTitle"),
					"productContent", cp.get("productContent"), "TipContent", cp.get("TipContent"), "UsedState", "0",
					"UsedStateText", "未使用", "ShopId", shop.get("id"), "ShopName", shop.get("ShopName"), "ShopImage",
					shop.get("ShopImage")));
		}
		return rows(list);
	}

	// ---------------------------------------------------------------- coins, money

	/** type 1: the daily sign-in (once a day); type 2: coinnum coins exchanged for phone credit. */
	static Object addCoins() {
		int n = (int) num(p("coinnum"));
		if (p("type").equals("1")) {
			String today = LocalDate.now().toString();
			if (today.equals(me.get("lastsign")))
				return reply("2", "今天已经签到过了");
			me.put("lastsign", today);
			addCoin(me, n > 0 ? n : 20, "1", "每日签到", "1");
		} else {
			if (!(n > 0))
				return reply("2", "兑换数量不正确");
			if (Integer.parseInt(me.get("coin")) < n)
				return reply("2", "您的邻币不足");
			addCoin(me, n, "2", "兑换" + n / 100 + "元话费", p("getway"));
		}
		return userReply(me);
	}

	static void addCoin(Map<String, String> u, int n, String ctype, String text, String getway) {
		u.put("coin", String.valueOf(Integer.parseInt(u.get("coin")) + (ctype.equals("1") ? n : -n)));
		LocalDateTime t = LocalDateTime.now();
		coins.add(0, Map.of("cid", next(), "userid", u.get("userid"), "cdate", t.toLocalDate().toString(), "getwawtext",
				text, "cText", text, "coinnum", String.valueOf(n), "ctype", ctype, "getway", s(getway), "createdate", now(),
				"month", t.format(DateTimeFormatter.ofPattern("yyyy年MM月"))));
	}

	/** My coin records grouped by month, newest first, with each month's income and expenditure. */
	static Object coinList() {
		List<Object> months = new ArrayList<>();
		Map<String, Object> group = null;
		int in = 0, outgo = 0;
		List<Object> rows = null;
		for (Map<String, String> c : mine(coins, "userid")) {
			if (group == null || !group.get("month").equals(c.get("month"))) {
				in = outgo = 0;
				months.add(group = obj("month", c.get("month"), "income", "0", "expenditure", "0", "entitys", rows = new ArrayList<>()));
			}
			if (c.get("ctype").equals("1"))
				in += Integer.parseInt(c.get("coinnum"));
			else
				outgo += Integer.parseInt(c.get("coinnum"));
			group.put("income", String.valueOf(in));
			group.put("expenditure", String.valueOf(outgo));
			rows.add(c);
		}
		return months.isEmpty() ? reply("0", "暂无数据", "coinList", months) : reply("1", "", "coinList", months);
	}

	static Object withdraw() {
		BigDecimal fee, money = new BigDecimal(me.get("money"));
		try {
			fee = new BigDecimal(p("fee").trim());
		} catch (NumberFormatException e) {
			return reply("2", "请输入正确的金额");
		}
		if (fee.signum() <= 0)
			return reply("2", "请输入正确的金额");
		if (me.get("alipay").isEmpty())
			return reply("2", "请先绑定支付宝账号");
		if (fee.compareTo(money) > 0)
			return reply("2", "提现金额不能大于您的余额");
		me.put("money", money.subtract(fee).setScale(2).toPlainString());
		withdrawals.add(0, Map.of("userid", me.get("userid"), "fee", fee.toPlainString(), "alipay", me.get("alipay"), "createdate", now()));
		notice(me.get("userid"), "9", "", "提现申请", "您申请提现" + fee.toPlainString() + "元到支付宝" + me.get("alipay"));
		return reply("1", "提现申请已提交", "usermoney", me.get("money"));
	}

	// ---------------------------------------------------------------- helpers

	static String p(String key) {
		return s(p.get(key));
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	static String next() {
		return String.valueOf(++seq);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String title(Map<String, String> x) {
		return x.get("title").isEmpty() ? x.get("content") : x.get("title");
	}

	static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> r : rows)
			if (r.get(key) != null && r.get(key).equals(value))
				return r;
		return null;
	}

	static Map<String, String> community(String id) {
		return find(seed.get("community"), "positionid", id);
	}

	/** The rows of the logged-in user (by the given column). */
	static List<Map<String, String>> mine(List<Map<String, String>> rows, String key) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> r : rows)
			if (me != null && me.get("userid").equals(r.get(key)))
				list.add(r);
		return list;
	}

	/** currentpage (from 1) of pagesize rows. */
	static <T> List<T> page(List<T> list) {
		int size = (int) num(p("pagesize")), page = (int) num(p("currentpage"));
		size = size > 0 ? size : 10;
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** Copies of seed rows with {host} made this server's address. */
	static List<Map<String, String>> hosted(List<Map<String, String>> rows) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, String> c = new LinkedHashMap<>();
			r.forEach((k, v) -> c.put(k, v.replace("{host}", base)));
			list.add(c);
		}
		return list;
	}

	static Map<String, String> pick(Map<String, String> r, String... keys) {
		Map<String, String> c = new LinkedHashMap<>();
		for (String k : keys)
			c.put(k, r.get(k));
		return c;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static Map<String, Object> reply(String code, String msg, Object... kv) {
		Map<String, Object> m = obj("returncode", code, "msg", msg);
		m.putAll(obj(kv));
		return m;
	}

	/** A list reply: "1" with rows, "0" when there are none. */
	static Map<String, Object> rows(List<?> list) {
		return list.isEmpty() ? reply("0", "暂无数据", "entitys", list) : reply("1", "", "entitys", list);
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static double meters(String lat1, String lng1, String lat2, String lng2) {
		double a = num(lat1), b = num(lng1), c = num(lat2), d = num(lng2);
		double x = Math.toRadians(d - b) * Math.cos(Math.toRadians((a + c) / 2)), y = Math.toRadians(c - a);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	static String age(String birthday) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
		} catch (Exception e) {
			return "";
		}
	}

	/** Millis of a picked time (yyyy-MM-dd HH:mm, or a bare date: its start, or its end), -1 if none. */
	static long when(String v, boolean end) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
			try {
				return new SimpleDateFormat(f).parse(v).getTime() + (end && v.trim().length() <= 10 ? 86400000L : 0);
			} catch (Exception e) {
			}
		return -1;
	}

	static String md5(String v) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] png(Color color) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String json(Object o) {
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(quote(k.toString()) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		return o instanceof Number ? o.toString() : quote(o == null ? "" : o.toString());
	}

	static String quote(String v) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toCharArray())
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		return b.append('"').toString();
	}
}
