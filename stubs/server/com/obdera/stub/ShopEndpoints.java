package com.obdera.stub;

import com.obdera.framework.crypto.HashUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop endpoints (courseapi + the COURSE_* / UNION_* / ORDER_FQ_URL paths of config.properties)
 * that pad/shopping's ShopUrlFactory builds (the majors are CourseEndpoints'): a major's courses, the cart (sync, delete),
 * the course prompt, the order (XML), opening a zero-money order, the Alipay sign, the UnionPay
 * serial and check, the instalment page, a major's recruit plan. Computed from data/shop (courses, accounts with their
 * balance and voucher, prompts) and the request; the server keeps each user's cart, last order and
 * bought courses per run. Signed as ShopUrlFactory signs (pkey = HashUtil.hash, the order and the
 * UnionPay check HashUtil.hashAlternate, with the token's longtime and PERSONAL_KEY3). Payment is a
 * plain stand-in: no trade is ever paid.
 */
class ShopEndpoints {

    static final String PRIVATE_KEY = "classroom_personal_key3";
    static final String BASE = "/mapi/versionm/shop/";

    static final Map<String, Set<String>> CARTS = new HashMap<String, Set<String>>();
    static final Map<String, Set<String>> BOUGHT = new HashMap<String, Set<String>>();
    /** uid -> last order: ids, payMoney, account used, voucher used */
    static final Map<String, Object[]> ORDERS = new HashMap<String, Object[]>();
    /** uid -> balance, voucher value (what is left of them) */
    static final Map<String, double[]> ACCOUNTS = new HashMap<String, double[]>();
    /** trade numbers handed out (Alipay, UnionPay); none is ever paid */
    static final Set<String> TRADES = new HashSet<String>();
    static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static void register() {
        // 辅导列表：与课程的辅导列表同一接口（COURSE_MAJOR_INTERFACE）
        StubServer.route(BASE + "getCourseList", ShopEndpoints::courseList);
        StubServer.route(BASE + "syncSelectCourse", ShopEndpoints::sync);
        StubServer.route(BASE + "deleteSelectCourse", ShopEndpoints::delete);
        StubServer.route(BASE + "getCoursePromot", ShopEndpoints::promot);
        StubServer.route(BASE + "order", ShopEndpoints::order);
        StubServer.route(BASE + "openCourse", ShopEndpoints::openCourse);
        StubServer.route(BASE + "alipaySign", ShopEndpoints::alipaySign);
        StubServer.route(BASE + "unionPay", ShopEndpoints::unionPay);
        StubServer.route(BASE + "unionNotify", ShopEndpoints::unionNotify);
        StubServer.route(BASE + "fqPay", ShopEndpoints::fqPay);
        StubServer.route(BASE + "getRecruitPlan", ShopEndpoints::recruitPlan);
    }

    static JSONArray array(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(StubServer.dataFile("shop/" + name).toPath()),
                StandardCharsets.UTF_8));
    }

    static List<String[]> rows(String name) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(StubServer.dataFile("shop/" + name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    static JSONObject course(String id) throws Exception {
        JSONArray courses = array("courses.json");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("courseid").equals(id.trim())) {
                return courses.getJSONObject(i);
            }
        }
        return null;
    }

    static String answer(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    /** The token's longtime, the key that every shop request signs with, or null when the token is unknown or timed out. */
    static String longTime(StubServer.Call c) {
        return LibraryEndpoints.longTime(c.param("ltime"));
    }

    static boolean signed(StubServer.Call c, String text) {
        return HashUtil.hash(text).equals(c.param("pkey"));
    }

    static Set<String> of(Map<String, Set<String>> map, String uid) {
        Set<String> set = map.get(uid);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(uid, set);
        }
        return set;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** 选课中心：一个辅导的课程；pkey = md5(courseEduID + uid + 7 + version + time + longtime + key) */
    static String courseList(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String edu = c.param("courseEduID");
        if (!signed(c, edu + c.param("uid") + c.param("platformSource") + c.param("version") + c.param("time") + key
                + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        JSONArray list = new JSONArray();
        JSONArray courses = array("courses.json");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("courseEduID").equals(edu)) {
                list.put(courses.getJSONObject(i));
            }
        }
        if (list.length() == 0) {
            return answer("0", "暂无课程");
        }
        return new JSONObject().put("code", "1").put("courseList", list).toString();
    }

    /**
     * 同步已选课程：新选的课程加入用户的购物车（已购课程不加），返回整个购物车；同一科目有两门课时
     * dupFlag=1 并说明。pkey = md5(uid + selectCourse + 7 + version + key + longtime + time)
     */
    static String sync(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("uid"), ids = c.param("selectCourse");
        if (!signed(c, uid + ids + c.param("platformSource") + c.param("version") + PRIVATE_KEY + key + c.param("time"))) {
            return answer("-2", "签名错误");
        }
        if (uid.isEmpty()) {
            return answer("-1", "请先登录");
        }
        JSONArray list = new JSONArray();
        String dup = null;
        synchronized (CARTS) {
            Set<String> cart = of(CARTS, uid);
            for (String id : ids.split(",")) {
                if (course(id) != null && !of(BOUGHT, uid).contains(id.trim())) {
                    cart.add(id.trim());
                }
            }
            Set<Integer> subjects = new HashSet<Integer>();
            for (String id : cart) {
                JSONObject course = course(id);
                if (!subjects.add(course.getInt("eduSubjectID")) && dup == null) {
                    dup = course.getString("EduSubjectName");
                }
                list.put(new JSONObject().put("courseid", id).put("coursePrice", String.valueOf(course.getInt("price")))
                        .put("selCourseTitle", course.getString("mobileTitle"))
                        .put("selEduSubjectName", course.getString("EduSubjectName"))
                        .put("courseEduName", course.getString("courseEduName"))
                        .put("cardDescri", course.getString("cardDescri")));
            }
        }
        return new JSONObject().put("code", "1").put("dupFlag", dup == null ? 0 : 1)
                .put("msg", dup == null ? "" : "您选择的课程中「" + dup + "」重复，请删除一门后再付款")
                .put("selectCourse", list).toString();
    }

    /** 删除已选课程：pkey = md5(userID + courseids + time + key + longtime) */
    static String delete(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("userID"), ids = c.param("courseids");
        if (!signed(c, uid + ids + c.param("time") + PRIVATE_KEY + key)) {
            return answer("-2", "签名错误");
        }
        if (uid.isEmpty() || ids.isEmpty()) {
            return answer("0", "没有要删除的课程");
        }
        synchronized (CARTS) {
            for (String id : ids.split(",")) {
                of(CARTS, uid).remove(id.trim());
            }
        }
        return answer("1", "删除成功");
    }

    /** 温馨提示：所选课程有提示时 code 1 + content，没有时 -1。pkey = md5(courseIDs + 7 + version + time + key + longtime) */
    static String promot(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String ids = c.param("courseIDs");
        if (!signed(c, ids + c.param("platformSource") + c.param("version") + c.param("time") + PRIVATE_KEY + key)) {
            return answer("-2", "签名错误");
        }
        StringBuilder content = new StringBuilder();
        for (String[] row : rows("prompts.txt")) {
            if (("," + ids + ",").contains("," + row[0] + ",")) {
                content.append(row[1]);
            }
        }
        if (content.length() == 0) {
            return answer("-1", "");
        }
        return new JSONObject().put("code", "1").put("content", content.toString()).toString();
    }

    static double[] account(String uid) throws Exception {
        double[] account = ACCOUNTS.get(uid);
        if (account == null) {
            account = new double[] { 0, 0 };
            for (String[] row : rows("accounts.txt")) {
                if (row[0].equals(uid)) {
                    account = new double[] { Double.parseDouble(row[1]), Double.parseDouble(row[3]) };
                }
            }
            ACCOUNTS.put(uid, account);
        }
        return account;
    }

    static String cardName(String uid) throws Exception {
        for (String[] row : rows("accounts.txt")) {
            if (row[0].equals(uid) && !"-".equals(row[2])) {
                return row[2];
            }
        }
        return "";
    }

    static String xml(String... pairs) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        for (int i = 0; i < pairs.length; i += 2) {
            xml.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i]).append('>');
        }
        return xml.append("</result>").toString();
    }

    /**
     * 订单信息（XML）：课程金额，代金券抵扣（zk=1，agio 说明，cardbalance 抵扣后代金券余额），预存款抵扣
     * (account)，应付金额 payMoney；记为用户的订单。pkey = hashAlternate(courseids + uid + 7 + version + time
     * + key + longtime)
     */
    static String order(StubServer.Call c) throws Exception {
        c.contentType = "text/xml; charset=utf-8";
        String key = longTime(c);
        if (key == null) {
            return xml("code", "-6", "msg", "token失效");
        }
        String uid = c.param("uid"), ids = c.param("courseids");
        if (!HashUtil.hashAlternate(ids + uid + c.param("platformSource") + c.param("version") + c.param("time")
                + PRIVATE_KEY + key).equals(c.param("pkey"))) {
            return xml("code", "-2", "msg", "签名错误");
        }
        if (uid.isEmpty()) {
            return xml("code", "-1", "msg", "请先登录");
        }
        double sum = 0;
        List<String> list = new ArrayList<String>();
        for (String id : ids.split(",")) {
            JSONObject course = course(id);
            if (course == null || of(BOUGHT, uid).contains(id.trim())) {
                return xml("code", "0", "msg", "课程不存在或已购买：" + id);
            }
            sum += course.getInt("price");
            list.add(id.trim());
        }
        synchronized (ACCOUNTS) {
            double[] account = account(uid);
            double card = Math.min(account[1], sum);
            double balance = Math.min(account[0], sum - card);
            double pay = sum - card - balance;
            ORDERS.put(uid, new Object[] { list, pay, balance, card });
            return xml("code", "1", "cousesMoney", money(sum), "cardName", cardName(uid), "account", money(balance),
                    "discountMoney", money(card), "payMoney", money(pay), "zk", card > 0 ? "1" : "0",
                    "agio", card > 0 ? "代金券抵扣" + money(card) + "元" : "", "cardbalance", money(account[1] - card));
        }
    }

    /** 开课：用户的订单应付为0时开通其课程，移出购物车。pkey = md5(uid + 7 + version + time + key + longtime) */
    @SuppressWarnings("unchecked")
    static String openCourse(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("uid");
        if (!signed(c, uid + c.param("platformSource") + c.param("version") + c.param("time") + PRIVATE_KEY + key)) {
            return answer("-2", "签名错误");
        }
        synchronized (ACCOUNTS) {
            Object[] order = ORDERS.get(uid);
            if (order == null) {
                return answer("0", "没有待开通的订单");
            }
            if ((Double) order[1] > 0) {
                return answer("0", "订单未支付");
            }
            double[] account = account(uid);
            account[0] -= (Double) order[2];
            account[1] -= (Double) order[3];
            for (String id : (List<String>) order[0]) {
                of(BOUGHT, uid).add(id);
                synchronized (CARTS) {
                    of(CARTS, uid).remove(id);
                }
            }
            ORDERS.remove(uid);
        }
        return answer("1", "开课成功");
    }

    static String trade(String prefix) {
        String no = prefix + SERIAL.incrementAndGet();
        synchronized (TRADES) {
            TRADES.add(no);
        }
        return no;
    }

    /**
     * 支付宝签名：pkey = md5("CDEL_PRODUCT" + "CDEL_PRODUCT" + sid + totalFee + time + longtime + version + 7
     * + key)；signBack 为交给支付宝的订单串（一笔未支付的交易）
     */
    static String alipaySign(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String sid = c.param("sid"), fee = c.param("totalFee");
        if (!signed(c, c.param("body") + c.param("subject") + sid + fee + c.param("time") + key + c.param("version")
                + c.param("platformSource") + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        double amount;
        try {
            amount = Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            return answer("0", "金额错误");
        }
        if (sid.isEmpty() || amount <= 0) {
            return answer("0", "金额错误");
        }
        String order = "out_trade_no=\"" + trade("A") + "\"&subject=\"" + c.param("subject") + "\"&body=\""
                + c.param("body") + "\"&total_fee=\"" + money(amount) + "\"&service=\"" + c.param("service")
                + "\"&payment_type=\"" + c.param("payment_type") + "\"&_input_charset=\"" + c.param("_input_charset") + "\"";
        return new JSONObject().put("code", "1")
                .put("signBack", order + "&sign=\"" + HashUtil.hash(order + PRIVATE_KEY) + "\"&sign_type=\"MD5\"").toString();
    }

    /** 银联流水号（纯文本，失败时为空）：pkey = md5(orderID + sid + totalMoney + time + longtime + version + 7 + key) */
    static String unionPay(StubServer.Call c) throws Exception {
        String key = longTime(c);
        String sid = c.param("sid"), money = c.param("totalMoney");
        if (key == null || !signed(c, c.param("orderID") + sid + money + c.param("time") + key + c.param("version")
                + c.param("platformSource") + PRIVATE_KEY)) {
            return "";
        }
        try {
            if (sid.isEmpty() || Double.parseDouble(money) <= 0) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return trade("2026");
    }

    /** 银联校验：pkey = hashAlternate(sid + out_trade_no + time + longtime + version + 7 + key)；流水号从不会是已支付 */
    static String unionNotify(StubServer.Call c) throws Exception {
        String key = longTime(c);
        if (key == null) {
            return answer("-6", "token失效");
        }
        String no = c.param("out_trade_no");
        if (!HashUtil.hashAlternate(c.param("sid") + no + c.param("time") + key + c.param("version")
                + c.param("platformSource") + PRIVATE_KEY).equals(c.param("pkey"))) {
            return answer("-2", "签名错误");
        }
        synchronized (TRADES) {
            if (!TRADES.contains(no)) {
                return answer("-1", "流水号不存在");
            }
        }
        return answer("0", "未支付");
    }

    /** 分期付款页（HTML）：pkey = md5(uid + totalMoney + courseIDStr + 7 + version + time + key) */
    static String fqPay(StubServer.Call c) throws Exception {
        c.contentType = "text/html; charset=utf-8";
        String uid = c.param("uid"), money = c.param("totalMoney"), ids = c.param("courseIDStr");
        if (!signed(c, uid + money + ids + c.param("platformSource") + c.param("version") + c.param("time") + PRIVATE_KEY)) {
            return "<html><body><p>签名错误</p></body></html>";
        }
        return "<html><body><h3>分期付款</h3><p>订单金额：" + money + " 元</p><p>课程：" + ids
                + "</p><p>分期服务暂不可用，订单未支付。</p></body></html>";
    }

    /** 招生计划页（HTML）：pkey = md5(courseEduID + 7 + version + time + key + longtime) */
    static String recruitPlan(StubServer.Call c) throws Exception {
        c.contentType = "text/html; charset=utf-8";
        String key = longTime(c);
        String edu = c.param("courseEduID");
        if (key == null || !signed(c, edu + c.param("platformSource") + c.param("version") + c.param("time")
                + PRIVATE_KEY + key)) {
            return "<html><body><p>签名错误</p></body></html>";
        }
        for (String[] row : rows("plans.txt")) {
            if (row[0].equals(edu)) {
                return "<html><body>" + row[1] + "</body></html>";
            }
        }
        return "<html><body><p>暂无招生计划</p></body></html>";
    }
}
