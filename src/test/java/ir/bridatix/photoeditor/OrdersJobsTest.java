/*
 * Drives the design-order screens of MainActivity end to end under Robolectric, against the server
 * the app's Api talks to: choosing a category, filling and sending the order form, pricing its
 * options, paying the invoice by wallet, discount or gateway, then following the order through
 * tracking, file downloads, release and each stage of its detail page. Each test signs in and
 * opens a bottom-nav page through open, then reaches later pages by fragment tag through list,
 * loaded and show, which wait for a row count or for MainSection to become visible. Effects on the
 * server are read back through details. The tests depend on a fixed tracking list of ten rows:
 * position 9 is order 101 awaiting payment, 8 is 102 pending, 7 is 103 rejected, 6 is in its offer
 * stage, 5 is 105 with designs, 4 is 106 awaiting ratings, 3 is 107 with a winner, 2 is 108
 * awaiting its file, 1 is 109 finished and 0 is 110 cancelled.
 */
package ir.bridatix.photoeditor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Design orders, from the category list to the final files.
 */
public class OrdersJobsTest extends AppTestBase {

    @Test
    public void newOrder() throws Exception {
        // open signs the fixed user in first, so the special-design page loads its categories as a
        // signed-in user.
        MainActivity main = open(R.id.bottom_nav_special_design);
        // The category list must hold exactly two rows before row 0, the logo category, is read.
        View cat = row(list(main, "DedicatedDesign", R.id.OrderCategoriesRV, 2), 0);
        // Title, price and time are joined with "|" so that a single assertion reports all three
        // values when one of them differs.
        assertEquals("طراحی لوگو|500000 تومان|حداکثر 72 ساعت", text(cat, R.id.SecBusinessCard_title) + "|" + text(cat, R.id.SecBusinessCard_Price) + "|" + text(cat, R.id.SecBusinessCard_Time));
        // newLogoOrder returns the 14-row form. The rows used here are 1 for the brand name, 6 for
        // a select, 9 for a colour checkbox, 12 for the upload and 13 for the submit button.
        RecyclerView form = newLogoOrder(main);
        // Sent with the brand name left empty: the server refuses it and the form shows why.
        click(row(form, 13), R.id.FormDOItem_btn);
        // The submit row stays disabled while the request is running. Waiting for it to be enabled
        // again ensures the refusal has arrived before the toast is read.
        waitFor(() -> row(form, 13).isEnabled());
        assertEquals("لطفا «نام برند» را کامل کنید", toast());
        ((EditText) row(form, 1)).setText("کافه نو");
        ((Spinner) row(form, 6)).setSelection(2);
        // Ticking this row's checkbox is what puts the one-element colour list into form item 3.
        click(row(form, 9), R.id.FormDOItem_CheckBox);
        // pickFile answers any permission prompt and returns a cached file through the document
        // picker, so the upload row has a file when the form is sent.
        pickFile(main, row(form, 12));
        click(row(form, 13), R.id.FormDOItem_btn);
        // A successful submit moves on to the options page. loaded waits until that page has left
        // its waiting view.
        View o = loaded(main, "DedicatedDesignFormOptions");
        String order = MySharedPref.getSharedPrefString(app, "last_track_id");
        JSONArray saved = details(order).getJSONArray("form_items");
        // form_items holds the sent values in form order: the brand name at 0, the select at 2,
        // the colour list at 3 and the upload at 4.
        assertEquals("کافه نو|3|[\"blue\"]", saved.getJSONObject(0).getString("saved") + "|" + saved.getJSONObject(2).getString("saved") + "|" + saved.getJSONObject(3).getJSONArray("saved"));
        // The server keeps the uploaded file as a URL under its uploads path rather than as file
        // contents.
        assertTrue(saved.getJSONObject(4).getString("saved").startsWith(ServerStandIn.base() + "files/uploads/"));

        RecyclerView options = list(main, "DedicatedDesignFormOptions", R.id.OrderFormRV, 4);
        CheckBox base = row(options, 0).findViewById(R.id.CheckBox);
        // Option row 0 is the base design. It is already ticked and cannot be unticked, so its
        // 500,000 is always part of the total.
        assertTrue(base.isChecked() && !base.isEnabled());
        assertEquals("500,000 تومان", text(o, R.id.factorPrice_main));
        click(row(options, 2), R.id.CheckBox);
        click(row(options, 1), R.id.plus);
        click(row(options, 1), R.id.plus);
        // Worked numbers: the offer count starts at 2, and two plus clicks raise it to 4. The two
        // extra offers cost 50,000 each, giving 100,000. With row 2 ticked, the total of 750,000
        // means row 2 adds 150,000 on top of 500,000 + 100,000.
        assertEquals("4|100000 تومان|750,000 تومان", text(row(options, 1), R.id.number) + "|" + text(row(options, 1), R.id.price) + "|" + text(o, R.id.factorPrice_main));
        click(o, R.id.factor_payment_btn);
        View f = loaded(main, "Factor");
        // The invoice shows the order id with 750,000 as both its price and its payable amount,
        // because no discount has been applied yet.
        assertEquals(order + "|750,000|750,000", text(f, R.id.factorNumber_main) + "|" + text(f, R.id.factorPrice_Main) + "|" + text(f, R.id.factorPaymentPrice_Main));
        // Back with no connection: the options show again, with the toast.
        online(false);
        // Going back with the connection off re-shows the options page. loaded still succeeds
        // because the page leaves its waiting view when the load fails, and the no-connection
        // toast explains why.
        main.onBackPressed();
        loaded(main, "DedicatedDesignFormOptions");
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    @Test
    public void orderFormShowsAgainWithoutConnection() {
        MainActivity main = open(R.id.bottom_nav_special_design);
        View cat = row(list(main, "DedicatedDesign", R.id.OrderCategoriesRV, 2), 0);
        // With the connection cut before the category click, the form page opens and then fails to
        // load its fields.
        online(false);
        click(cat, R.id.SecBusinessCard);
        loaded(main, "DedicatedDesignFormOne");
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
        // The category registered, then the connection lost before its fields come.
        main.onBackPressed();
        online(true);
        // The click is performed and the fragment transaction flushed while still online, so the
        // category request goes through before the connection is cut for the field request.
        row(list(main, "DedicatedDesign", R.id.OrderCategoriesRV, 2), 0).findViewById(R.id.SecBusinessCard).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        online(false);
        loaded(main, "DedicatedDesignFormOne");
        // A non-empty tracking id proves that the first request succeeded even though the form's
        // fields never arrived.
        assertTrue(!MySharedPref.getSharedPrefString(app, "last_track_id").isEmpty());
    }

    @Test
    public void invoiceDiscountWalletRefusedThenGateway() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        // Row 9 opens the invoice page rather than the order detail, because this order is
        // awaiting payment.
        View f = show(main, 9, "Factor");
        assertEquals("101|700,000|700,000", text(f, R.id.factorNumber_main) + "|" + text(f, R.id.factorPrice_Main) + "|" + text(f, R.id.factorPaymentPrice_Main));
        click(f, R.id.factorPaymentMethod_1);
        assertEquals("کیف پول شما موجودی کافی ندارد", toast());
        discount(f, "HARK20");
        waitFor(() -> f.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        // HARK20 takes 20 percent off: 700,000 × 0.8 = 560,000.
        assertEquals("560,000", text(f, R.id.factorPaymentPrice_Main));
        // Once a code is accepted, the discount field is locked so that a second code cannot be
        // applied.
        assertTrue(!f.findViewById(R.id.factorOff_et).isEnabled());
        click(f, R.id.factor_payment_btn);
        // payAndReturn follows the gateway link and starts a fresh MainActivity from its redirect.
        // Later checks use that activity.
        MainActivity back = payAndReturn(main);
        // After the gateway round trip the order still awaits payment.
        assertEquals("در انتظار پرداخت", text(row(list(back, "TrackOrders", R.id.TrackOrders_RV, 10), 9), R.id.TrackOrdersRV_Status));
        JSONObject order = details("101");
        assertEquals(250000, order.getLong("user_balance"));
        // The wallet was not charged, and the pending factor records the discounted 560,000 as the
        // amount to pay.
        assertEquals(560000, order.getJSONArray("pending_factors").getJSONObject(0).getLong("pay_amount"));
        // With no connection the invoice leaves its waiting view, with the toast.
        online(false);
        // Reopening the invoice offline still ends its waiting state; only the toast tells the
        // user the load failed.
        show(back, 9, "Factor");
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
    }

    @Test
    public void trackOrdersFilesAndRelease() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        RecyclerView list = list(main, "TrackOrders", R.id.TrackOrders_RV, 10);
        View file = row(list, 2);
        // Row 2 is order 108 awaiting its final file, and its change-count column reads 6.
        assertEquals("108|در انتظار فایل نهایی|6 مرتبه", text(file, R.id.TrackOrdersRV_Number) + "|" + text(file, R.id.TrackOrdersRV_Status) + "|" + text(file, R.id.TrackOrdersRV_ChangeTime));
        assertEquals(View.VISIBLE, file.findViewById(R.id.TrackOrdersRV_freeBtn).getVisibility());
        // Row 5 is still at the design stage, so it has no zip download button.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.TrackOrdersRV_zipBtn).getVisibility());
        click(file, R.id.TrackOrdersRV_zipBtn);
        // A zip download first asks for storage access. The test grants it in the shadow
        // application and then delivers the activity's result callback with two grants.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Downloads land under the app's external files directory, in HarKFiles/Projects/ followed
        // by the order number.
        File zip = new File(main.getExternalFilesDir(null), "HarKFiles/Projects/108/final.zip");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each finished download posts one notification, so a count of 1 marks the zip as done.
        // Its text is the file name.
        waitFor(() -> shadowOf(nm).size() == 1);
        assertTrue(zip.length() > 0);
        assertEquals("final.zip", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // No new permission prompt is expected here, because access was granted above. The jpg is
        // saved beside the zip and raises the notification count to 2.
        click(row(list, 2), R.id.TrackOrdersRV_jpgBtn);
        waitFor(() -> shadowOf(nm).size() == 2);
        assertTrue(new File(zip.getParent(), "final.jpg").length() > 0);
        click(row(list, 2), R.id.TrackOrdersRV_freeBtn);
        // Releasing the payment asks for confirmation. The yes button sends the request, and the
        // row then changes to completed.
        answer(main, R.id.yesBtn);
        waitFor(() -> "تکمیل شده".equals(text(row(list, 2), R.id.TrackOrdersRV_Status)));
        assertEquals("وجه با موفقیت آزاد شد", toast());
        // An order in payment opens its invoice, the others their detail.
        show(main, 9, "Factor");
        main.onBackPressed();
        View d = show(main, 2, "OrderDetail");
        // Order 108 now shows as completed on its detail page, matching the list row after the
        // release.
        assertEquals("108|تکمیل شده", text(d, R.id.orderNumber_main) + "|" + text(d, R.id.status_main));
    }

    @Test
    public void pendingOrderReadOnlyThenRejectedEditedAndResubmitted() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 8, "OrderDetail");
        RecyclerView form = d.findViewById(R.id.orderDetail_infoSectionRV);
        assertEquals("102|در انتظار تایید", text(d, R.id.orderNumber_main) + "|" + text(d, R.id.status_main));
        // Each read-only info row pairs a label, which ends in " : ", with the saved value.
        assertEquals("نام برند : |کافه نقش", text(row(form, 0), R.id.lab) + "|" + text(row(form, 0), R.id.main));
        assertEquals("سبک طراحی : |مینیمال", text(row(form, 2), R.id.lab) + "|" + text(row(form, 2), R.id.main));
        // A multi-choice field shows all its saved choices in one text, joined with "، ".
        assertEquals("رنگ های دلخواه : |قرمز، آبی", text(row(form, 3), R.id.lab) + "|" + text(row(form, 3), R.id.main));
        // While an order waits for approval its fields are shown as text only, not as EditTexts.
        assertTrue(!(row(form, 0).findViewById(R.id.main) instanceof EditText));
        main.onBackPressed();
        View r = show(main, 7, "OrderDetail");
        // The rejected order's notes include the reviewer's message explaining what to change.
        assertTrue(notes(r).contains("لطفا توضیحات سفارش را کامل تر بنویسید و فایل نمونه بفرستید."));
        RecyclerView edit = r.findViewById(R.id.orderDetail_infoSectionRV);
        ((EditText) row(edit, 4)).setText("لوگو برای یک کافه کوچک با فضای گرم");
        pickFile(main, row(edit, 12));
        click(row(edit, 13), R.id.FormDOItem_btn);
        // Sending the edited form puts the order back to awaiting approval without leaving the
        // page.
        waitFor(() -> text(r, R.id.status_main).equals("در انتظار تایید"));
        JSONArray saved = details("103").getJSONArray("form_items");
        // Item 1 of form_items is the description typed into form row 4.
        assertEquals("لوگو برای یک کافه کوچک با فضای گرم", saved.getJSONObject(1).getString("saved"));
        assertTrue(saved.getJSONObject(4).getString("saved").startsWith(ServerStandIn.base() + "files/uploads/"));
    }

    @Test
    public void activeOrderCountsThenDesignViewedAndWinnerChosen() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 6, "OrderDetail");
        // Worked numbers for the first note: 4 offers expected and 1 received leaves 3 remaining.
        assertTrue(notes(d).startsWith("طراحان سایت 4 پیشنهاد برای شما ارسال خواهند نمود.\nتاکنون 1 پیشنهاد ثبت شده و 3 پیشنهاد باقیمانده است."));
        RecyclerView offers = d.findViewById(R.id.orderDetail_RV);
        // The offer row shows the designer's name and their project count of 40.
        assertEquals("سارا طراح|40", text(row(offers, 0), R.id.designerName_main) + "|" + text(row(offers, 0), R.id.designerProjects_main));
        main.onBackPressed();
        View design = show(main, 5, "OrderDetail");
        RecyclerView list = design.findViewById(R.id.orderDetail_RV);
        // At the design stage, order 105's list holds three rows, and row 1 carries the design
        // buttons.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView designs = row(list, 1).findViewById(R.id.designBTNRV);
        click(row(designs, 0), R.id.designBTN);
        // A design opens in photoViewSection on the same page rather than on a new page.
        assertEquals(View.VISIBLE, design.findViewById(R.id.photoViewSection).getVisibility());
        main.onBackPressed();
        idle();
        // Back first closes the photo viewer; the detail page stays on top.
        assertEquals(View.GONE, design.findViewById(R.id.photoViewSection).getVisibility());
        assertTrue(page(main, "OrderDetail").isVisible());
        click(row(list, 1), R.id.winnerBTN);
        // Choosing a winner needs confirmation. Once it is given, the server moves the order to
        // the rating stage.
        answer(main, R.id.yesBtn);
        waitFor(() -> notes(design).startsWith("قبل از محاسبه پورسانت ها"));
        assertEquals("rating", details("105").getString("status_en"));
        // After a winner is chosen, row 0 shows the rating faces.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.faceGroupBtn).getVisibility());
    }

    @Test
    public void designCancelledByTheCustomer() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 5, "OrderDetail");
        // Cancelling with no winner needs confirmation. The order then shows as cancelled while
        // its form details stay visible.
        click(d, R.id.NoOneBTN);
        answer(main, R.id.yesBtn);
        waitFor(() -> text(d, R.id.status_main).equals("لغو شده"));
        RecyclerView form = d.findViewById(R.id.orderDetail_infoSectionRV);
        assertEquals("نام برند : |کافه نقش", text(row(form, 0), R.id.lab) + "|" + text(row(form, 0), R.id.main));
    }

    @Test
    public void ratingEveryOfferThenReload() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 4, "OrderDetail");
        RecyclerView list = d.findViewById(R.id.orderDetail_RV);
        // Face 4 rates the first offer with 4. The test waits for the page to reappear after the
        // request.
        click(row(list, 0), R.id.LL_face04);
        waitFor(() -> d.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        // A rated offer takes no second rating.
        click(row(list, 0), R.id.LL_face01);
        JSONObject order = details("106");
        assertEquals("rating|4", order.getString("status_en") + "|" + order.getJSONArray("offers").getJSONObject(0).getInt("user_rate"));
        // Rating the last offer moves the order on to correcting the winning design.
        click(row(list, 1), R.id.LL_face05);
        waitFor(() -> text(d, R.id.status_main).equals("در حال اصلاح طرح برنده"));
        // After that the list shrinks to one row, the winning design.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("طرح برنده", text(row(list, 0), R.id.Title));
    }

    @Test
    public void winnerChatEditsBoughtByWalletAndFinalAcceptance() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 3, "OrderDetail");
        RecyclerView list = d.findViewById(R.id.orderDetail_RV);
        // The chat button on the winner row opens the designer conversation page, and back returns
        // to the detail.
        click(row(list, 0), R.id.CommunicateWithCustomerBTN);
        assertTrue(page(main, "CommunicateWithDesigner").isVisible());
        main.onBackPressed();
        click(loaded(main, "OrderDetail"), R.id.buyMoreChangePackageBTN);
        DialogFragment packs = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingEditPackageDialogFragment");
        ((ViewGroup) packs.getDialog().findViewById(R.id.editPackages)).getChildAt(0).performClick();
        View f = loaded(main, "Factor");
        assertEquals("107|100,000|100,000", text(f, R.id.factorNumber_main) + "|" + text(f, R.id.factorPrice_Main) + "|" + text(f, R.id.factorPaymentPrice_Main));
        discount(f, "HARK20");
        waitFor(() -> f.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        // The same 20 percent code applies: 100,000 × 0.8 = 80,000.
        assertEquals("80,000", text(f, R.id.factorPaymentPrice_Main));
        click(f, R.id.factor_payment_btn);
        payAndReturn(main);
        JSONObject order = details("107");
        assertEquals(2, order.getInt("edits_left"));
        // Worked numbers: the edit count reaches 2, and the balance of 250,000 less the 80,000
        // paid leaves 170,000.
        assertEquals(170000, order.getLong("user_balance"));
        main.onBackPressed();
        View again = loaded(main, "OrderDetail");
        RecyclerView offers = again.findViewById(R.id.orderDetail_RV);
        // Final acceptance brings up the rating faces, and rating 5 then moves the order to
        // awaiting its final file.
        click(row(offers, 0), R.id.FinalAcceptionBTN);
        click(row(offers, 0), R.id.LL_face05);
        waitFor(() -> text(again, R.id.status_main).equals("در انتظار فایل نهایی"));
        assertEquals("file", details("107").getString("status_en"));
    }

    @Test
    public void fileFinishAndCanceledOrderViews() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 2, "OrderDetail");
        // At the file stage the first note states that final acceptance is done.
        assertTrue(notes(d).startsWith("- تایید نهایی سفارش انجام شده است."));
        RecyclerView offers = d.findViewById(R.id.orderDetail_RV);
        assertEquals("طرح برنده", text(row(offers, 0), R.id.Title));
        click(row(row(offers, 0).findViewById(R.id.designBTNRV), 0), R.id.designBTN);
        assertEquals(View.VISIBLE, d.findViewById(R.id.photoViewSection).getVisibility());
        // The first back closes the design viewer and the second leaves the detail page for the
        // list.
        main.onBackPressed();
        main.onBackPressed();
        View finish = show(main, 1, "OrderDetail");
        assertEquals("109|تکمیل شده", text(finish, R.id.orderNumber_main) + "|" + text(finish, R.id.status_main));
        // A finished order lists only the winning design.
        assertEquals(1, ((RecyclerView) finish.findViewById(R.id.orderDetail_RV)).getAdapter().getItemCount());
        main.onBackPressed();
        View canceled = show(main, 0, "OrderDetail");
        RecyclerView form = canceled.findViewById(R.id.orderDetail_infoSectionRV);
        // A cancelled order keeps five form rows and hides its offers list.
        assertEquals("110|لغو شده|5", text(canceled, R.id.orderNumber_main) + "|" + text(canceled, R.id.status_main) + "|" + form.getAdapter().getItemCount());
        assertEquals(View.GONE, canceled.findViewById(R.id.orderDetail_RV).getVisibility());
    }

    @Test
    public void talkWithDesigner() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 3, "OrderDetail");
        click(row(d.findViewById(R.id.orderDetail_RV), 0), R.id.CommunicateWithCustomerBTN);
        View c = loaded(main, "CommunicateWithDesigner");
        // The thread must hold exactly the two seeded messages before it is read.
        RecyclerView thread = list(main, "CommunicateWithDesigner", R.id.ChatRV, 2);
        // Each chat row shows the sender, the message text and a date in the calendar form the
        // server sends.
        assertEquals("علی گرافیست|سلام، طرح اصلاح شده را فرستادم.|1402/10/25 10:20", text(row(thread, 0), R.id.ChatItem_Sender) + "|" + text(row(thread, 0), R.id.ChatItem_Content) + "|" + text(row(thread, 0), R.id.ChatItem_Date));
        click(c, R.id.newMessageSend_btn);
        // Sending with an empty text adds nothing, so the server still holds 2 tickets.
        assertEquals(2, details("107").getJSONArray("tickets").length());
        type(c, R.id.newMessageSend_text, "لطفا فونت را هم عوض کنید");
        click(c, R.id.newMessageSend_btn);
        waitFor(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals("لطفا فونت را هم عوض کنید", text(row(thread, 2), R.id.ChatItem_Content));
        // A successful send appends the message as row 2 and empties the input.
        assertEquals("", text(c, R.id.newMessageSend_text));
        // With no connection the thread, and the order back under it, leave their waiting views.
        main.onBackPressed();
        View again = loaded(main, "OrderDetail");
        online(false);
        // Opening the chat offline still ends its waiting view with the toast. Back then returns
        // to the detail page, which also finishes loading.
        click(row(again.findViewById(R.id.orderDetail_RV), 0), R.id.CommunicateWithCustomerBTN);
        loaded(main, "CommunicateWithDesigner");
        assertEquals("اتصال به اینترنت برقرار نیست", toast());
        main.onBackPressed();
        loaded(main, "OrderDetail");
    }

    @Test
    public void priceCountsCheckedOptionsAndOffersBeyondTwoAlsoWhenRestored() throws Exception {
        MainActivity main = open(R.id.bottom_nav_special_design);
        RecyclerView form = newLogoOrder(main);
        ((EditText) row(form, 1)).setText("کافه نو");
        click(row(form, 13), R.id.FormDOItem_btn);
        View o = loaded(main, "DedicatedDesignFormOptions");
        // An untouched select is sent with its first option.
        assertEquals("1", details(MySharedPref.getSharedPrefString(app, "last_track_id")).getJSONArray("form_items").getJSONObject(2).getString("saved"));
        RecyclerView options = list(main, "DedicatedDesignFormOptions", R.id.OrderFormRV, 4);
        click(row(options, 1), R.id.mines);
        // Worked numbers: the count is already at its floor of 2, so minus leaves it at 2. The
        // extra-offer price is 0 and the total stays at the base 500,000.
        assertEquals("2|0 تومان|500,000 تومان", text(row(options, 1), R.id.number) + "|" + text(row(options, 1), R.id.price) + "|" + text(o, R.id.factorPrice_main));
        for (int i = 0; i < 5; i++) click(row(options, 1), R.id.plus);
        click(row(options, 3), R.id.CheckBox);
        // Worked numbers: five plus clicks take the count to 6, and four extra offers × 50,000 =
        // 200,000. Ticking row 3 makes the total 800,000, so row 3 adds 100,000.
        assertEquals("6|200000 تومان|800,000 تومان", text(row(options, 1), R.id.number) + "|" + text(row(options, 1), R.id.price) + "|" + text(o, R.id.factorPrice_main));
        click(o, R.id.factor_payment_btn);
        assertEquals("800,000", text(loaded(main, "Factor"), R.id.factorPaymentPrice_Main));
        // Back to the options: the saved count and option come back with their price.
        main.onBackPressed();
        View back = loaded(main, "DedicatedDesignFormOptions");
        View offers = row(list(main, "DedicatedDesignFormOptions", R.id.OrderFormRV, 4), 1);
        // Returning from the invoice restores the saved count, the ticked option and the same
        // 800,000 total.
        assertEquals("6|200000 تومان|800,000 تومان", text(offers, R.id.number) + "|" + text(offers, R.id.price) + "|" + text(back, R.id.factorPrice_main));
    }

    @Test
    public void refusedDiscountCodeLeavesTheInvoiceUsableWithItsAmount() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View f = show(main, 9, "Factor");
        discount(f, "NOPE");
        // The toast confirms the refusal, and the waitFor ensures the server's answer has arrived
        // before the page is checked.
        waitFor(() -> "کد تخفیف وارد شده معتبر نیست".equals(toast()));
        assertEquals(View.VISIBLE, f.findViewById(R.id.MainSection).getVisibility());
        assertEquals("700,000", text(f, R.id.factorPaymentPrice_Main));
        // A refused code keeps the original 700,000 and leaves both the code field and its button
        // usable for another try.
        assertTrue(f.findViewById(R.id.factorOff_et).isEnabled() && f.findViewById(R.id.factorOff_exec_btn).isEnabled());
    }

    @Test
    public void rejectedFormWithRequiredFieldEmptiedIsRefused() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        View d = show(main, 7, "OrderDetail");
        RecyclerView edit = d.findViewById(R.id.orderDetail_infoSectionRV);
        ((EditText) row(edit, 1)).setText("");
        click(row(edit, 13), R.id.FormDOItem_btn);
        waitFor(() -> "لطفا «نام برند» را کامل کنید".equals(toast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.MainSection).getVisibility());
        assertTrue(row(edit, 13).isEnabled());
        // The refused edit leaves the server status at rejected.
        assertEquals("rejected", details("103").getString("status_en"));
    }

    @Test
    public void fileButtonsFollowTheStage() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        RecyclerView list = list(main, "TrackOrders", R.id.TrackOrders_RV, 10);
        // payment, design: no files; winner: files not yet uploaded; file: release; finish: files only.
        String[] expected = {"9:GGG", "5:GGG", "3:VVG", "2:VVV", "1:VVG"};
        for (String e : expected) {
            // Only the first character is parsed, so each position in the table must be a single
            // digit.
            View r = row(list, Integer.parseInt(e.substring(0, 1)));
            String got = "";
            for (int id : new int[]{R.id.TrackOrdersRV_zipBtn, R.id.TrackOrdersRV_jpgBtn, R.id.TrackOrdersRV_freeBtn}) got += r.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
            // The expected prefix is compared with the built letters so that a failure names the
            // row in its message.
            assertEquals(e, e.substring(0, 2) + got);
        }
        click(row(list, 3), R.id.TrackOrdersRV_zipBtn);
        // At the winner stage the download buttons show, but there is no file yet: the toast says
        // so and no permission is requested.
        assertEquals("طراح فایل مورد نظر را آپلود نکرده است", toast());
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Storage refused: nothing is downloaded.
        click(row(list, 2), R.id.TrackOrdersRV_zipBtn);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Both permissions are refused this time, without granting them in the shadow application.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("برای عملکرد برنامه نیاز به دسترسی ها میباشد", toast());
        // The refusal leaves the zip undownloaded at its usual path.
        assertTrue(!new File(main.getExternalFilesDir(null), "HarKFiles/Projects/108/final.zip").exists());
    }

    @Test
    public void unpaidEditInvoiceReopensInsteadOfANewOne() throws Exception {
        MainActivity main = open(R.id.bottom_nav_tracking_order);
        click(show(main, 3, "OrderDetail"), R.id.buyMoreChangePackageBTN);
        DialogFragment packs = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChossingEditPackageDialogFragment");
        ((ViewGroup) packs.getDialog().findViewById(R.id.editPackages)).getChildAt(1).performClick();
        assertEquals("200,000", text(loaded(main, "Factor"), R.id.factorPaymentPrice_Main));
        main.onBackPressed();
        // While that invoice is unpaid, the buy-more button reopens it directly, without the
        // package dialog.
        click(loaded(main, "OrderDetail"), R.id.buyMoreChangePackageBTN);
        assertEquals("200,000", text(loaded(main, "Factor"), R.id.factorPaymentPrice_Main));
        // The server keeps a single pending factor instead of creating a second one.
        assertEquals(1, details("107").getJSONArray("pending_factors").length());
    }

    /** Turns the invoice's discount switch on and applies the code. */
    private static void discount(View factor, String code) {
        ((SwitchButton) factor.findViewById(R.id.factorOff_check)).toggle();
        // Idling lets the switch's listener run before the code is typed into the discount field.
        idle();
        type(factor, R.id.factorOff_et, code);
        click(factor, R.id.factorOff_exec_btn);
    }

    /** Picks a file for the upload row as the document picker would. */
    private void pickFile(MainActivity main, View uploadRow) throws IOException {
        click(uploadRow, R.id.FormDOItem_Uploadbtn);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Storage access may already have been granted by an earlier call. In that case there is
        // no new request, so the request is answered only when one was made.
        if (ask != null) {
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's result is delivered as the file's Uri in the cache directory, as the picker
        // would return it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("sample.jpg"))));
        idle();
    }

    /** The warning and info notes of an order detail, one a line. */
    private static String notes(View detail) {
        ViewGroup g = detail.findViewById(R.id.firstSection_warningSection);
        StringBuilder sb = new StringBuilder();
        // Children of the warning section are joined with "\n", so callers can test the first note
        // with startsWith.
        for (int i = 0; i < g.getChildCount(); i++) sb.append(i > 0 ? "\n" : "").append(text(g.getChildAt(i)));
        return sb.toString();
    }

    /** Clicks the show button of the track-orders row and waits for the page it opens to load. */
    private static View show(MainActivity main, int position, String tag) {
        // Rows are counted from the top of the ten-row tracking list; the class overview gives the
        // stage at each position.
        click(row(list(main, "TrackOrders", R.id.TrackOrders_RV, 10), position), R.id.TrackOrdersRV_ShowBtn);
        return loaded(main, tag);
    }

    /** The page on top under this tag once its content shows (its waiting view gone). */
    private static View loaded(MainActivity main, String tag) {
        // Two waits are needed: the fragment's view must exist before MainSection can be looked up
        // in it, and MainSection becomes visible only when loading has ended.
        waitFor(() -> page(main, tag) != null && page(main, tag).getView() != null);
        View v = page(main, tag).getView();
        waitFor(() -> v.findViewById(R.id.MainSection).getVisibility() == View.VISIBLE);
        return v;
    }

    /** A list of the page under this tag once it holds count rows. */
    private static RecyclerView list(MainActivity main, String tag, int id, int count) {
        waitFor(() -> page(main, tag) != null && page(main, tag).getView() != null);
        RecyclerView rv = page(main, tag).getView().findViewById(id);
        // The adapter may be set before its data arrives, so the wait is for the exact row count
        // rather than for any rows.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** The logo category chosen: the form of page two, loaded. */
    private static RecyclerView newLogoOrder(MainActivity main) {
        click(row(list(main, "DedicatedDesign", R.id.OrderCategoriesRV, 2), 0), R.id.SecBusinessCard);
        // The order form has 14 rows once its fields have arrived from the server.
        return list(main, "DedicatedDesignFormOne", R.id.OrderFormRV, 14);
    }

    /** Opens the payment link as a browser would: the gateway's redirect back into the app. */
    private MainActivity payAndReturn(MainActivity main) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // gateway is given the payment URL and returns the location the gateway redirects to,
        // which must point back into the app.
        String location = gateway(browse.getDataString());
        assertTrue(location.startsWith("hark://paymentresult"));
        // A new MainActivity built with that VIEW intent opens the tracking page, so the helper
        // waits for its ten rows.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get();
        list(back, "TrackOrders", R.id.TrackOrders_RV, 10);
        return back;
    }

    private MainActivity open(int item) {
        signIn("09121234567");
        MainActivity main = startApp();
        // Selecting the menu item through the activity's listener reaches drawer-only pages as
        // well as bottom-bar ones.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        idle();
        return main;
    }

    private JSONObject details(String order) {
        // A one-element array lets the Api callback hand its JSON back to this method. The wait
        // ends once json(got) has filled slot 0.
        JSONObject[] got = new JSONObject[1];
        Api.getOrderDetails(app, order, json(got));
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private File file(String name) throws IOException {
        File f = new File(app.getCacheDir(), name);
        // Each call rewrites the file with the same five bytes, which is enough content for the
        // upload to send.
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return f;
    }
}
