package com.obdera.chinaacc.pad.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obdera.LibraryTests;
import com.obdera.alipay.AliPayer;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.factory.CourseLoaderFactory;
import com.obdera.chinaacc.pad.shopping.factory.GenericLoaderFactory;
import com.obdera.chinaacc.pad.shopping.factory.ProductLoaderFactory;
import com.obdera.chinaacc.pad.shopping.model.CourseDetail;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.pay.AccountPayAction;
import com.obdera.chinaacc.pad.shopping.pay.AlipaySignAction;
import com.obdera.chinaacc.pad.shopping.pay.UnionPayAction;
import com.obdera.chinaacc.pad.shopping.ui.shoppingIntroduceActivity;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.BaseNetProvider;
import com.obdera.pay.OrderSubmitter;
import com.obdera.pay.UnionPayTask;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shop's data jobs through ShopUrlFactory and its factories, parsers and pay actions, as the
 * shop screens call them, against stubs/server: majors, a major's courses, the cart, the order's
 * amounts, a zero-money order opened, Alipay and UnionPay unpaid, refused signatures.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDataTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A token (ltime, and the longtime the requests sign with) and a signed-in user. */
    @Before
    public void token() throws Exception {
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        // 两个偏好单例可能来自先前测试的应用：令牌交给选课读取的那个
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        signIn("10001");
    }

    static void signIn(String uid) {
        UserSession.setLogin(true);
        UserSession.setUid(uid);
        UserSession.setSid("sid" + uid);
    }

    static <S> BuilderStep<S> run(Function<BuilderCallback<S>, BaseBuilder<S>> make) throws Exception {
        List<BuilderStep<S>> steps = new ArrayList<BuilderStep<S>>();
        make.apply(steps::add).start();
        assertTrue(LibraryTests.waitFor(() -> !steps.isEmpty()));
        return steps.get(0);
    }

    /** The answer of a request the screens send through BaseNetProvider (cart sync, delete). */
    static JSONObject send(ShopApiType type, String key, String value) throws Exception {
        type.putParam(key, value);
        return new JSONObject(get(ShopUrlFactory.getInstance().buildUrl(type)));
    }

    static String get(String url) throws Exception {
        List<String> answer = new ArrayList<String>();
        new BaseNetProvider(0, url, null) {
            @Override
            public void handleSuccess(String s) {
                answer.add(s);
            }

            @Override
            public void handleFailure(String s) {
                answer.add("{}");
            }
        }.send();
        assertTrue(LibraryTests.waitFor(() -> !answer.isEmpty()));
        return answer.get(0);
    }

    static CourseDetail order(String ids) throws Exception {
        ShopApiType.OrderInfo.putParam("courseids", ids);
        BuilderStep<CourseDetail> step = run(cb -> new GenericLoaderFactory<CourseDetail>(ShopApiType.OrderInfo, cb));
        return step.getData().isEmpty() ? null : step.getData().get(0);
    }

    /** OrderSubmitter with AccountPayAction, as OrderActivity submits a zero-money order. */
    static String submit() throws Exception {
        List<String> result = new ArrayList<String>();
        OrderSubmitter submitter = new OrderSubmitter(BaseVolleyApplication.applicationContext, new AccountPayAction());
        submitter.setListener(new OrderSubmitter.OrderSubmitListener() {
            public void onPaySuccess() { result.add("success"); }
            public void onPayFailure() { result.add("failure"); }
            public void onPayCancel() { result.add("cancel"); }
        });
        submitter.submit(UserSession.getUid());
        assertTrue(LibraryTests.waitFor(() -> !result.isEmpty()));
        return result.get(0);
    }

    static class UnionResult implements UnionPayTask.UnionPayListener {
        final List<String> calls = new ArrayList<String>();
        public void onPayFailure() { calls.add("payFailure"); }
        public void onQuerySuccess() { calls.add("paid"); }
        public void onQueryFailure() { calls.add("unpaid"); }
    }

    @Test
    public void majorsForChoosing() throws Exception {
        BuilderStep<MajorCategory> step = run(cb -> new ProductLoaderFactory(ShopApiType.Major, cb));
        assertTrue(step.getFlag());
        assertEquals(3, step.getData().size());
        MajorCategory major = step.getData().get(0);
        assertEquals("101", major.getName());
        assertEquals("会计从业资格", major.getDescription());
        assertEquals(3, major.getCourseGroups().size());
        assertEquals("会计基础", major.getCourseGroups().get(0).getDescription());
    }

    @Test
    public void aMajorsCourseList() throws Exception {
        ShopApiType.ChooseClassCenter.putParam("courseEduID", "101");
        BuilderStep<CourseItem> step = run(cb -> new CourseLoaderFactory(ShopApiType.ChooseClassCenter, cb));
        assertEquals(3, step.getData().size());
        CourseItem first = step.getData().get(0);
        assertEquals("c5001", first.getImageUrl());
        assertEquals("会计基础 精讲班", first.getName());
        assertEquals(200, (int) first.getPrice());
        // 选课中心按科目分组：科目ID与科目名
        assertEquals(1001, first.getStudentCount());
        assertEquals("会计基础", first.getRemark());
        assertEquals(1002, step.getData().get(2).getStudentCount());
    }

    @Test
    public void cartSyncedWithDuplicateMessageThenDeleted() throws Exception {
        signIn("10002");
        AppConfig2.getInstance().setLastMajorId("101");
        // 同一科目的两门课：dupFlag=1 并说明，挡住付款
        JSONObject cart = send(ShopApiType.HasSelected, "selectCourse", "c5001,c5003");
        assertEquals("1", cart.getString("code"));
        assertEquals(2, cart.getJSONArray("selectCourse").length());
        assertEquals(1, cart.getInt("dupFlag"));
        assertTrue(cart.getString("msg").contains("会计基础"));

        assertEquals(1, send(ShopApiType.DeleteCourse, "deleteCourseids", "c5003").getInt("code"));
        // 服务器记着购物车：再次同步只剩一门，不再重复
        cart = send(ShopApiType.HasSelected, "selectCourse", "");
        JSONArray courses = cart.getJSONArray("selectCourse");
        assertEquals(1, courses.length());
        assertEquals("c5001", courses.getJSONObject(0).getString("courseid"));
        assertEquals("200", courses.getJSONObject(0).getString("coursePrice"));
        assertEquals(0, cart.getInt("dupFlag"));
    }

    @Test
    public void orderAmountsForTheCart() throws Exception {
        signIn("10002");
        // 300 元课程：代金券抵扣 100，余额 0，应付 200
        CourseDetail order = order("c5011");
        assertEquals("300.00", order.getCode());
        assertEquals("新学员代金券", order.getCourseName());
        assertEquals("1", order.getSchool());
        assertEquals("100.00", order.getCover());
        assertEquals("0.00", order.getSummary());
        assertEquals("200.00", order.getTeacher());
        assertEquals("0.00", order.getPurchased());

        // 余额足够：全部由余额抵扣，应付 0
        signIn("10001");
        order = order("c5011,c5021");
        assertEquals("800.00", order.getCode());
        assertEquals("0", order.getSchool());
        assertEquals("800.00", order.getSummary());
        assertEquals("0.00", order.getTeacher());
    }

    @Test
    public void zeroMoneyOrderSubmittedOpensTheCourses() throws Exception {
        // 只为此开课的账户：开通的课程不改变别的测试里用户的已购科目
        signIn("20004");
        send(ShopApiType.HasSelected, "selectCourse", "c5002");
        assertEquals(0.0, Double.parseDouble(order("c5002").getTeacher()), 0);
        assertEquals("success", submit());

        // 已开通：移出购物车，不能再下单
        JSONObject cart = send(ShopApiType.HasSelected, "selectCourse", "c5002");
        assertEquals(0, cart.getJSONArray("selectCourse").length());
        assertNull(order("c5002"));
        // 没有待开通的订单
        assertEquals("failure", submit());
    }

    @Test
    public void alipayAnswersUnpaidAndTheCourseStaysLocked() throws Exception {
        signIn("10002");
        CourseDetail order = order("c5021");
        assertEquals("400.00", order.getTeacher());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> result = new ArrayList<String>();
        AliPayer payer = new AliPayer(activity, new AlipaySignAction(UserSession.getUid(), order.getTeacher(), activity));
        payer.setListener(new AliPayer.PayListener() {
            public void onSuccess() { result.add("paid"); }
            public void onFailure() { result.add("unpaid"); }
        });
        payer.runCallback();
        assertTrue(LibraryTests.waitFor(() -> !result.isEmpty()));
        assertEquals("unpaid", result.get(0));
        // 未支付的订单不能开课
        assertEquals("failure", submit());
    }

    @Test
    public void unionPayAnswersUnpaid() throws Exception {
        signIn("10002");
        CourseDetail order = order("c5011");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionResult result = new UnionResult();
        UnionPayTask task = new UnionPayTask(activity, new UnionPayAction());
        task.setListener(result);
        task.pay(UserSession.getSid(), "", order.getTeacher());
        // 取到流水号后启动银联控件，控件答未支付
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(LibraryTests.waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent plugin = shadow.getNextStartedActivityForResult().intent;
        assertTrue(plugin.getStringExtra("tn").length() > 0);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, plugin).create().get();
        assertEquals("cancel", shadowOf(page).getResultIntent().getStringExtra("pay_result"));

        // 服务器校验这笔流水：未支付
        task.queryResult(UserSession.getSid());
        assertTrue(LibraryTests.waitFor(() -> !result.calls.isEmpty()));
        assertEquals("unpaid", result.calls.get(0));
        assertEquals("failure", submit());
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        signIn("10002");
        AppConfig2.getInstance().setLongTime("0");
        assertNull(ShopDataTest.<MajorCategory>run(cb -> new ProductLoaderFactory(ShopApiType.Major, cb)).getData());
        assertNull(order("c5001"));
        assertEquals("-2", send(ShopApiType.DeleteCourse, "deleteCourseids", "c5001").getString("code"));

        UnionResult result = new UnionResult();
        UnionPayTask task = new UnionPayTask(Robolectric.buildActivity(Activity.class).setup().get(), new UnionPayAction());
        task.setListener(result);
        task.pay(UserSession.getSid(), "", "100.00");
        assertTrue(LibraryTests.waitFor(() -> !result.calls.isEmpty()));
        assertEquals("payFailure", result.calls.get(0));
    }

    @Test
    public void recruitPlanPageOfAMajor() throws Exception {
        Intent intent = new Intent(BaseVolleyApplication.applicationContext, shoppingIntroduceActivity.class)
                .putExtra("tutorId", 101);
        shoppingIntroduceActivity page = Robolectric.buildActivity(shoppingIntroduceActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.base_web_wenView)).getLastLoadedUrl();
        assertTrue(url.contains("courseEduID=101"));
        assertTrue(get(url).contains("会计从业资格 招生计划"));
    }
}
