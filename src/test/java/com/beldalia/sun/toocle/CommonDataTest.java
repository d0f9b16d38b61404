/*
 * Drives the settings screen and the four common-entry lists, with their add and edit forms, under
 * Robolectric against the server that TestSupport starts before each test and stops after. Each
 * test logs in as a seeded account and builds every screen directly from the intent an earlier tap
 * produced. Because the built activities are not linked, a closed form's result is fed back into
 * its list by back(). Lists open in manage mode through fromSettings and in pick mode through
 * select, with the SETORRELEASE extra telling the two apart. Server data arrives asynchronously,
 * so checks on loaded rows, or on toasts that follow a server answer, go through waitFor.
 */
package com.beldalia.sun.toocle;

import static com.beldalia.sun.toocle.TestSupport.next;
import static com.beldalia.sun.toocle.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalia.sun.toocle.activity.AddAddressAty;
import com.beldalia.sun.toocle.activity.AddCompanyAty;
import com.beldalia.sun.toocle.activity.AddDriverAty;
import com.beldalia.sun.toocle.activity.AddnameofgoodsAty;
import com.beldalia.sun.toocle.activity.CommonAddressAty;
import com.beldalia.sun.toocle.activity.CommonCompany;
import com.beldalia.sun.toocle.activity.CommonDriverAty;
import com.beldalia.sun.toocle.activity.CommonGoodsAty;
import com.beldalia.sun.toocle.activity.SetActivity;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.InforBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * shipper01 has saved entries, and each address line joins region, street and company with
     * full-width spaces.
     */
    @Test
    public void settingsShowFirstSavedEntriesAndOpenEachListToManage() {
        login("shipper01", "123456");
        SetActivity set = start(SetActivity.class, null);
        assertEquals("张伟", text(set, R.id.set_from_contact));
        assertEquals("13800000001", text(set, R.id.set_from_telphone));
        assertEquals("江苏省南京市玄武区　中山路18号　南京顺达贸易有限公司", text(set, R.id.set_from_address));
        assertEquals("王芳", text(set, R.id.set_to_contact));
        assertEquals("浙江省杭州市西湖区　文三路90号　杭州宏远建材有限公司", text(set, R.id.set_to_address));
        assertEquals("钢材", text(set, R.id.set_goods_name));
        assertEquals("李强", text(set, R.id.set_driver_contact));
        assertEquals("苏A12345　厢式货车", text(set, R.id.set_driver_remark));
        assertEquals("南京安达物流有限公司", text(set, R.id.set_company_name));
        int[] rows = {R.id.link_common_from, R.id.link_common_to, R.id.link_common_name, R.id.link_common_driver, R.id.link_common_company};
        Class<?>[] lists = {CommonAddressAty.class, CommonAddressAty.class, CommonGoodsAty.class, CommonDriverAty.class, CommonCompany.class};
        // Each row opens its list in manage mode: SETORRELEASE defaults to true here, so the extra
        // must be present and false. Only the from row (index 0) carries LINK as true; for the
        // others it is false or absent.
        for (int i = 0; i < rows.length; i++) {
            Intent open = opened(set, rows[i], lists[i]);
            assertFalse(open.getBooleanExtra("SETORRELEASE", true));
            assertEquals(i == 0, open.getBooleanExtra("LINK", false));
        }
    }

    @Test
    public void newShipperIsAskedToAddAndListsShowTheEmptyPictures() {
        // shipper02 has nothing saved, so each row shows its prompt and the from row hides its
        // address line.
        login("shipper02", "654321");
        SetActivity set = start(SetActivity.class, null);
        assertEquals("请添加常用信息", text(set, R.id.set_from_contact));
        assertFalse(shown(set, R.id.set_from_address));
        assertEquals("请添加常用信息", text(set, R.id.set_to_contact));
        assertEquals("请添加常用货物", text(set, R.id.set_goods_name));
        assertEquals("请添加常用司机", text(set, R.id.set_driver_contact));
        assertEquals("请添加常用公司", text(set, R.id.set_company_name));
        // The to and from lists are one activity, yet each shows its own empty picture, chosen by
        // the intent its settings row sends.
        assertEmpty(start(CommonAddressAty.class, fromSettings(R.id.link_common_to)),
                R.id.common_list, R.id.no_common_list, R.id.no_common_address, R.mipmap.notoaddress);
        assertEmpty(start(CommonAddressAty.class, fromSettings(R.id.link_common_from)),
                R.id.common_list, R.id.no_common_list, R.id.no_common_address, R.mipmap.nofromaddress);
        assertEmpty(start(CommonDriverAty.class, fromSettings(R.id.link_common_driver)),
                R.id.driver_list, R.id.no_driver_list, R.id.no_driver_infor, R.mipmap.no_driver);
        assertEmpty(start(CommonCompany.class, fromSettings(R.id.link_common_company)),
                R.id.company_list, R.id.no_company_list, R.id.no_company_infor, R.mipmap.nocompany);
        // The goods list hides its rows and shows its empty view, but no picture is checked here.
        CommonGoodsAty goods = start(CommonGoodsAty.class, fromSettings(R.id.link_common_name));
        assertFalse(shown(goods, R.id.goods_list));
        assertTrue(shown(goods, R.id.no_goods));
    }

    @Test
    public void addressAddedThroughRegionPickerIsListedAndCanBePicked() {
        login("shipper01", "123456");
        CommonAddressAty list = start(CommonAddressAty.class, fromSettings(R.id.link_common_from));
        ListView rows = v(list, R.id.common_list);
        // In manage mode each row shows its edit icon.
        assertTrue(shown(row(rows, 0), R.id.common_edit));
        Intent add = opened(list, R.id.common_add, AddAddressAty.class);
        AddAddressAty form = start(AddAddressAty.class, add);
        // Three taps walk the picker from province to city to district, and the field shows the
        // joined names.
        pickRegion(form, "江苏省", "南京市", "玄武区");
        assertEquals("江苏省南京市玄武区", text(form, R.id.tv_to));
        type(form, R.id.et_receiver, "陈静");
        type(form, R.id.et_phone, "13812345678");
        type(form, R.id.et_company, "南京新材有限公司");
        save(form, R.id.save, "添加成功");
        // The list reloads only after it is handed the form's OK result, so the new row is waited
        // for rather than read at once.
        back(list, add, form);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The added entry is the second row and keeps the area code, the joined area name and the
        // company.
        InforBean added = (InforBean) rows.getAdapter().getItem(1);
        assertEquals("320102", added.getArea_code());
        assertEquals("江苏省南京市玄武区", added.getArea_name());
        assertEquals("南京新材有限公司", added.getCompany());

        // Pick mode, here with LINK also true.
        CommonAddressAty pick = start(CommonAddressAty.class, select(CommonAddressAty.class).putExtra("LINK", true));
        TextView confirm = v(pick, R.id.btn_confirm_address);
        confirm.performClick();
        // Confirming before anything is chosen only toasts.
        toast("点击选择");
        ListView choices = v(pick, R.id.common_list);
        // Pick mode hides the edit icon.
        assertFalse(shown(row(choices, 0), R.id.common_edit));
        // An item click ticks the row and relabels the button; confirming then returns that entry
        // serialized under ADDRESS, matched here by id.
        shadowOf(choices).performItemClick(1);
        assertEquals("确定选择", confirm.getText().toString());
        assertTicked(row(choices, 1), R.id.img_address_checked);
        confirm.performClick();
        assertEquals(added.getId(), ((InforBean) shadowOf(pick).getResultIntent().getSerializableExtra("ADDRESS")).getId());
    }

    @Test
    public void addressFormNeedsAnAreaAndAPhoneOfElevenOrTwelveDigits() {
        login("shipper01", "123456");
        CommonAddressAty list = start(CommonAddressAty.class, fromSettings(R.id.link_common_to));
        AddAddressAty form = start(AddAddressAty.class, opened(list, R.id.common_add, AddAddressAty.class));
        // Save checks the area before any other field.
        click(form, R.id.save);
        toast("请选择地区");
        // a city named …辖县… is left out of the area's name
        pickRegion(form, "湖北省", "省直辖县级行政区划", "仙桃市");
        assertEquals("湖北省仙桃市", text(form, R.id.tv_to));
        // Seven digits are refused and the form stays open; twelve digits pass.
        type(form, R.id.et_phone, "1380000");
        click(form, R.id.save);
        toast("请输入正确的电话号码");
        assertFalse(form.isFinishing());
        type(form, R.id.et_phone, "071688000001");
        save(form, R.id.save, "添加成功");
    }

    @Test
    public void addressEditedThenDeleted() {
        login("shipper01", "123456");
        CommonAddressAty list = start(CommonAddressAty.class, fromSettings(R.id.link_common_to));
        ListView rows = v(list, R.id.common_list);
        // The edit icon opens the form filled from that entry.
        click(row(rows, 0), R.id.common_edit);
        Intent edit = next(list);
        AddAddressAty form = start(AddAddressAty.class, edit);
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_to));
        assertEquals("王芳", text(form, R.id.et_receiver));
        // a municipality is not named twice
        pickRegion(form, "北京市", "北京市", "东城区");
        assertEquals("北京市东城区", text(form, R.id.tv_to));
        save(form, R.id.save, "修改成功");
        back(list, edit, form);
        waitFor(() -> "北京市东城区".equals(((InforBean) rows.getAdapter().getItem(0)).getArea_name()));
        // The list still has one row, now holding the new district's code.
        assertEquals("110101", ((InforBean) rows.getAdapter().getItem(0)).getArea_code());
        assertEquals(1, rows.getAdapter().getCount());

        click(row(rows, 0), R.id.common_edit);
        edit = next(list);
        form = start(AddAddressAty.class, edit);
        // Delete asks first, and answering yes removes the entry; the empty view shows once the
        // list gets the result.
        click(form, R.id.delete_address);
        confirm(form, "确定删除收货地址吗?", "删除成功");
        back(list, edit, form);
        waitFor(() -> shown(list, R.id.no_common_list));
    }

    @Test
    public void goodsNamesPickedAddedEditedAndDeleted() {
        login("shipper01", "123456");
        // In pick mode the second goods row comes back as its id and name extras.
        CommonGoodsAty pick = start(CommonGoodsAty.class, select(CommonGoodsAty.class));
        TextView confirm = v(pick, R.id.btn_confirm_goods);
        confirm.performClick();
        toast("点击选择");
        ListView choices = v(pick, R.id.goods_list);
        shadowOf(choices).performItemClick(1);
        assertEquals("确定选择", confirm.getText().toString());
        assertTicked(row(choices, 1), R.id.img_goods_checked);
        confirm.performClick();
        assertEquals("22", shadowOf(pick).getResultIntent().getStringExtra("GOODSID"));
        assertEquals("水泥", shadowOf(pick).getResultIntent().getStringExtra("GOODSNAME"));

        CommonGoodsAty list = start(CommonGoodsAty.class, fromSettings(R.id.link_common_name));
        ListView rows = v(list, R.id.goods_list);
        Intent add = opened(list, R.id.goods_add, AddnameofgoodsAty.class);
        AddnameofgoodsAty form = start(AddnameofgoodsAty.class, add);
        // An empty name is refused, and the surrounding spaces are trimmed before saving, so the
        // third row shows the name without them.
        click(form, R.id.goodsNamesave);
        toast("请输入货物名称");
        type(form, R.id.et_goodsname, " 玻璃 ");
        save(form, R.id.goodsNamesave, "货物添加成功");
        back(list, add, form);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("玻璃", text(row(rows, 2), R.id.goods_name));

        // Renaming row 0 is checked in MyApplication's goods list, whose first entry maps id 21 to
        // its name.
        click(row(rows, 0), R.id.ll_img_edit);
        Intent edit = next(list);
        form = start(AddnameofgoodsAty.class, edit);
        assertEquals("钢材", text(form, R.id.et_goodsname));
        type(form, R.id.et_goodsname, "螺纹钢");
        save(form, R.id.goodsNamesave, "货物修改成功");
        back(list, edit, form);
        waitFor(() -> MyApplication.getGoodsList() != null && "螺纹钢".equals(MyApplication.getGoodsList().get(0).get("21")));

        // Deleting the second row moves the added name into its place.
        click(row(rows, 1), R.id.ll_img_edit);
        edit = next(list);
        form = start(AddnameofgoodsAty.class, edit);
        click(form, R.id.delete_goods);
        confirm(form, "确定删除货物吗?", "删除成功");
        back(list, edit, form);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("玻璃", text(row(rows, 1), R.id.goods_name));
    }

    @Test
    public void driverCheckedByPhoneIsAddedThenSeveralArePicked() {
        login("shipper01", "123456");
        CommonDriverAty list = start(CommonDriverAty.class, fromSettings(R.id.link_common_driver));
        ListView rows = v(list, R.id.driver_list);
        // shipper01 starts with one driver.
        assertEquals(1, rows.getAdapter().getCount());
        Intent add = opened(list, R.id.driver_add, AddDriverAty.class);
        AddDriverAty form = start(AddDriverAty.class, add);
        // A ten-digit phone is refused with no wait; an unknown eleven-digit one is refused by the
        // server, so that toast is waited for.
        type(form, R.id.driver_phone, "1390000000");
        click(form, R.id.img_driver_search);
        toast("请输入正确的司机手机号");
        type(form, R.id.driver_phone, "13900000009");
        click(form, R.id.img_driver_search);
        waitFor(() -> "司机还没注册,不能添加".equals(toast()));
        // Save asks for a search first, but a number already in the list is refused on save even
        // without one.
        click(form, R.id.driver_save);
        toast("请点击搜索图标验证手机号码");
        type(form, R.id.driver_phone, "13900000001");
        click(form, R.id.driver_save);
        toast("该号码司机已经添加,不能重复添加");
        // The share row reports that the app it needs is not installed.
        click(form, R.id.ll_weixin_share);
        toast("请先安装微信");
        type(form, R.id.driver_phone, "13900000002");
        // A registered driver's search fills in the name and the vehicle type.
        click(form, R.id.img_driver_search);
        waitFor(() -> "赵刚".equals(text(form, R.id.driver_receiver)));
        assertEquals("平板车", text(form, R.id.car_type));
        type(form, R.id.driver_remark, "夜间可装");
        save(form, R.id.driver_save, "添加成功");
        back(list, add, form);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        Driver added = (Driver) rows.getAdapter().getItem(1);
        assertEquals("平板车", added.getCar_type());
        assertEquals("夜间可装", added.getRemark());

        // Pick mode takes several drivers: plain row clicks tick them, and confirm returns ids and
        // names joined by commas in matching order.
        CommonDriverAty pick = start(CommonDriverAty.class, select(CommonDriverAty.class));
        ListView choices = v(pick, R.id.driver_list);
        TextView confirm = v(pick, R.id.btn_confirm_selection);
        confirm.performClick();
        toast("请点击选择");
        row(choices, 0).performClick();
        row(choices, 1).performClick();
        assertTicked(row(choices, 1), R.id.img_driver_checked);
        assertEquals("确认选择", confirm.getText().toString());
        confirm.performClick();
        assertEquals("31," + added.getId(), shadowOf(pick).getResultIntent().getStringExtra("driverIds"));
        assertEquals("李强,赵刚", shadowOf(pick).getResultIntent().getStringExtra("driverNames"));
    }

    @Test
    public void untickingADriverLeavesTheOtherPicksWhole() {
        // 小李强 (131) ends as 李强 (31) does
        JSONArray accounts = ReflectionHelpers.getField(TestSupport.server, "accounts");
        // The server's accounts field is read through reflection, and fastjson accepts the
        // single-quoted, unquoted-key text; the new driver is added before login so the lists load
        // it.
        accounts.getJSONObject(0).getJSONArray("drivers").add(JSON.parseObject("{id:'131',name:'小李强',mobile:'13900000003'}"));
        login("shipper01", "123456");
        CommonDriverAty pick = start(CommonDriverAty.class, select(CommonDriverAty.class));
        ListView choices = v(pick, R.id.driver_list);
        // Ticking 131, then ticking and unticking 31, must leave exactly 131 in both joined
        // strings, so removing one pick must not cut it out of a longer id or name.
        row(choices, 1).performClick();
        row(choices, 0).performClick();
        row(choices, 0).performClick();
        click(pick, R.id.btn_confirm_selection);
        assertEquals("131", shadowOf(pick).getResultIntent().getStringExtra("driverIds"));
        assertEquals("小李强", shadowOf(pick).getResultIntent().getStringExtra("driverNames"));
    }

    @Test
    public void driverRemarkEditedThenDeletedAndUnticked() {
        login("shipper01", "123456");
        // A pick screen with the first driver ticked is kept open so it can get the later delete
        // result.
        CommonDriverAty pick = start(CommonDriverAty.class, select(CommonDriverAty.class));
        TextView confirm = v(pick, R.id.btn_confirm_selection);
        row(v(pick, R.id.driver_list), 0).performClick();
        assertEquals("确认选择", confirm.getText().toString());

        CommonDriverAty list = start(CommonDriverAty.class, fromSettings(R.id.link_common_driver));
        ListView rows = v(list, R.id.driver_list);
        click(row(rows, 0), R.id.adapter_driver_edit);
        Intent edit = next(list);
        AddDriverAty form = start(AddDriverAty.class, edit);
        // The edit form shows the phone as fixed text, together with the saved remark.
        assertEquals("13900000001", text(form, R.id.tv_driver_phone));
        assertEquals("常跑江浙线", text(form, R.id.driver_remark));
        type(form, R.id.driver_remark, "只跑长途");
        save(form, R.id.driver_save, "修改成功");
        back(list, edit, form);
        waitFor(() -> "只跑长途".equals(text(row(rows, 0), R.id.adapter_driver_remark)));

        click(row(rows, 0), R.id.adapter_driver_edit);
        edit = next(list);
        form = start(AddDriverAty.class, edit);
        click(form, R.id.driver_edit_delete);
        confirm(form, "确定删除司机信息吗?", "删除成功");
        back(list, edit, form);
        waitFor(() -> shown(list, R.id.no_driver_list));
        // the same answer reaching a list where the driver was ticked unticks it
        back(pick, edit, form);
        assertEquals("点击选择", confirm.getText().toString());
    }

    @Test
    public void companyPickedAddedEditedAndDeleted() {
        login("shipper01", "123456");
        // Picking the only company returns it serialized under selectCompany.
        CommonCompany pick = start(CommonCompany.class, select(CommonCompany.class));
        TextView confirm = v(pick, R.id.btn_confirm_company);
        confirm.performClick();
        toast("点击选择");
        shadowOf((ListView) v(pick, R.id.company_list)).performItemClick(0);
        confirm.performClick();
        assertEquals("41", ((Company) shadowOf(pick).getResultIntent().getSerializableExtra("selectCompany")).getId());

        CommonCompany list = start(CommonCompany.class, fromSettings(R.id.link_common_company));
        ListView rows = v(list, R.id.company_list);
        Intent add = opened(list, R.id.company_add, AddCompanyAty.class);
        AddCompanyAty form = start(AddCompanyAty.class, add);
        // Searching needs a name, and save needs a company chosen from a search.
        click(form, R.id.img_company_search);
        toast("请输入公司名称");
        click(form, R.id.company_save);
        toast("请点击搜索图标选择公司");
        type(form, R.id.et_company_name, "顺丰");
        click(form, R.id.img_company_search);
        // A name with no match is refused by the server, so that toast is waited for.
        waitFor(() -> "没有匹配的公司名".equals(toast()));
        type(form, R.id.et_company_name, "安达");
        click(form, R.id.img_company_search);
        ListView found = v(form, R.id.result_list);
        // This name matches two companies.
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals("南京安达物流有限公司", text(row(found, 0), R.id.company_item_name));
        // Choosing a company already in the list is refused; choosing the other fills the name
        // field and empties the results.
        shadowOf(found).performItemClick(0);
        toast("该物流公司已经添加,不能重复添加");
        shadowOf(found).performItemClick(1);
        assertEquals("杭州安达快运有限公司", text(form, R.id.et_company_name));
        assertEquals(0, found.getAdapter().getCount());
        type(form, R.id.et_company_remark, "华东专线");
        save(form, R.id.company_save, "添加成功");
        back(list, add, form);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The new company is the second row and carries its d_poster value and the remark.
        Company added = (Company) rows.getAdapter().getItem(1);
        assertEquals("L4002", added.getD_poster());
        assertEquals("华东专线", added.getRemark());

        click(row(rows, 0), R.id.ll_company_edit);
        Intent edit = next(list);
        form = start(AddCompanyAty.class, edit);
        // The edit form shows the name as fixed text.
        assertEquals("南京安达物流有限公司", text(form, R.id.tv_company_name));
        assertEquals("合作三年", text(form, R.id.et_company_remark));
        type(form, R.id.et_company_remark, "合作五年");
        save(form, R.id.company_save, "修改成功");
        back(list, edit, form);
        waitFor(() -> "合作五年".equals(text(row(rows, 0), R.id.company_remark)));

        click(row(rows, 0), R.id.ll_company_edit);
        edit = next(list);
        form = start(AddCompanyAty.class, edit);
        click(form, R.id.company_edit_delete);
        confirm(form, "确定删除公司信息吗?", "删除成功");
        back(list, edit, form);
        // Deleting the first company leaves only the added one.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("L4002", ((Company) rows.getAdapter().getItem(0)).getD_poster());
    }

    private static void login(String account, String password) {
        TestSupport.login(account, password);
        // Only shipper01 is waited for, since shipper02 has no drivers and its list would stay
        // empty.
        if (account.equals("shipper01")) {
            // login does not wait for the drivers
            waitFor(() -> MyApplication.getdList().size() > 0);
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the intent of the screen it opened. */
    private static Intent opened(Activity from, int id, Class<?> screen) {
        click(from, id);
        Intent next = next(from);
        // Also checks that the tap went to the expected screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent fromSettings(int row) {
        // A fresh settings screen gives exactly the intent that row sends, which opens the list in
        // manage mode.
        SetActivity set = start(SetActivity.class, null);
        click(set, row);
        return next(set);
    }

    /** What the publishing screens put to pick an entry. */
    private static Intent select(Class<?> list) {
        // It carries no LINK extra.
        return new Intent(RuntimeEnvironment.getApplication(), list).putExtra("SETORRELEASE", true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Object root, int id) {
        // The root may be an activity or any view, such as a list row or a popup's content.
        return (T) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id));
    }

    private static void click(Object root, int id) {
        v(root, id).performClick();
    }

    private static boolean shown(Object root, int id) {
        return v(root, id).getVisibility() == View.VISIBLE;
    }

    private static String text(Object root, int id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) v(a, id)).setText(s);
    }

    private static String toast() {
        // Only the latest toast is kept, so each check must follow the action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void toast(String expected) {
        assertEquals(expected, toast());
    }

    /** Taps save and waits until the form answers and closes. */
    private static void save(Activity form, int id, String toast) {
        click(form, id);
        // The form closes only after the server answers, so the wait comes before the toast and
        // result code are checked.
        waitFor(form::isFinishing);
        toast(toast);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** Answers the delete question with 确定 and waits until the form closes. */
    private static void confirm(Activity form, String question, String toast) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        toast(toast);
    }

    /** Hands the closed form's result to a list. */
    private static void back(Activity list, Intent started, Activity form) {
        // Delivers the form's result code and data to the list's onActivityResult as the answer to
        // the intent that opened the form; the same result can go to more than one list.
        shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static View row(ListView list, int position) {
        // Rows exist only after the adapter fills and the list lays out; child index equals
        // adapter position only while the list is unscrolled.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static void assertTicked(View row, int id) {
        // Compares the resource the checkmark drawable was made from with the ticked picture.
        assertEquals(R.mipmap.setchecked, shadowOf(((ImageView) v(row, id)).getDrawable()).getCreatedFromResId());
    }

    private static void assertEmpty(Activity a, int list, int empty, int picture, int res) {
        assertFalse(shown(a, list));
        assertTrue(shown(a, empty));
        // The empty view's picture is checked by its source resource.
        assertEquals(res, shadowOf(((ImageView) v(a, picture)).getDrawable()).getCreatedFromResId());
    }

    /** Taps 地区 and walks the picker's grid. */
    private static void pickRegion(Activity form, String... names) {
        // Each tap loads the next level into the same grid, so each name is waited for; the popup
        // must be closed after the last level.
        click(form, R.id.tv_to);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View grid = v(pop.getContentView(), R.id.recycler_view_city);
        for (String name : names) {
            waitFor(() -> find(grid, name) != null);
            find(grid, name).performClick();
        }
        assertFalse(pop.isShowing());
    }

    private static View find(View v, String text) {
        // A depth-first search that returns the first text view with exactly this text, in child
        // order, or null when there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
