package com.obdera.chinaacc.pad.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.CoursePageTest;
import com.obdera.chinaacc.pad.course.CourseScreensTest;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;
import com.obdera.chinaacc.pad.shopping.ui.HasSelectedActivity;
import com.obdera.chinaacc.pad.shopping.ui.OrderActivity;
import com.obdera.stub.StubServer;
import com.unionpay.uppay.PayActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's screens against stubs/server: majors -> the elective centre -> 完成选课 -> the cart
 * (count, total, the duplicate message, edit and delete) -> 去付款 -> the order's amounts, a
 * zero-money order submitted, Alipay and UnionPay unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    @Before
    public void token() throws Exception {
        new ShopDataTest().token();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListAdapter adapter(Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.class_list);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static HasSelectedActivity cart(String ids) throws Exception {
        AppConfig2.getInstance().setSelectIds(ids);
        return Robolectric.buildActivity(HasSelectedActivity.class, new Intent().putExtra("selectCourse", ids)).setup().get();
    }

    static OrderActivity order(String ids) throws Exception {
        Intent intent = new Intent().putExtra("selectCourse", ids);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertTrue(LibraryTests.waitFor(() -> text(order, R.id.orderMoney).contains(".")));
        return order;
    }

    /** The course cell of a subject row in the elective centre. */
    static View course(ListView list, ListAdapter subjects, int subject, int index) {
        TableLayout table = (TableLayout) subjects.getView(subject, null, list).findViewById(R.id.courses);
        return ((TableRow) table.getChildAt(index / 3)).getChildAt(index % 3);
    }

    @Test
    public void chooseAMajorsCoursesIntoTheCartAndOnToTheOrder() throws Exception {
        ShopDataTest.signIn("20001");
        AppConfig2.getInstance().setSelectIds("");
        ChooseTutoringActivty choose = Robolectric.buildActivity(ChooseTutoringActivty.class).setup().get();
        GridView majors = (GridView) choose.findViewById(R.id.majorGridView);
        assertTrue(LibraryTests.waitFor(() -> majors.getAdapter() != null));
        assertEquals(3, majors.getAdapter().getCount());
        majors.getAdapter().getView(0, null, majors).findViewById(R.id.button).performClick();
        Intent toCenter = shadowOf(choose).getNextStartedActivity();
        assertEquals(ElectiveCenterActivity.class.getName(), toCenter.getComponent().getClassName());

        // 会计从业资格：两个科目，会计基础两门、财经法规一门
        ElectiveCenterActivity center = Robolectric.buildActivity(ElectiveCenterActivity.class, toCenter).setup().get();
        ListAdapter subjects = adapter(center);
        ListView list = (ListView) center.findViewById(R.id.class_list);
        assertEquals(2, subjects.getCount());
        course(list, subjects, 0, 0).performClick();
        course(list, subjects, 0, 1).performClick();
        course(list, subjects, 1, 0).performClick();
        assertEquals("3", text(center, R.id.quantity));
        course(list, subjects, 0, 1).performClick();
        assertEquals("2", text(center, R.id.quantity));
        assertEquals("400", text(center, R.id.total));

        center.findViewById(R.id.complete).performClick();
        assertEquals("c5001,c5002", AppConfig2.getInstance().getSelectIds());
        ShadowActivity.IntentForResult toCart = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(HasSelectedActivity.class.getName(), toCart.intent.getComponent().getClassName());

        HasSelectedActivity cart = Robolectric.buildActivity(HasSelectedActivity.class, toCart.intent).setup().get();
        assertEquals(2, adapter(cart).getCount());
        assertEquals("2", text(cart, R.id.quantity));
        assertEquals("400.0", text(cart, R.id.total));
        cart.findViewById(R.id.pay).performClick();
        Intent toOrder = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("c5001,c5002", toOrder.getStringExtra("selectCourse"));
    }

    @Test
    public void duplicateBlocksPayingUntilOneIsDeleted() throws Exception {
        ShopDataTest.signIn("20002");
        HasSelectedActivity cart = cart("c5001,c5003");
        assertEquals(2, adapter(cart).getCount());
        cart.findViewById(R.id.pay).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("会计基础"));

        // 编辑：点掉一门，删除
        cart.findViewById(R.id.edit_class).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.deleted_num).getVisibility());
        ListView list = (ListView) cart.findViewById(R.id.class_list);
        list.performItemClick(null, 1, 1);
        assertEquals("1", text(cart, R.id.deleted_num));
        cart.findViewById(R.id.deleted_num).performClick();
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter().getCount() == 1 && HasSelectedActivity.mode == 0));
        assertEquals("1", text(cart, R.id.quantity));
        assertEquals("200.0", text(cart, R.id.total));

        cart.findViewById(R.id.pay).performClick();
        assertEquals("c5001", shadowOf(cart).getNextStartedActivity().getStringExtra("selectCourse"));
    }

    /** zhengshi, signed in from the header with no subject, submits a zero-money order: 开课成功, and 我的课程 lists the subject. */
    @Test
    public void zeroMoneyOrderSubmittedOpensTheCourse() throws Exception {
        CoursePageTest.signedInHome("zhengshi", "zheng222");
        // 预存款足够：应付 0，提交即开课
        OrderActivity order = order("c5003");
        assertEquals("100.00", text(order, R.id.totalMoney));
        assertEquals("100.00", text(order, R.id.reserveMoney));
        assertEquals("0.00", text(order, R.id.orderMoney));
        assertEquals(View.GONE, order.findViewById(R.id.other_pay).getVisibility());
        order.findViewById(R.id.submitButton).performClick();
        // 开课成功后等两秒再取课程列表（加载视图的提示）
        TextView loading = (TextView) order.findViewById(1999);
        assertTrue(LibraryTests.waitFor(() -> loading.getText().toString().contains("正在为您开课")));
        assertNull(ShopDataTest.order("c5003"));

        // 两秒后取课程列表：开课成功 -> 我的课程
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(LibraryTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开课成功", shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(order).getNextStartedActivity();
        assertEquals(MajorActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra(MajorActivity.EXTRA_INDEX, -1));
        assertTrue(order.isFinishing());
        MajorActivity mine = Robolectric.buildActivity(MajorActivity.class, home).setup().get();
        XListView list = CourseScreensTest.find(mine.findViewById(R.id.major_pager), XListView.class);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("会计基础", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.button0)).getText().toString());
    }

    /** zhangsan submits a zero-money order and leaves the page while it waits to open the course: the delayed reload is dropped. */
    @Test
    public void zeroMoneyOrderLeftWhileOpeningDropsTheReload() throws Exception {
        CoursePageTest.signedInHome("zhangsan", "pass123");
        ActivityController<OrderActivity> page = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("selectCourse", "c5003")).setup();
        OrderActivity order = page.get();
        assertTrue(LibraryTests.waitFor(() -> text(order, R.id.orderMoney).contains(".")));
        assertEquals("0.00", text(order, R.id.orderMoney));
        order.findViewById(R.id.submitButton).performClick();
        TextView loading = (TextView) order.findViewById(1999);
        assertTrue(LibraryTests.waitFor(() -> loading.getText().toString().contains("正在为您开课")));

        // 两秒内离开页面：之后不再取课程列表，也不弹框
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStays() throws Exception {
        ShopDataTest.signIn("20003");
        OrderActivity order = order("c5011");
        assertEquals("300.00", text(order, R.id.orderMoney));
        assertEquals(View.GONE, order.findViewById(R.id.submitButton).getVisibility());
        order.findViewById(R.id.btn_ali_pay).performClick();
        assertTrue(LibraryTests.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(order.isFinishing());
        assertNotNull(ShopDataTest.order("c5011"));
    }

    @Test
    public void unionPayAnswersUnpaid() throws Exception {
        ShopDataTest.signIn("20004");
        OrderActivity order = order("c5021");
        order.findViewById(R.id.btn_union).performClick();
        ShadowActivity shadow = shadowOf(order);
        assertTrue(LibraryTests.waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent plugin = shadow.getNextStartedActivityForResult().intent;
        PayActivity page = Robolectric.buildActivity(PayActivity.class, plugin).create().get();
        shadow.receiveResult(plugin, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShopDataTest.order("c5021"));
    }
}
