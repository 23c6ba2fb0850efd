/*
 * Most public methods name an endpoint and its form fields, and choose how the data part of the
 * answer becomes model objects. They all funnel into call, which reads the server address and the
 * saved access token on the caller's thread, then encodes and posts on a pool of four daemon
 * threads, and hands the response to deliver on the main thread. deliver separates refused answers
 * from successful ones. On success, the helpers object, array and list turn data of the wrong
 * shape into empty results rather than errors. Sign-in stores the phone number and access token in
 * MySharedPref, and later calls read the token back.
 */
package ir.bridatix.photoeditor.HarkUtilis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetAllTicket;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetAparatMovies;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetArticlesPagination;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetCategories;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetDashboard;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetElementDetails;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetHarkAparat;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetMainPage;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetMoreElementPagination;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderCategories;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderFormItems;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrderFormOptions;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetOrders;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetTicketContacts;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWalletList;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWhatsAppStickers;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWorkSamples;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSendToServer;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSetOrderCategories;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSetOrderPageThree;
import ir.bridatix.photoeditor.Models.AparatVideo;
import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.Models.Category;
import ir.bridatix.photoeditor.Models.DashboardFinancialBalances;
import ir.bridatix.photoeditor.Models.DashboardReviewSliderItem;
import ir.bridatix.photoeditor.Models.DashboardTransaction;
import ir.bridatix.photoeditor.Models.Element;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.Models.OrderCategory;
import ir.bridatix.photoeditor.Models.SupportTicket;
import ir.bridatix.photoeditor.Models.TicketRecipient;
import ir.bridatix.photoeditor.Models.TrackOrder;
import ir.bridatix.photoeditor.Models.WalletItem;
import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.Models.workSample;
import ir.bridatix.photoeditor.R;

/**
 * Every call to the app's server. Each is a POST of form fields to server_url + the method name,
 * answered with {"status", "message", "data"}; the work runs on a background thread and the
 * listener is called on the main thread. An unreachable server gives onNoInternetConnection, a
 * refused request onFailed with the server's message.
 */
public class Api {

    /**
     * Shown to the user when the body cannot be built, when the server's message is empty, or when
     * the answer is not JSON.
     */
    private static final String GENERIC_ERROR = "خطایی رخ داد، لطفا دوباره تلاش کنید";
    /**
     * At most four requests run at once. Daemon threads do not keep the process alive, and each
     * thread is named Api.
     */
    private static final Executor executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "Api");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Posts results back to the main thread, so listeners may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The success step of call. It may throw JSONException, which deliver turns into onFailed.
     */
    private interface OnData {
        void onData(Object data) throws JSONException;
    }

    /**
     * error_code is the HTTP status (0 when the body could not be built), error is the technical
     * text, and message is the text for the user.
     */
    private interface OnFail {
        void onFailed(int error_code, String error, String message);
    }

    /**
     * Turns one array element into a model. The shown parsers use optX reads, so a missing key
     * gives a default value instead of an exception.
     */
    private interface ItemParser<T> {
        T parse(JSONObject o) throws JSONException;
    }

    private static final ItemParser<Category> CATEGORY = o -> new Category(o.optString("id"), o.optString("name"));
    private static final ItemParser<Article> ARTICLE = o -> new Article(o.optString("title"), o.optString("img"), o.optString("url"));
    private static final ItemParser<AparatVideo> APARAT_VIDEO = o -> new AparatVideo(o.optString("title"), o.optString("small_poster"), o.optString("frame"));
    private static final ItemParser<ElementsPack> ELEMENTS_PACK = o -> new ElementsPack(o.optString("id"), o.optString("name"), o.optString("text_one"), o.optString("text_two"), o.optString("photo"));

    // ------------------------------------------------------------------ sign-in and profile

    public static void authenticationPhoneNumber(final Context context, String mobile, final OnRotinCallBack listener) {
        // Trimmed once, so the number sent and the number stored are the same.
        final String number = mobile.trim();
        call(context, "authenticationPhoneNumber", data -> {
            // Stored only after the server has accepted the number.
            MySharedPref.putSharedPrefString(context, "mobile_number", number);
            listener.onSuccess();
        }, listener::onFailed, listener::onNoInternetConnection, "mobile", number);
    }

    public static void authenticationVerificationPhoneNumber(final Context context, String mobile, String code, final OnRotinCallBack listener) {
        call(context, "authenticationVerificationPhoneNumber", data -> {
            // getString throws when the token is missing, or when data is not an object, so such
            // an answer reaches onFailed instead of onSuccess.
            MySharedPref.putSharedPrefString(context, "access_token", object(data).getString("access_token"));
            listener.onSuccess();
        }, listener::onFailed, listener::onNoInternetConnection, "mobile", mobile, "code", code);
    }

    public static void getMyProfile(Context context, OnGetJsonObject listener) {
        callForObject(context, "getMyProfile", listener);
    }

    public static void setMyProfile(Context context, JSONObject profile, OnRotinCallBack listener) {
        // Each top-level key of profile becomes one form field.
        callForNothing(context, "setMyProfile", listener, fields(profile));
    }

    public static void setMyProfileAvatar(Context context, JSONObject avatar, OnRotinCallBack listener) {
        callForNothing(context, "setMyProfileAvatar", listener, fields(avatar));
    }

    public static void uploadFile(Context context, File file, final OnSendToServer listener) {
        // The File value switches the whole body to multipart.
        call(context, "uploadFile", data -> listener.onSuccess(object(data)), listener::onFailed, listener::onNoInternetConnection, "file", file);
    }

    // ------------------------------------------------------------------ wallet, dashboard, plans

    public static void getWalletList(Context context, final OnGetWalletList listener) {
        call(context, "getWalletList", data -> {
            JSONObject o = object(data);
            // A missing items array gives an empty list; balance and min_withdrawal are passed on
            // as text.
            listener.onSuccess(list(o.optJSONArray("items"), i -> new WalletItem(i.optString("id"), i.optString("type_fa"), i.optString("price"), i.optString("description"), i.optString("date"))),
                    o.optString("balance"), o.optString("min_withdrawal"));
        }, listener::onFailed, listener::onNoInternetConnection);
    }

    public static void setWithDrawal(Context context, Long amount, OnRotinCallBack listener) {
        // The Long is sent as its decimal text; a null amount is sent as an empty value.
        callForNothing(context, "setWithDrawal", listener, "amount", amount);
    }

    public static void setCharge(Context context, Long amount, OnGetJsonObject listener) {
        callForObject(context, "setCharge", listener, "amount", amount);
    }

    public static void setPlans(Context context, String planId, String gateway, OnGetJsonObject listener) {
        callForObject(context, "setPlans", listener, "plan_id", planId, "gateway", gateway);
    }

    public static void getDashboard(Context context, final OnGetDashboard listener) {
        call(context, "getDashboard", data -> {
            JSONObject o = object(data);
            // Three independent lists; an absent key gives an empty list for that one only.
            listener.onSuccess(
                    list(o.optJSONArray("review_slider"), i -> new DashboardReviewSliderItem(i.optString("number"), i.optString("text_info"))),
                    list(o.optJSONArray("transactions"), i -> new DashboardTransaction(i.optString("id"), i.optString("date"), i.optString("price"), i.optString("status"), i.optString("tracking_code"))),
                    list(o.optJSONArray("financial_balances"), i -> new DashboardFinancialBalances(i.optString("id"), i.optString("date"), i.optString("price"), i.optString("sign"), i.optString("description"))));
        }, listener::onFailed, listener::onNoInternetConnection);
    }

    // ------------------------------------------------------------------ home

    public static void parsMainPageJson(Context context, final OnGetMainPage listener) {
        call(context, "parsMainPageJson", data -> {
            JSONObject o = object(data);
            listener.onSuccess(
                    list(o.optJSONArray("slider"), i -> new imageItemWithName(i.optInt("id"), i.optString("name"), 0, "", i.optString("pic_name"))),
                    list(o.optJSONArray("stickers"), ELEMENTS_PACK),
                    list(o.optJSONArray("profile_frames"), ELEMENTS_PACK),
                    list(o.optJSONArray("story_frames"), ELEMENTS_PACK),
                    list(o.optJSONArray("articles"), ARTICLE));
        }, listener::onFailed, listener::onNoInternetConnection);
    }

    public static void parsAparatMoviesJson(Context context, final OnGetAparatMovies listener) {
        // Here data itself is the array, unlike the paged endpoints, where it sits under items.
        call(context, "parsAparatMoviesJson", data -> listener.onSuccess(list(data, APARAT_VIDEO)), listener::onFailed, listener::onNoInternetConnection);
    }

    // ------------------------------------------------------------------ articles, videos, work samples

    public static void getArticleCategories(Context context, OnGetCategories listener) {
        callForCategories(context, "getArticleCategories", listener);
    }

    public static void getArticlesPagination(Context context, int page, int perPage, String categoryId, final OnGetArticlesPagination listener) {
        call(context, "getArticlesPagination", data -> {
            JSONObject o = object(data);
            // total_pages is 0 when absent.
            listener.onSuccess(o.optInt("total_pages"), list(o.optJSONArray("items"), ARTICLE));
        }, listener::onFailed, listener::onNoInternetConnection, "page", page, "per_page", perPage, "category_id", categoryId);
    }

    public static void getHarkAparat(Context context, final OnGetHarkAparat listener) {
        call(context, "getHarkAparat", data -> listener.onSuccess(list(data, APARAT_VIDEO)), listener::onFailed, listener::onNoInternetConnection);
    }

    public static void getWorkSamlesCategories(Context context, OnGetCategories listener) {
        callForCategories(context, "getWorkSamlesCategories", listener);
    }

    public static void getWorkSamles(Context context, String categoryId, final OnGetWorkSamples listener) {
        call(context, "getWorkSamles", data -> listener.onSuccess(list(data, o -> new workSample(o.optString("id"), o.optString("title"), o.optString("img")))),
                listener::onFailed, listener::onNoInternetConnection, "category_id", categoryId);
    }

    public static void getWorkSamlesDetails(Context context, String id, OnGetJsonObject listener) {
        callForObject(context, "getWorkSamlesDetails", listener, "id", id);
    }

    // ------------------------------------------------------------------ stickers, frames, effects, fonts

    public static void getWhatsAppStickersCategories(Context context, String groupId, OnGetCategories listener) {
        callForCategories(context, "getWhatsAppStickersCategories", listener, "group_id", groupId);
    }

    public static void getWhatsAppStickersGetAll(Context context, String categoryId, String order, OnGetWhatsAppStickers listener) {
        callForStickers(context, "getWhatsAppStickersGetAll", listener, "category_id", categoryId, "order", order);
    }

    public static void getWhatsAppStickersSearch(Context context, String search, OnGetWhatsAppStickers listener) {
        callForStickers(context, "getWhatsAppStickersSearch", listener, "search", search);
    }

    public static void getElementDetails(Context context, String id, final OnGetElementDetails listener) {
        call(context, "getElementDetails", data -> {
            JSONObject o = object(data);
            // The remaining details are plain strings, empty text when absent.
            listener.onSuccess(list(o.optJSONArray("elements"), i -> new Element(i.optString("name"), i.optString("url"))),
                    o.optString("name"), o.optString("desc"), o.optString("size_type"), o.optString("type"), o.optString("image"), o.optString("font_url"));
        }, listener::onFailed, listener::onNoInternetConnection, "id", id);
    }

    public static void getElementSearch(Context context, String category, int page, int perPage, String search, final OnGetMoreElementPagination listener) {
        call(context, "getElementSearch", data -> {
            JSONObject o = object(data);
            listener.onSuccess(o.optInt("total_pages"), list(o.optJSONArray("items"), ELEMENTS_PACK));
        }, listener::onFailed, listener::onNoInternetConnection, "category", category, "page", page, "per_page", perPage, "search", search);
    }

    /**
     * A plain GET of url written to dirPath/fileName; the folder is made when missing.
     */
    public static void downloadFile(Context context, final String url, final String dirPath, final String fileName, final DownloadListener listener) {
        // Runs on the same pool as the API calls, but sends no token and no body.
        executor.execute(() -> {
            ANError error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                // A status of 400 or more becomes an ANError carrying the code and the error body,
                // and no file is written.
                if (code >= 400) {
                    error = new ANError(code + " " + readText(connection.getErrorStream()));
                } else {
                    // mkdirs returns false when the folder already exists; a folder that really
                    // cannot be made shows up as an IOException from FileOutputStream.
                    new File(dirPath).mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(dirPath, fileName));
                    // copy closes the input stream; the output stream is closed here.
                    copy(in, out);
                    out.close();
                }
                connection.disconnect();
            } catch (IOException e) {
                // Network and file errors both end as an ANError holding the exception text.
                error = new ANError(String.valueOf(e));
            }
            final ANError result = error;
            // Exactly one of the two listener methods runs, on the main thread.
            mainHandler.post(() -> {
                if (result == null) listener.onDownloadComplete();
                else listener.onError(result);
            });
        });
    }

    // ------------------------------------------------------------------ support tickets

    public static void getAllTicket(Context context, final OnGetAllTicket listener) {
        call(context, "getAllTicket", data -> listener.onSuccess(list(data, o -> new SupportTicket(o.optString("id"), o.optString("title"), o.optString("status"),
                o.optString("status_fa"), o.optString("updated"), o.optString("sender"), o.optString("local_date")))), listener::onFailed, listener::onNoInternetConnection);
    }

    public static void ticketGetContacts(Context context, final OnGetTicketContacts listener) {
        call(context, "ticketGetContacts", data -> listener.onSuccess(list(data, o -> new TicketRecipient(o.optInt("code"), o.optString("str_desc")))),
                listener::onFailed, listener::onNoInternetConnection);
    }

    public static void setNewSupportTicket(Context context, String title, String content, int contact, OnGetJsonObject listener) {
        callForObject(context, "setNewSupportTicket", listener, "title", title, "content", content, "contact", contact);
    }

    public static void getTicketDetails(Context context, String ticketId, OnGetJsonObject listener) {
        callForObject(context, "getTicketDetails", listener, "ticket_id", ticketId);
    }

    public static void setTicketReplay(Context context, String ticketId, String content, OnGetJsonObject listener) {
        callForObject(context, "setTicketReplay", listener, "ticket_id", ticketId, "content", content);
    }

    // ------------------------------------------------------------------ dedicated design orders

    public static void getOrderPage_One(Context context, final OnGetOrderCategories listener) {
        // min_price is read as a long and the others as ints; missing numbers become 0.
        call(context, "getOrderPage_One", data -> listener.onSuccess(list(data, o -> new OrderCategory(o.optInt("id"), o.optString("title"),
                o.optLong("min_price"), o.optInt("delivery_time"), o.optInt("available_edits")))), listener::onFailed, listener::onNoInternetConnection);
    }

    public static void setOrderPage_One(Context context, JSONObject category, final OnSetOrderCategories listener) {
        // The later order pages do not take this track id as a parameter: setOrderPage_Two and
        // setOrderPage_Three read it from pref last_track_id.
        call(context, "setOrderPage_One", data -> listener.onSuccess(object(data).getString("track_id")),
                listener::onFailed, listener::onNoInternetConnection, fields(category));
    }

    public static void getOrderPage_Two(Context context, String trackId, final OnGetOrderFormItems listener) {
        call(context, "getOrderPage_Two", data -> listener.onSuccess(formItems(array(data))),
                listener::onFailed, listener::onNoInternetConnection, "track_id", trackId);
    }

    /**
     * The answers carry no track id, so the one of the order being made (pref last_track_id) is sent
     * with them.
     */
    public static void setOrderPage_Two(Context context, JSONObject answers, OnRotinCallBack listener) {
        // answers goes as a single field whose value is the object's JSON text.
        callForNothing(context, "setOrderPage_Two", listener, "track_id", MySharedPref.getSharedPrefString(context, "last_track_id"), "answers", answers);
    }

    /**
     * The options arrive as checkbox rows: text = title, placeHolder = description, otherInfo = price,
     * saved = "1"/"0".
     */
    public static void getOrderPage_three(Context context, String trackId, final OnGetOrderFormOptions listener) {
        call(context, "getOrderPage_three", data -> {
            JSONObject o = object(data);
            // Each option becomes a checkbox row. Its price is read as a long and kept as text,
            // e.g. 25000 gives "25000", and a missing price gives "0".
            List<FormItem> items = list(o.optJSONArray("options"), i -> new FormItem(i.optString("key"), "checkbox", i.optBoolean("required"),
                    i.optString("title"), i.optString("description"), String.valueOf(i.optLong("price")), i.optString("saved"), true));
            listener.onSuccess(items, o.optInt("max_offers"), o.optLong("offer_price"), o.optString("offer_key"), o.optString("offer_saved"));
        }, listener::onFailed, listener::onNoInternetConnection, "track_id", trackId);
    }

    public static void setOrderPage_Three(Context context, JSONObject answers, final OnSetOrderPageThree listener) {
        // getString throws when order_id is absent, so such an answer reaches onFailed.
        call(context, "setOrderPage_Three", data -> listener.onSuccess(object(data).getString("order_id")), listener::onFailed, listener::onNoInternetConnection,
                "track_id", MySharedPref.getSharedPrefString(context, "last_track_id"), "answers", answers);
    }

    public static void getOrders(Context context, final OnGetOrders listener) {
        // id is read as a long and the status and time values as ints; missing numbers are 0.
        call(context, "getOrders", data -> listener.onSuccess(list(data, o -> new TrackOrder(o.optLong("id"), o.optString("status_fa"), o.optString("status_en"),
                o.optInt("status_id"), o.optInt("changed_time"), o.optString("zip_file"), o.optString("jpg_file")))), listener::onFailed, listener::onNoInternetConnection);
    }

    public static void setOrderReleaseMoney(Context context, String orderId, OnGetJsonObject listener) {
        callForObject(context, "setOrderReleaseMoney", listener, "order_id", orderId);
    }

    public static void getOrderDetails(Context context, String orderId, OnGetJsonObject listener) {
        callForObject(context, "getOrderDetails", listener, "order_id", orderId);
    }

    public static void setOfferWinner(Context context, String offerId, OnGetJsonObject listener) {
        callForObject(context, "setOfferWinner", listener, "offer_id", offerId);
    }

    public static void setOfferRate(Context context, String offerId, int rate, OnGetJsonObject listener) {
        callForObject(context, "setOfferRate", listener, "offer_id", offerId, "rate", rate);
    }

    public static void setOfferFinish(Context context, String offerId, int rate, OnGetJsonObject listener) {
        callForObject(context, "setOfferFinish", listener, "offer_id", offerId, "rate", rate);
    }

    /**
     * The order details' form_items as editable rows (no network).
     */
    public static List<FormItem> parseFormFromRejected(Context context, JSONArray formItems) throws JSONException {
        // Uses the same conversion as getOrderPage_Two, so a rejected order is edited with the
        // same rows. It throws on a field that lacks key, data or type.
        return formItems(formItems);
    }

    public static void setOrderUpdate(Context context, String orderId, JSONObject answers, OnGetJsonObject listener) {
        callForObject(context, "setOrderUpdate", listener, "order_id", orderId, "answers", answers);
    }

    public static void setCancelOrder(Context context, String orderId, OnGetJsonObject listener) {
        callForObject(context, "setCancelOrder", listener, "order_id", orderId);
    }

    public static void setOrderChangePacket(Context context, String orderId, String packageId, OnGetJsonObject listener) {
        callForObject(context, "setOrderChangePacket", listener, "order_id", orderId, "package_id", packageId);
    }

    public static void setOffTokenCode(Context context, String code, String factorId, OnRotinCallBack listener) {
        callForNothing(context, "setOffTokenCode", listener, "code", code, "factor_id", factorId);
    }

    public static void setFactorPurchase(Context context, String gateway, String factorId, OnGetJsonObject listener) {
        callForObject(context, "setFactorPurchase", listener, "gateway", gateway, "factor_id", factorId);
    }

    public static void setOrderTicket(Context context, String orderId, String content, OnGetJsonObject listener) {
        callForObject(context, "setOrderTicket", listener, "order_id", orderId, "content", content);
    }

    // ------------------------------------------------------------------ shared shapes

    private static void callForObject(Context context, String endpoint, final OnGetJsonObject listener, Object... fields) {
        // object(data) gives an empty object when data is missing or is an array, so onSuccess
        // never gets null.
        call(context, endpoint, data -> listener.onSuccess(object(data)), listener::onFailed, listener::onNoInternetConnection, fields);
    }

    private static void callForNothing(Context context, String endpoint, final OnRotinCallBack listener, Object... fields) {
        // data is ignored; the status in the answer alone decides success.
        call(context, endpoint, data -> listener.onSuccess(), listener::onFailed, listener::onNoInternetConnection, fields);
    }

    private static void callForCategories(Context context, String endpoint, final OnGetCategories listener, Object... fields) {
        call(context, endpoint, data -> listener.onSuccess(list(data, CATEGORY)), listener::onFailed, listener::onNoInternetConnection, fields);
    }

    private static void callForStickers(Context context, String endpoint, final OnGetWhatsAppStickers listener, Object... fields) {
        call(context, endpoint, data -> {
            JSONObject o = object(data);
            // page and total_pages are 0 when absent.
            listener.onSuccess(list(o.optJSONArray("items"), ELEMENTS_PACK), o.optInt("page"), o.optInt("total_pages"));
        }, listener::onFailed, listener::onNoInternetConnection, fields);
    }

    /**
     * Server form fields as adapter rows: a title row per field, a helpText row when the field has
     * help, then the field itself (one checkbox row per option, sharing the field key), and a final
     * "btn" row that submits. Rows with key "" are not sent back.
     */
    private static List<FormItem> formItems(JSONArray fields) throws JSONException {
        List<FormItem> items = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            // getJSONObject and getString throw when data, key or type is missing, which ends the
            // whole conversion.
            JSONObject data = field.getJSONObject("data");
            String key = field.getString("key");
            String type = data.getString("type");
            boolean required = data.optBoolean("required");
            // Every field starts with its title row, even when the title is empty.
            items.add(new FormItem("", "title", false, data.optString("title"), "", "", "", false));
            if (!data.optString("help").isEmpty())
                items.add(new FormItem("", "helpText", false, data.optString("help"), "", "", "", false));
            if (type.equals("checkbox")) {
                JSONObject options = data.getJSONObject("options");
                // saved is an array of chosen option keys, and its JSON text is searched for each
                // quoted key. For example, saved ["a","bc"] marks option "bc" but not "b". A
                // missing array becomes the text null, which matches no quoted key.
                String saved = String.valueOf(field.optJSONArray("saved"));
                for (Iterator<String> it = options.keys(); it.hasNext(); ) {
                    String option = it.next();
                    boolean checked = saved.contains(JSONObject.quote(option));
                    // Each option gets its own row under the field key: the label in text, the
                    // option key in otherInfo, and the key again in saved when it is checked.
                    items.add(new FormItem(key, "checkbox", required, options.getString(option), "", option, checked ? option : "", checked));
                }
            } else {
                String saved = field.optString("saved");
                // otherInfo depends on type: the options JSON text for select (get throws when
                // options are missing), the allowed formats for upload, and the help text
                // otherwise.
                String otherInfo = type.equals("select") ? data.get("options").toString() : type.equals("upload") ? data.optString("formats") : data.optString("help");
                // Type text is renamed editText, and other types pass through unchanged. A row
                // counts as filled when saved is not empty.
                items.add(new FormItem(key, type.equals("text") ? "editText" : type, required, data.optString("title"), data.optString("place"), otherInfo, saved, !saved.isEmpty()));
            }
        }
        // Always added last, so a form with no fields still gets a submit row.
        items.add(new FormItem("", "btn", false, "ثبت", "", "", "", false));
        return items;
    }

    // ------------------------------------------------------------------ HTTP and JSON helpers

    /**
     * The server's address: the server_url setting, by default the string resource of that name.
     */
    private static String serverUrl(Context context) {
        String url = MySharedPref.getSharedPrefString(context, "server_url");
        // Endpoints are appended directly, so the address is expected to end with a slash.
        return url.isEmpty() ? context.getString(R.string.server_url) : url;
    }

    /**
     * Posts the fields (name, value, name, value, ...) to server_url + endpoint, with the sign-in
     * token when there is one. A File value makes it a multipart upload.
     */
    private static void call(Context context, String endpoint, final OnData onData, final OnFail onFail, final Runnable onNoInternet, final Object... fields) {
        // The address and token are read before queuing, so a request uses the values current when
        // it was made.
        final String url = serverUrl(context) + endpoint;
        final String token = MySharedPref.getSharedPrefString(context, "access_token");
        executor.execute(() -> {
            // nanoTime gives each request a different boundary; the boundary is used only for
            // multipart bodies.
            String boundary = "----HarkBoundary" + System.nanoTime();
            byte[] body;
            try {
                body = encode(fields, boundary);
            } catch (IOException e) {
                // A file that cannot be read is reported through onFailed with code 0, not as a
                // lost connection.
                mainHandler.post(() -> onFail.onFailed(0, String.valueOf(e), GENERIC_ERROR));
                return;
            }
            int code;
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 s to connect and 60 s per read.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", hasFile(fields) ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded; charset=UTF-8");
                // With no saved token, the request is sent without an Authorization header.
                if (!token.isEmpty()) connection.setRequestProperty("Authorization", "Bearer " + token);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                code = connection.getResponseCode();
                // For status 400 and above the body comes from the error stream, so the server's
                // JSON message still reaches deliver.
                text = readText(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                connection.disconnect();
            } catch (IOException e) {
                // Every I/O failure in the exchange, timeouts included, is reported as no
                // internet, and the HTTP status is not checked.
                mainHandler.post(onNoInternet);
                return;
            }
            final int status = code;
            final String answer = text;
            // Parsing and every listener call happen on the main thread, after the connection is
            // closed.
            mainHandler.post(() -> deliver(status, answer, onData, onFail));
        });
    }

    private static void deliver(int code, String text, OnData onData, OnFail onFail) {
        try {
            JSONObject answer = new JSONObject(text);
            // A missing or false status counts as failure whatever the HTTP code, and an answer
            // with status true succeeds even with an error code.
            if (!answer.optBoolean("status")) {
                String message = answer.optString("message");
                onFail.onFailed(code, answer.optString("error"), message.isEmpty() ? GENERIC_ERROR : message);
                return;
            }
            // data may be an object, an array, another value or absent; the success step's helpers
            // turn wrong shapes into empty ones.
            onData.onData(answer.opt("data"));
        } catch (JSONException e) {
            // Catches a body that is not JSON, such as empty text, as well as a JSONException
            // thrown by the success step.
            onFail.onFailed(code, String.valueOf(e), GENERIC_ERROR);
        }
    }

    private static boolean hasFile(Object[] fields) {
        for (Object field : fields) if (field instanceof File) return true;
        return false;
    }

    private static byte[] encode(Object[] fields, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean multipart = hasFile(fields);
        // Names and values are read in pairs. A trailing name with no value is dropped, e.g. three
        // items send only the first pair.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            String name = String.valueOf(fields[i]);
            Object value = fields[i + 1];
            if (multipart) {
                // Each part is a boundary line, then Content-Disposition with the name (for a
                // file, also its file name and a generic binary type), then a blank line and the
                // content.
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                        + (value instanceof File ? "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                if (value instanceof File) {
                    InputStream in = new FileInputStream((File) value);
                    copy(in, out);
                } else {
                    // Non-file values are sent as text; a null value becomes the text null here,
                    // unlike the urlencoded branch.
                    out.write(String.valueOf(value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                // '&' goes between pairs and never before the first one.
                if (out.size() > 0) out.write('&');
                // Name and value are URL-encoded as UTF-8, e.g. name "a b" with value "x&y" gives
                // a+b=x%26y.
                out.write((URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8")).getBytes("UTF-8"));
            }
        }
        // The closing boundary, with its trailing dashes, ends the multipart body.
        if (multipart) out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * A JSON object's keys and values as form fields (nested arrays and objects as their JSON text).
     */
    private static Object[] fields(JSONObject object) {
        List<Object> fields = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            fields.add(key);
            // opt keeps the raw value; a JSONObject.NULL value is later sent as the text null.
            fields.add(object.opt(key));
        }
        return fields.toArray();
    }

    private static JSONObject object(Object data) {
        // A wrong shape or null becomes an empty object, so optX reads give defaults instead of
        // throwing.
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    private static JSONArray array(Object data) {
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    private static <T> List<T> list(Object data, ItemParser<T> parser) throws JSONException {
        JSONArray array = array(data);
        List<T> items = new ArrayList<>();
        // getJSONObject throws when an element is not an object, which fails the whole call
        // through deliver.
        for (int i = 0; i < array.length(); i++) items.add(parser.parse(array.getJSONObject(i)));
        return items;
    }

    private static String readText(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body. That reads as empty text,
        // which deliver then reports with GENERIC_ERROR.
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops at the end of the stream and closes the input, but leaves the output open for the
        // caller.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
    }
}
