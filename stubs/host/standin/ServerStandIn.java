// Stand-in for the app's server (the real one cannot be had): a small HTTP server on 127.0.0.1 (a free port,
// see base(); the tests and the start command point the app's server_url setting at it)
// that answers every call Api makes (POST /<endpoint>, form fields, answer {"status","message","data"}).
// Its state is seeded from stubs/data/seed.json and changes on each call; files are served under /files/.
// Sign-in is a plain stand-in (a code is made per phone number, see codeFor), and so is the payment
// gateway: the page /pay/<id> answers unpaid (it credits, extends and settles nothing) and sends the
// browser on to hark://paymentresult with status=failed. Only test code sets it to paid (gatewayPays).
// Units: wallet, plans and payments in rial; order prices, factors and off codes in toman (as the app shows
// them); setCharge/setWithDrawal amounts are the toman the user typed.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Runs one HTTP server per JVM on a free loopback port and answers each request inside a lock on
 * the class, so the shared JSON state, the upload map and httpCode are touched by one request at a
 * time. Before answering, handle reloads the seed file whenever reset has set a new generation. It
 * then routes /files/ and /pay/ paths to their helpers and sends any other path to call by its
 * name. call finds the user through the Bearer token, answers 401 to a non-public endpoint when no
 * user is found, and 404 to an unknown name; a thrown exception gives 500.
 */
public class ServerStandIn {

    // Kept in system properties (plain strings) so that every class loader of this JVM (Robolectric's
    // sandbox and the start command) sees the one running server, its sign-in codes and resets.
    private static final String RUNNING = "standin.running", BASE = "standin.base", PAYS = "standin.gateway.pays", GENERATION = "standin.generation", CODE = "standin.code.";
    private static final List<String> STATUSES = Arrays.asList("payment", "pending", "rejected", "active", "design", "rating", "winner", "file", "finish", "canceled");
    private static final List<String> PUBLIC = Arrays.asList("authenticationPhoneNumber", "authenticationVerificationPhoneNumber",
            "parsMainPageJson", "parsAparatMoviesJson", "getArticleCategories", "getArticlesPagination", "getHarkAparat",
            "getWorkSamlesCategories", "getWorkSamles", "getWorkSamlesDetails", "getWhatsAppStickersCategories",
            "getWhatsAppStickersGetAll", "getWhatsAppStickersSearch", "getElementDetails", "getElementSearch", "getOrderPage_One");
    private static final String[] PACK = {"id", "name", "text_one", "text_two", "photo"};

    private static HttpServer server;
    private static JsonObject st;
    private static String loadedGeneration;
    private static int httpCode;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void start() {
        System.clearProperty(PAYS);
        if (System.getProperty(RUNNING) != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ServerStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ServerStandIn::handle);
        server.start();
        System.setProperty(BASE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty(RUNNING, "true");
    }

    /** The server's address, for the app's server_url setting. */
    public static String base() {
        return System.getProperty(BASE);
    }

    /** The sign-in code made for this phone number, or null when none was asked for. */
    public static String codeFor(String mobile) {
        return System.getProperty(CODE + mobile.trim());
    }

    /** Puts the seed state back (the running server reloads it before its next answer). */
    public static void reset() {
        System.setProperty(GENERATION, "" + System.nanoTime());
    }

    /** For tests alone: whether the payment page settles what it is asked to pay (unpaid by default). */
    public static void gatewayPays(boolean pays) {
        if (pays) System.setProperty(PAYS, "true");
        else System.clearProperty(PAYS);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (ServerStandIn.class) {
                String gen = System.getProperty(GENERATION, "");
                if (st == null || !gen.equals(loadedGeneration)) {
                    st = JsonParser.parseString(new String(Files.readAllBytes(dataFile("seed.json").toPath()), StandardCharsets.UTF_8).replace("http://127.0.0.1:8087/", base())).getAsJsonObject();
                    uploads.clear();
                    loadedGeneration = gen;
                }
                if (path.startsWith("/files/")) {
                    serveFile(ex, path.substring("/files/".length()));
                } else if (path.startsWith("/pay/")) {
                    payPage(ex, path.substring("/pay/".length()));
                } else {
                    Map<String, String> p = new HashMap<>();
                    parseForm(ex.getRequestURI().getRawQuery(), p);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/form-data")) {
                        parseMultipart(body, type, p);
                    } else {
                        parseForm(new String(body, StandardCharsets.UTF_8), p);
                    }
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                    httpCode = 200;
                    JsonObject answer = call(path.substring(1), p, token);
                    send(ex, httpCode, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", new Gson().toJson(fail("خطای سرور")).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject call(String endpoint, Map<String, String> p, String token) {
        JsonObject users = st.getAsJsonObject("users"), tokens = st.getAsJsonObject("tokens");
        String mobile = tokens.has(token) ? tokens.get(token).getAsString() : "";
        JsonObject u = users.getAsJsonObject(mobile);
        if (u == null && !PUBLIC.contains(endpoint)) {
            httpCode = 401;
            return fail("لطفا ابتدا وارد حساب کاربری خود شوید");
        }
        JsonObject profile = u == null ? null : u.getAsJsonObject("profile");
        JsonObject d = new JsonObject(), o, f;
        JsonObject[] of;
        JsonArray list;
        String s;
        long n;
        switch (endpoint) {
            // ---------------- sign-in and profile
            case "authenticationPhoneNumber":
                s = arg(p, "mobile");
                if (!s.matches("09[0-9]{9}")) return fail("شماره موبایل وارد شده معتبر نمی‌باشد");
                String code = "" + (10000 + random.nextInt(90000));
                System.setProperty(CODE + s, code);
                System.out.println("ServerStandIn: sign-in code for " + s + " is " + code);
                return ok("کد تایید برای شما ارسال شد", null);
            case "authenticationVerificationPhoneNumber":
                s = arg(p, "mobile");
                if (arg(p, "code").isEmpty() || !arg(p, "code").equals(codeFor(s))) return fail("کد وارد شده صحیح نمی‌باشد");
                if (!users.has(s)) {
                    o = st.getAsJsonObject("new_user").deepCopy();
                    o.getAsJsonObject("profile").addProperty("login", s);
                    users.add(s, o);
                }
                String t = "tok-" + Long.toHexString(random.nextLong());
                tokens.addProperty(t, s);
                d.addProperty("access_token", t);
                return ok("خوش آمدید", d);
            case "getMyProfile":
                return ok("", profile);
            case "setMyProfile":
                for (String k : new String[]{"fname", "lname", "email", "sheba", "card", "owner"}) {
                    if (p.containsKey(k)) profile.addProperty(k, arg(p, k));
                }
                return ok("اطلاعات شما ذخیره شد", null);
            case "setMyProfileAvatar":
                if (arg(p, "avatar").isEmpty()) return fail("تصویری انتخاب نشده است");
                profile.addProperty("avatar", arg(p, "avatar"));
                return ok("تصویر پروفایل ذخیره شد", null);
            case "uploadFile":
                if (!arg(p, "file").startsWith(base() + "files/uploads/")) return fail("فایلی ارسال نشد");
                d.addProperty("file_url", arg(p, "file"));
                return ok("فایل بارگذاری شد", d);

            // ---------------- wallet, dashboard, plans
            case "getWalletList":
                d.add("items", reversed(arr(u, "wallet")));
                d.addProperty("balance", "" + u.get("balance").getAsLong());
                d.addProperty("min_withdrawal", str(st, "min_withdrawal"));
                return ok("", d);
            case "setWithDrawal":
                n = num(arg(p, "amount")) * 10;
                if (n <= 0) return fail("مبلغ وارد شده معتبر نیست");
                if (u.get("balance").getAsLong() <= num(str(st, "min_withdrawal"))) return fail("مقدار موجودی شما از حداقل وجه قابل برداشت کمتر است");
                if (n > u.get("balance").getAsLong()) return fail("مبلغ درخواستی از موجودی شما بیشتر است");
                walletRow(u, "-", n, "برداشت", "درخواست واریز به حساب " + str(profile, "sheba"));
                return ok("درخواست برداشت ثبت شد", null);
            case "setCharge":
                n = num(arg(p, "amount")) * 10;
                if (n <= 0) return fail("مبلغ وارد شده معتبر نیست");
                return payUrl(payment(mobile, "charge", n, "parsian", "شارژ کیف پول"));
            case "setPlans":
                o = find(arr(st, "plans"), "id", arg(p, "plan_id"));
                if (o == null) return fail("اشتراک انتخاب شده یافت نشد");
                f = payment(mobile, "plan", o.get("price").getAsLong(), arg(p, "gateway"), "خرید اشتراک " + str(o, "name"));
                f.addProperty("plan_id", str(o, "id"));
                return payUrl(f);
            case "getDashboard":
                int orders = 0, done = 0, open = 0;
                for (JsonElement e : arr(u, "orders")) {
                    if (!str(e.getAsJsonObject(), "status_en").equals("draft")) orders++;
                    if (str(e.getAsJsonObject(), "status_en").equals("finish")) done++;
                }
                for (JsonElement e : arr(u, "tickets")) if (!str(e.getAsJsonObject(), "status").equals("3")) open++;
                list = new JsonArray();
                list.add(review(orders, "سفارش ثبت شده"));
                list.add(review(done, "سفارش تکمیل شده"));
                list.add(review(open, "تیکت باز"));
                list.add(review(u.get("balance").getAsLong() / 10, "موجودی کیف پول (تومان)"));
                d.add("review_slider", list);
                list = new JsonArray();
                for (JsonElement e : reversed(arr(st, "payments"))) {
                    o = e.getAsJsonObject();
                    if (!str(o, "mobile").equals(mobile)) continue;
                    f = pick(o, "id", "date");
                    boolean paid = o.get("paid").getAsBoolean();
                    f.addProperty("price", str(o, "amount"));
                    f.addProperty("status", paid ? "موفق" : "ناموفق");
                    f.addProperty("tracking_code", paid ? "TRK" + str(o, "id") : "");
                    list.add(f);
                }
                d.add("transactions", list);
                d.add("financial_balances", pickAll(reversed(arr(u, "wallet")), "id", "date", "price", "sign", "description"));
                return ok("", d);

            // ---------------- home and content
            case "parsMainPageJson":
                d.add("slider", arr(st, "slider"));
                // The app's ConstantVar ids: STICKER "101", FRAME_PROFILE "102", FRAME_STORY "103".
                d.add("stickers", packs("101", ""));
                d.add("profile_frames", packs("102", ""));
                d.add("story_frames", packs("103", ""));
                list = new JsonArray();
                for (int i = 0; i < 5 && i < arr(st, "articles").size(); i++) list.add(arr(st, "articles").get(i));
                d.add("articles", list);
                return ok("", d);
            case "parsAparatMoviesJson":
            case "getHarkAparat":
                return ok("", arr(st, "aparat"));
            case "getArticleCategories":
                return ok("", arr(st, "article_categories"));
            case "getArticlesPagination":
                return ok("", page(where(arr(st, "articles"), "category_id", arg(p, "category_id")), (int) num(arg(p, "page")), (int) num(arg(p, "per_page"))));
            case "getWorkSamlesCategories":
                return ok("", arr(st, "work_sample_categories"));
            case "getWorkSamles":
                return ok("", pickAll(where(arr(st, "work_samples"), "category_id", arg(p, "category_id")), "id", "title", "img"));
            case "getWorkSamlesDetails":
                o = find(arr(st, "work_samples"), "id", arg(p, "id"));
                return o == null ? fail("نمونه کار یافت نشد") : ok("", o);
            case "getWhatsAppStickersCategories":
                return ok("", pickAll(where(arr(st, "whatsapp_categories"), "group_id", arg(p, "group_id")), "id", "name"));
            case "getWhatsAppStickersGetAll":
            case "getWhatsAppStickersSearch":
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : arr(st, "packs")) {
                    o = e.getAsJsonObject();
                    if (str(o, "whatsapp_category").isEmpty()) continue;
                    if (endpoint.equals("getWhatsAppStickersSearch") ? contains(o, arg(p, "search"), "name", "text_one")
                            : str(o, "whatsapp_category").equals(arg(p, "category_id"))) found.add(o);
                }
                if (arg(p, "order").equals("date")) found.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
                else found.sort((x, y) -> Long.compare(num(str(y, "views")), num(str(x, "views"))));
                list = new JsonArray();
                for (JsonObject e : found) list.add(pick(e, PACK));
                return ok("", page(list, (int) num(arg(p, "page")), (int) num(arg(p, "per_page"))));
            case "getElementDetails":
                o = find(arr(st, "packs"), "id", arg(p, "id"));
                return o == null ? fail("بسته مورد نظر یافت نشد") : ok("", pick(o, "id", "name", "desc", "size_type", "type", "image", "font_url", "elements"));
            case "getElementSearch":
                return ok("", page(packs(arg(p, "category"), arg(p, "search")), (int) num(arg(p, "page")), (int) num(arg(p, "per_page"))));

            // ---------------- support tickets
            case "getAllTicket":
                return ok("", pickAll(reversed(arr(u, "tickets")), "id", "title", "status", "status_fa", "updated", "sender", "local_date"));
            case "ticketGetContacts":
                return ok("", arr(st, "ticket_contacts"));
            case "setNewSupportTicket":
                if (arg(p, "title").isEmpty()) return fail("ورود موضوع تیکت لازم میباشد");
                if (arg(p, "content").isEmpty()) return fail("ورود متن تیکت لازم میباشد");
                o = message(u, arg(p, "content"));
                o.addProperty("id", newId());
                o.addProperty("title", arg(p, "title"));
                o.addProperty("status", "0");
                o.addProperty("status_fa", "جدید");
                o.addProperty("updated", jalali(new Date(), false));
                if (p.containsKey("contact")) o.addProperty("contact", num(arg(p, "contact")));
                o.add("replies", new JsonArray());
                arr(u, "tickets").add(o);
                return ok("تیکت شما با موفقیت ثبت شد", o);
            case "getTicketDetails":
                o = find(arr(u, "tickets"), "id", arg(p, "ticket_id"));
                return o == null ? fail("تیکت یافت نشد") : ok("", o);
            case "setTicketReplay":
                o = find(arr(u, "tickets"), "id", arg(p, "ticket_id"));
                if (o == null) return fail("تیکت یافت نشد");
                if (arg(p, "content").isEmpty()) return fail("متن پاسخ خالی است");
                arr(o, "replies").add(message(u, arg(p, "content")));
                o.addProperty("status", "1");
                o.addProperty("status_fa", "در انتظار پاسخ");
                o.addProperty("updated", jalali(new Date(), false));
                return ok("پاسخ شما ثبت شد", o);

            // ---------------- design orders
            case "getOrderPage_One":
                return ok("", pickAll(arr(st, "order_categories"), "id", "title", "min_price", "delivery_time", "available_edits"));
            case "setOrderPage_One":
                f = find(arr(st, "order_categories"), "id", arg(p, "cat_id"));
                if (f == null) return fail("دسته بندی انتخاب شده یافت نشد");
                o = new JsonObject();
                s = newId();
                o.addProperty("id", s);
                o.addProperty("track_id", s);
                o.add("cat_id", f.get("id"));
                o.addProperty("status_en", "draft");
                o.addProperty("date", jalali(new Date(), false));
                o.addProperty("changed_time", 0);
                o.add("edits_left", f.get("available_edits"));
                o.add("form", f.get("form").deepCopy());
                o.add("options", f.get("options").deepCopy());
                o.addProperty("offer_count", "");
                o.addProperty("maximum_offers", 0);
                o.addProperty("paid_amount", 0);
                o.addProperty("reject_reason", "");
                for (String k : new String[]{"offers", "pending_factors", "tickets"}) o.add(k, new JsonArray());
                o.addProperty("zip_file", "");
                o.addProperty("jpg_file", "");
                arr(u, "orders").add(o);
                d.addProperty("track_id", s);
                return ok("", d);
            case "getOrderPage_Two":
                o = find(arr(u, "orders"), "track_id", arg(p, "track_id"));
                return o == null ? fail("سفارش یافت نشد") : ok("", o.get("form"));
            case "setOrderPage_Two":
                o = find(arr(u, "orders"), "track_id", arg(p, "track_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "draft", "payment")) return fail("این سفارش دیگر قابل ویرایش نیست");
                s = answer(o, arg(p, "answers"));
                return s != null ? fail(s) : ok("اطلاعات سفارش ذخیره شد", null);
            case "getOrderPage_three":
                o = find(arr(u, "orders"), "track_id", arg(p, "track_id"));
                if (o == null) return fail("سفارش یافت نشد");
                f = category(o);
                d.add("options", o.get("options"));
                d.add("max_offers", f.get("max_offers"));
                d.add("offer_price", f.get("offer_price"));
                d.add("offer_key", f.get("offer_key"));
                d.add("offer_saved", o.get("offer_count"));
                return ok("", d);
            case "setOrderPage_Three":
                o = find(arr(u, "orders"), "track_id", arg(p, "track_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "draft", "payment")) return fail("این سفارش دیگر قابل ویرایش نیست");
                JsonObject a = json(arg(p, "answers"));
                if (a == null) return fail("اطلاعات ارسالی معتبر نیست");
                f = category(o);
                n = 0;
                for (JsonElement e : arr(o, "options")) {
                    JsonObject opt = e.getAsJsonObject();
                    boolean on = opt.get("required").getAsBoolean() || str(a, str(opt, "key")).equals("1");
                    opt.addProperty("saved", on ? "1" : "0");
                    if (on) n += opt.get("price").getAsLong();
                }
                int offers = (int) Math.max(2, Math.min(f.get("max_offers").getAsInt(), num(str(a, str(f, "offer_key")))));
                n += f.get("offer_price").getAsLong() * (offers - 2);
                o.addProperty("offer_count", "" + offers);
                o.addProperty("maximum_offers", offers);
                for (JsonElement e : new ArrayList<>(asList(arr(o, "pending_factors")))) {
                    if (str(e.getAsJsonObject(), "kind").equals("order")) arr(o, "pending_factors").remove(e);
                }
                arr(o, "pending_factors").add(factor(o, n, "order", 0));
                o.addProperty("status_en", "payment");
                d.addProperty("order_id", str(o, "id"));
                return ok("سفارش ثبت شد", d);
            case "getOrders":
                list = new JsonArray();
                for (JsonElement e : reversed(arr(u, "orders"))) {
                    o = e.getAsJsonObject();
                    if (is(o, "draft")) continue;
                    f = pick(o, "status_en", "changed_time", "zip_file", "jpg_file");
                    f.addProperty("id", num(str(o, "id")));
                    f.addProperty("status_fa", statusFa(o));
                    f.addProperty("status_id", STATUSES.indexOf(str(o, "status_en")) + 1);
                    list.add(f);
                }
                return ok("", list);
            case "getOrderDetails":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                return o == null ? fail("سفارش یافت نشد") : ok("", details(u, o));
            case "setOfferWinner":
                of = offer(u, arg(p, "offer_id"));
                if (of == null) return fail("طرح مورد نظر یافت نشد");
                if (!is(of[0], "design")) return fail("در این مرحله امکان انتخاب طرح برنده نیست");
                of[1].addProperty("winner", true);
                return ok("طرح برنده انتخاب شد", change(u, of[0], "rating"));
            case "setOfferRate":
                of = offer(u, arg(p, "offer_id"));
                n = num(arg(p, "rate"));
                if (of == null) return fail("طرح مورد نظر یافت نشد");
                if (!is(of[0], "rating")) return fail("در این مرحله امکان امتیازدهی نیست");
                if (n < 1 || n > 5) return fail("امتیاز باید بین ۱ تا ۵ باشد");
                of[1].addProperty("user_rate", n);
                boolean all = true;
                for (JsonElement e : arr(of[0], "offers")) all &= e.getAsJsonObject().get("user_rate").getAsInt() > 0;
                return ok("امتیاز شما ثبت شد", all ? change(u, of[0], "winner") : details(u, of[0]));
            case "setOfferFinish":
                of = offer(u, arg(p, "offer_id"));
                n = num(arg(p, "rate"));
                if (of == null) return fail("طرح مورد نظر یافت نشد");
                if (!is(of[0], "winner") || !of[1].get("winner").getAsBoolean()) return fail("در این مرحله امکان تایید نهایی نیست");
                if (n < 1 || n > 5) return fail("امتیاز باید بین ۱ تا ۵ باشد");
                of[1].addProperty("final_rate", n);
                // The stand-in's designer hands over the original files at once.
                of[1].add("final_files", new JsonArray());
                arr(of[1], "final_files").add(base() + "files/orders/final.jpg");
                of[0].addProperty("zip_file", base() + "files/orders/final.zip");
                of[0].addProperty("jpg_file", base() + "files/orders/final.jpg");
                return ok("تایید نهایی ثبت شد", change(u, of[0], "file"));
            case "setOrderUpdate":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "rejected")) return fail("این سفارش قابل ویرایش نیست");
                s = answer(o, arg(p, "answers"));
                if (s != null) return fail(s);
                o.addProperty("reject_reason", "");
                return ok("سفارش برای بررسی دوباره ارسال شد", change(u, o, "pending"));
            case "setCancelOrder":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "pending", "active", "design")) return fail("در این مرحله امکان لغو سفارش نیست");
                // 5% of the price for each received offer goes to its designer, the rest back to the wallet.
                n = o.get("paid_amount").getAsLong() * Math.max(0, 100 - 5 * arr(o, "offers").size()) / 100;
                if (n > 0) walletRow(u, "+", n * 10, "بازگشت وجه", "بازگشت وجه سفارش #" + str(o, "id"));
                return ok("سفارش لغو شد", change(u, o, "canceled"));
            case "setOrderReleaseMoney":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "file")) return fail("در این مرحله امکان آزادسازی وجه نیست");
                if (str(o, "zip_file").isEmpty() || str(o, "jpg_file").isEmpty()) return fail("طراح فایل نهایی را بارگذاری نکرده است");
                return ok("وجه با موفقیت آزاد شد", change(u, o, "finish"));
            case "setOrderChangePacket":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (!is(o, "winner")) return fail("در این مرحله امکان خرید تغییرات نیست");
                f = find(arr(category(o), "edit_packs"), "id", arg(p, "package_id"));
                if (f == null) return fail("بسته تغییرات یافت نشد");
                JsonObject factor = factor(o, f.get("price").getAsLong(), "edits", f.get("edits").getAsInt());
                arr(o, "pending_factors").add(factor);
                factor = factor.deepCopy();
                factor.addProperty("user_balance", u.get("balance").getAsLong() / 10);
                return ok("فاکتور تغییرات صادر شد", factor);
            case "setOffTokenCode":
                of = factor(u, arg(p, "factor_id"));
                if (of == null) return fail("فاکتور یافت نشد");
                o = null;
                for (JsonElement e : arr(st, "off_codes")) {
                    if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(arg(p, "code"))) o = e.getAsJsonObject();
                }
                if (o == null) return fail("کد تخفیف وارد شده معتبر نیست");
                long main = of[1].get("main_amount").getAsLong();
                n = o.has("percent") ? main * o.get("percent").getAsLong() / 100 : Math.min(main, o.get("amount").getAsLong());
                of[1].addProperty("pay_amount", main - n);
                f = new JsonObject();
                f.addProperty("code", str(o, "code"));
                f.addProperty("amount", n);
                of[1].add("discounts", new JsonArray());
                arr(of[1], "discounts").add(f);
                return ok("کد تخفیف اعمال شد", null);
            case "setFactorPurchase":
                of = factor(u, arg(p, "factor_id"));
                if (of == null) return fail("فاکتور یافت نشد");
                n = of[1].get("pay_amount").getAsLong() * 10;
                s = arg(p, "gateway");
                if (!s.equals("wallet") && !s.equals("parsian") && !s.equals("asan")) return fail("روش پرداخت معتبر نیست");
                if (s.equals("wallet") && u.get("balance").getAsLong() < n) return fail("کیف پول شما موجودی کافی ندارد");
                f = payment(mobile, "factor", n, s, "پرداخت سفارش #" + str(of[0], "id"));
                f.addProperty("factor_id", str(of[1], "id"));
                f.addProperty("order_id", str(of[0], "id"));
                if (s.equals("wallet")) {
                    walletRow(u, "-", n, "پرداخت فاکتور", "پرداخت سفارش #" + str(of[0], "id"));
                    settle(f);
                }
                return payUrl(f);
            case "setOrderTicket":
                o = find(arr(u, "orders"), "id", arg(p, "order_id"));
                if (o == null) return fail("سفارش یافت نشد");
                if (arg(p, "content").isEmpty()) return fail("متن پیام خالی است");
                arr(o, "tickets").add(message(u, arg(p, "content")));
                return ok("پیام شما ارسال شد", details(u, o));
        }
        httpCode = 404;
        return fail("درخواست نامعتبر است");
    }

    // ------------------------------------------------------------------ payment page

    private static void payPage(HttpExchange ex, String id) throws IOException {
        JsonObject pay = find(arr(st, "payments"), "id", id);
        if (pay == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such payment".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!pay.get("paid").getAsBoolean() && Boolean.getBoolean(PAYS)) settle(pay);
        boolean paid = pay.get("paid").getAsBoolean();
        String location = "hark://paymentresult?status=" + (paid ? "ok" : "failed") + "&type=" + str(pay, "kind") + "&id=" + id;
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/html; charset=utf-8", ("<html><body>" + (paid ? "پرداخت انجام شد." : "پرداخت انجام نشد.") + " <a href=\"" + location + "\">بازگشت به برنامه</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Marks the payment paid and does what was paid for. */
    private static void settle(JsonObject pay) {
        pay.addProperty("paid", true);
        JsonObject u = st.getAsJsonObject("users").getAsJsonObject(str(pay, "mobile"));
        if (u == null) return;
        switch (str(pay, "kind")) {
            case "charge":
                walletRow(u, "+", pay.get("amount").getAsLong(), "شارژ کیف پول", "شارژ از درگاه بانکی");
                break;
            case "plan":
                JsonObject plan = find(arr(st, "plans"), "id", str(pay, "plan_id"));
                JsonObject profile = u.getAsJsonObject("profile");
                long from = System.currentTimeMillis();
                try {
                    from = Math.max(from, format().parse(str(profile, "expire")).getTime());
                } catch (Exception ignored) {
                }
                profile.addProperty("plan", str(plan, "name"));
                profile.addProperty("expire", format().format(new Date(from + plan.get("days").getAsLong() * 24 * 60 * 60 * 1000)));
                break;
            case "factor":
                JsonObject[] of = factor(u, str(pay, "factor_id"));
                if (of == null) break;
                arr(of[0], "pending_factors").remove(of[1]);
                if (str(of[1], "kind").equals("edits")) {
                    of[0].addProperty("edits_left", of[0].get("edits_left").getAsInt() + of[1].get("edits").getAsInt());
                } else {
                    of[0].addProperty("paid_amount", of[1].get("pay_amount").getAsLong());
                    change(u, of[0], "pending");
                }
                break;
        }
    }

    private static JsonObject payment(String mobile, String kind, long rial, String gateway, String description) {
        JsonObject pay = new JsonObject();
        pay.addProperty("id", newId());
        pay.addProperty("mobile", mobile);
        pay.addProperty("kind", kind);
        pay.addProperty("amount", rial);
        pay.addProperty("gateway", gateway);
        pay.addProperty("paid", false);
        pay.addProperty("date", jalali(new Date(), false));
        pay.addProperty("description", description);
        arr(st, "payments").add(pay);
        return pay;
    }

    private static JsonObject payUrl(JsonObject pay) {
        JsonObject d = new JsonObject();
        d.addProperty("payment_url", base() + "pay/" + str(pay, "id"));
        return ok("", d);
    }

    // ------------------------------------------------------------------ state helpers

    private static void walletRow(JsonObject u, String sign, long rial, String type, String description) {
        u.addProperty("balance", u.get("balance").getAsLong() + (sign.equals("+") ? rial : -rial));
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        row.addProperty("type_fa", type);
        row.addProperty("price", "" + rial);
        row.addProperty("description", description);
        row.addProperty("date", jalali(new Date(), false));
        row.addProperty("sign", sign);
        arr(u, "wallet").add(row);
    }

    private static JsonObject review(long number, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("number", "" + number);
        o.addProperty("text_info", text);
        return o;
    }

    private static JsonObject message(JsonObject u, String content) {
        JsonObject profile = u.getAsJsonObject("profile");
        String name = (str(profile, "fname") + " " + str(profile, "lname")).trim();
        JsonObject o = new JsonObject();
        o.addProperty("sender", name.isEmpty() ? str(profile, "login") : name);
        o.addProperty("content", content);
        o.addProperty("date", format().format(new Date()));
        o.addProperty("local_date", jalali(new Date(), true));
        return o;
    }

    private static JsonArray packs(String category, String search) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(st, "packs")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "category").equals(category) && contains(o, search, "name", "text_one", "text_two")) list.add(pick(o, PACK));
        }
        return list;
    }

    private static JsonObject category(JsonObject order) {
        return find(arr(st, "order_categories"), "id", str(order, "cat_id"));
    }

    private static boolean is(JsonObject order, String... statuses) {
        return Arrays.asList(statuses).contains(str(order, "status_en"));
    }

    private static String statusFa(JsonObject order) {
        return str(st.getAsJsonObject("status_fa"), str(order, "status_en"));
    }

    private static JsonObject change(JsonObject u, JsonObject order, String status) {
        order.addProperty("status_en", status);
        order.addProperty("changed_time", order.get("changed_time").getAsInt() + 1);
        return details(u, order);
    }

    private static JsonObject factor(JsonObject order, long toman, String kind, int edits) {
        JsonObject f = new JsonObject();
        f.addProperty("id", newId());
        f.addProperty("track_id", str(order, "track_id"));
        f.addProperty("main_amount", toman);
        f.addProperty("pay_amount", toman);
        f.add("discounts", new JsonArray());
        f.addProperty("kind", kind);
        f.addProperty("edits", edits);
        return f;
    }

    /** {order, factor} for a pending factor id of this user, or null. */
    private static JsonObject[] factor(JsonObject u, String id) {
        for (JsonElement e : arr(u, "orders")) {
            JsonObject f = find(arr(e.getAsJsonObject(), "pending_factors"), "id", id);
            if (f != null) return new JsonObject[]{e.getAsJsonObject(), f};
        }
        return null;
    }

    /** {order, offer} for an offer id of this user, or null. */
    private static JsonObject[] offer(JsonObject u, String id) {
        for (JsonElement e : arr(u, "orders")) {
            JsonObject f = find(arr(e.getAsJsonObject(), "offers"), "id", id);
            if (f != null) return new JsonObject[]{e.getAsJsonObject(), f};
        }
        return null;
    }

    /** The order details the app reads (the winner only, once there is one to work with). */
    private static JsonObject details(JsonObject u, JsonObject o) {
        JsonObject d = pick(o, "id", "track_id", "status_en", "date", "edits_left", "reject_reason", "maximum_offers", "tickets", "zip_file", "jpg_file");
        d.addProperty("status_fa", statusFa(o));
        d.addProperty("status_id", STATUSES.indexOf(str(o, "status_en")) + 1);
        d.add("form_items", o.get("form"));
        d.addProperty("received_offers", arr(o, "offers").size());
        JsonArray offers = new JsonArray();
        for (JsonElement e : arr(o, "offers")) {
            if (!is(o, "winner", "file", "finish") || e.getAsJsonObject().get("winner").getAsBoolean()) offers.add(e);
        }
        d.add("offers", offers);
        d.add("edit_packs", pickAll(arr(category(o), "edit_packs"), "id", "title", "edits", "price"));
        long balance = u.get("balance").getAsLong() / 10;
        JsonArray factors = new JsonArray();
        for (JsonElement e : arr(o, "pending_factors")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("user_balance", balance);
            factors.add(f);
        }
        d.add("pending_factors", factors);
        d.addProperty("user_balance", balance);
        return d;
    }

    /** Stores the answers of a form into its fields; a message when a required field is left empty. */
    private static String answer(JsonObject order, String text) {
        JsonObject a = json(text);
        if (a == null) return "اطلاعات ارسالی معتبر نیست";
        for (JsonElement e : arr(order, "form")) {
            JsonObject field = e.getAsJsonObject(), data = field.getAsJsonObject("data");
            String key = str(field, "key");
            JsonElement v = a.get(key);
            if (str(data, "type").equals("checkbox")) {
                JsonArray saved = new JsonArray();
                if (v != null && v.isJsonArray()) saved = v.getAsJsonArray();
                else if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) saved.add(v.getAsString());
                field.add("saved", saved);
            } else if (v != null && !v.isJsonNull()) {
                field.addProperty("saved", v.isJsonPrimitive() ? v.getAsString().trim() : v.toString());
            }
            boolean empty = field.get("saved").isJsonArray() ? field.getAsJsonArray("saved").size() == 0 : str(field, "saved").isEmpty();
            if (data.get("required").getAsBoolean() && empty) return "لطفا «" + str(data, "title") + "» را کامل کنید";
        }
        return null;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    private static String arg(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (o == null) return new JsonArray();
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonElement> asList(JsonArray a) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e);
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray where(JsonArray a, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : a) if (str(e.getAsJsonObject(), field).equals(value)) list.add(e);
        return list;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private static JsonArray pickAll(JsonArray a, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonElement e : a) list.add(pick(e.getAsJsonObject(), keys));
        return list;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray list = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) list.add(a.get(i));
        return list;
    }

    private static boolean contains(JsonObject o, String search, String... fields) {
        if (search.isEmpty()) return true;
        for (String f : fields) {
            if (str(o, f).toLowerCase().contains(search.toLowerCase())) return true;
        }
        return false;
    }

    /** One page of a list (pages start at 1) with the page count. */
    private static JsonObject page(JsonArray all, int page, int perPage) {
        if (perPage <= 0) perPage = 10;
        if (page <= 0) page = 1;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total_pages", Math.max(1, (all.size() + perPage - 1) / perPage));
        o.addProperty("page", page);
        o.add("items", items);
        return o;
    }

    private static String newId() {
        long n = st.get("next_id").getAsLong();
        st.addProperty("next_id", n + 1);
        return "" + n;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** The date in the Persian (Jalali) calendar, "yyyy/MM/dd" and optionally " HH:mm". */
    private static String jalali(Date date, boolean withTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.US, "%d/%02d/%02d", jy, jm, jd) + (withTime ? new SimpleDateFormat(" HH:mm", Locale.US).format(date) : "");
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static File dataFile(String name) {
        return new File(System.getProperty("user.dir"), "stubs/data/" + name);
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("uploads/")) {
            data = uploads.get(name.substring("uploads/".length()));
        } else if (!name.contains("..")) {
            File f = dataFile("files/" + name);
            if (f.isFile()) data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".zip") ? "application/zip" : n.endsWith(".ttf") ? "font/ttf"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go into p; a file part is kept as an upload and its URL put into p under the part's name. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headStart = at + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                String stored = newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(stored, value);
                p.put(name, base() + "files/uploads/" + stored);
            } else if (name != null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }
}
