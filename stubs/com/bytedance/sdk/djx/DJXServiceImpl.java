// Stand-in for the short-drama content SDK's service (com.bytedance.sdk.djx): the catalogue from
// stubs/data/djx/dramas.json (setting "djx.data"; empty when missing), and in memory this user's
// history, favourites, likes, unlocked episodes, login and orders. Purchases go to the pay SDK it
// hosts (see handOn).
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alralin.empay.EMPaySdk;
import com.alralin.empay.callback.IEMPayCallback;
import com.alralin.empay.model.EMOrder;
import com.bytedance.sdk.djx.model.DJXCombo;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXOrder;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXProtocol;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.model.DJXVip;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves every request from the catalogue, read once in the constructor, and from in-memory maps
 * guarded by the instance lock. Each callback is posted to the main thread, except purchase
 * results, which arrive on whatever thread the pay SDK calls back on. Lists pass through view,
 * which lays this user's history and favourites over a copy of each entry, and then through slice,
 * which uses 1-based pages and returns the whole list when count is 0 or less. Login checks an
 * HMAC-SHA256 sign string locally, and pay, the order and drama queries and VIP status all need
 * that login.
 */
final class DJXServiceImpl implements IDJXService {
    private static final String TAG = "DJXSdk";
    private static final int PAY_PAGE_SIZE = 20;
    private static final long SIGN_MAX_AGE_S = 300;

    /** A catalogue entry: a drama plus its recommendation weight. */
    static final class Entry extends DJXDrama {
        int hot;
    }

    static final class Catalogue {
        List<String> categories = new ArrayList<>();
        List<Entry> dramas = new ArrayList<>();
        List<DJXCombo> combos = new ArrayList<>();
        List<DJXProtocol> protocols = new ArrayList<>();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final boolean debug;
    private final Catalogue catalogue;
    /** drama id -> last episode shown, least recent first. */
    private final LinkedHashMap<Long, Integer> history = new LinkedHashMap<>();
    /** drama id -> time favoured (ms), least recent first. */
    private final LinkedHashMap<Long, Long> favors = new LinkedHashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<Long, Set<Integer>> unlocked = new HashMap<>();
    private final Set<String> usedNonces = new HashSet<>();
    private final List<DJXOrder> orders = new ArrayList<>();
    private DJXUser user;

    DJXServiceImpl(Context context, boolean debug) {
        this.debug = debug;
        Catalogue read = null;
        File file = new File(System.getProperty("djx.data", "stubs/data/djx/dramas.json"));
        if (file.isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                read = new Gson().fromJson(r, Catalogue.class);
            } catch (Exception e) {
                Log.w(TAG, "catalogue " + file + " unreadable", e);
            }
        }
        catalogue = read != null ? read : new Catalogue();
        if (catalogue.categories.isEmpty()) {
            for (Entry e : catalogue.dramas) {
                if (e.type != null && !catalogue.categories.contains(e.type)) catalogue.categories.add(e.type);
            }
        }
    }

    int catalogueSize() { return catalogue.dramas.size(); }

    // ---- catalogue ----

    @Override
    public synchronized void requestAllDrama(int page, int count, boolean asc, IDJXDramaCallback callback) {
        log("requestAllDrama " + page + "," + count);
        List<Entry> list = new ArrayList<>(catalogue.dramas);
        Comparator<Entry> byId = (a, b) -> Long.compare(a.id, b.id);
        Collections.sort(list, asc ? byId : byId.reversed());
        deliver(callback, list, page, count);
    }

    @Override
    public synchronized void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback) {
        log("requestAllDramaByRecommend " + page + "," + count);
        deliver(callback, recommended(), page, count);
    }

    @Override
    public synchronized void requestDramaByCategory(String category, int page, int count, IDJXDramaCallback callback) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : catalogue.dramas) if (e.type != null && e.type.equals(category)) list.add(e);
        deliver(callback, list, page, count);
    }

    @Override
    public synchronized void requestDramaCategoryList(IDJXDramaCategoryCallback callback) {
        List<String> list = new ArrayList<>(catalogue.categories);
        main.post(() -> callback.onSuccess(list));
    }

    @Override
    public synchronized void searchDrama(String query, boolean fuzzy, int page, int count, IDJXDramaCallback callback) {
        log("searchDrama " + query);
        String q = query == null ? "" : query.trim();
        if (q.isEmpty()) {
            main.post(() -> callback.onError(-2, "empty query"));
            return;
        }
        List<Entry> list = new ArrayList<>();
        for (Entry e : catalogue.dramas) {
            boolean hit = fuzzy ? contains(e.title, q) || contains(e.desc, q) || contains(e.type, q) : q.equals(e.title);
            if (hit) list.add(e);
        }
        deliver(callback, list, page, count);
    }

    /** Catalogue by weight "hot", highest first; the infinite scroll of the detail widget follows it. */
    synchronized List<Entry> recommended() {
        List<Entry> list = new ArrayList<>(catalogue.dramas);
        Collections.sort(list, (a, b) -> a.hot != b.hot ? Integer.compare(b.hot, a.hot) : Long.compare(a.id, b.id));
        return list;
    }

    synchronized Entry find(long id) {
        for (Entry e : catalogue.dramas) if (e.id == id) return e;
        return null;
    }

    // ---- history, favourites, likes ----

    synchronized void recordHistory(long id, int index) {
        history.remove(id);
        history.put(id, index);
    }

    @Override
    public synchronized void getDramaHistory(int page, int count, IDJXDramaCallback callback) {
        deliver(callback, recentFirst(history.keySet()), page, count);
    }

    @Override
    public synchronized void clearDramaHistory(IDJXDramaCallback callback) {
        history.clear();
        deliver(callback, new ArrayList<>(), 1, 0);
    }

    @Override
    public synchronized void favorDrama(long dramaId, boolean favor, IDJXCallback<Object> callback) {
        if (find(dramaId) == null) {
            main.post(() -> callback.onError(-3, "drama " + dramaId + " not found"));
            return;
        }
        favors.remove(dramaId);
        if (favor) favors.put(dramaId, System.currentTimeMillis());
        main.post(() -> callback.onSuccess(favor, null));
    }

    @Override
    public synchronized void getFavorList(int page, int count, IDJXDramaCallback callback) {
        deliver(callback, recentFirst(favors.keySet()), page, count);
    }

    @Override
    public synchronized void likeEpisode(long dramaId, int index, boolean like, IDJXCallback<Object> callback) {
        Entry e = find(dramaId);
        if (e == null || index < 1 || index > e.total) {
            main.post(() -> callback.onError(-3, "episode " + dramaId + "/" + index + " not found"));
            return;
        }
        if (like) likes.add(dramaId + ":" + index); else likes.remove(dramaId + ":" + index);
        main.post(() -> callback.onSuccess(like, null));
    }

    synchronized boolean isLiked(long dramaId, int index) { return likes.contains(dramaId + ":" + index); }

    synchronized boolean isFavor(long dramaId) { return favors.containsKey(dramaId); }

    // ---- episode locks ----

    synchronized boolean isLocked(long dramaId, int index, int freeSet) {
        Set<Integer> open = unlocked.get(dramaId);
        return index > freeSet && (open == null || !open.contains(index));
    }

    /** Unlocks count episodes from index on (not past the last one); answers the last unlocked. */
    synchronized int unlock(long dramaId, int index, int count, int total) {
        Set<Integer> open = unlocked.get(dramaId);
        if (open == null) unlocked.put(dramaId, open = new HashSet<>());
        int last = Math.min(total, index + Math.max(count, 1) - 1);
        for (int i = index; i <= last; i++) open.add(i);
        return last;
    }

    synchronized List<IDJXDramaListener.DJXEpisodeStatus> statuses(long dramaId, int total, int freeSet) {
        List<IDJXDramaListener.DJXEpisodeStatus> list = new ArrayList<>();
        for (int i = 1; i <= total; i++) list.add(new IDJXDramaListener.DJXEpisodeStatus(i, isLocked(dramaId, i, freeSet)));
        return list;
    }

    @Override
    public synchronized void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<Object> callback) {
        Entry e = find(dramaId);
        if (e == null) {
            main.post(() -> callback.onError(-3, "drama " + dramaId + " not found"));
            return;
        }
        List<DJXEpisodeStatus> list = new ArrayList<>(statuses(dramaId, e.total, freeSet));
        main.post(() -> callback.onSuccess(list, null));
    }

    // ---- login ----

    @Override
    public String getSignString(String secureKey, String nonce, long timestamp, Map<String, String> params) {
        TreeMap<String, String> all = new TreeMap<>(params);
        all.put("nonce", nonce);
        all.put("timestamp", String.valueOf(timestamp));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String canonical = sb.toString();
        return canonical + "&sign=" + hmac(secureKey, canonical);
    }

    /** Checks the string from getSignString against the site's key (setting "djx.secureKey"), its age and nonce. */
    @Override
    public synchronized void login(String signString, IDJXCallback<DJXUser> callback) {
        String error = null;
        int cut = signString == null ? -1 : signString.lastIndexOf("&sign=");
        Map<String, String> fields = new HashMap<>();
        if (cut < 0) {
            error = "malformed sign string";
        } else {
            for (String pair : signString.substring(0, cut).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            String key = System.getProperty("djx.secureKey", "YOUR_SECURE_KEY");
            String expected = hmac(key, signString.substring(0, cut));
            long ts = parseLong(fields.get("timestamp"));
            if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    signString.substring(cut + 6).getBytes(StandardCharsets.UTF_8))) error = "signature mismatch";
            else if (fields.get("ouid") == null || fields.get("ouid").isEmpty()) error = "no ouid";
            else if (Math.abs(System.currentTimeMillis() / 1000 - ts) > SIGN_MAX_AGE_S) error = "sign expired";
            else if (!usedNonces.add(fields.get("nonce"))) error = "nonce already used";
        }
        if (error != null) {
            String msg = error;
            main.post(() -> callback.onError(-4, msg));
            return;
        }
        DJXUser u = new DJXUser();
        u.ouid = fields.get("ouid");
        u.loginTime = System.currentTimeMillis();
        user = u;
        main.post(() -> callback.onSuccess(u, null));
    }

    @Override
    public synchronized boolean isLogin() { return user != null; }

    @Override
    public synchronized void logout(IDJXCallback<DJXUser> callback) {
        DJXUser u = user;
        user = null;
        if (u == null) main.post(() -> callback.onError(-4, "not logged in"));
        else main.post(() -> callback.onSuccess(u, null));
    }

    // ---- pay ----

    @Override
    public synchronized void pay(String orderParams, IDJXCallback<DJXOrder> callback) {
        if (user == null || orderParams == null || orderParams.trim().isEmpty()) {
            String msg = user == null ? "not logged in" : "empty order params";
            main.post(() -> callback.onError(-4, msg));
            return;
        }
        DJXOrder order = new DJXOrder();
        order.orderId = UUID.randomUUID().toString();
        order.ouid = user.ouid;
        order.orderParams = orderParams;
        order.dramaId = dramaIdOf(orderParams);
        order.createTime = System.currentTimeMillis();
        orders.add(order);
        handOn(order, callback);
    }

    /**
     * PAY HAND-OFF: the one place where a purchase is handed on, to the pay SDK this SDK hosts
     * (EMPaySdk, started by DJXSdk.init). The order turns PAID only when the pay SDK reports it paid.
     */
    private void handOn(DJXOrder order, IDJXCallback<DJXOrder> callback) {
        EMPaySdk.INSTANCE.pay(order.orderParams, new IEMPayCallback() {
            @Override
            public void onPaySuccess(EMOrder emOrder) {
                synchronized (DJXServiceImpl.this) {
                    order.status = DJXOrder.PAID;
                }
                callback.onSuccess(order, null);
            }

            @Override
            public void onPayError(int code, String msg, EMOrder emOrder) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public synchronized void getCombos(String dramaId, int type, IDJXCallback<List<DJXCombo>> callback) {
        List<DJXCombo> list = new ArrayList<>();
        for (DJXCombo c : catalogue.combos) if (type == 0 || c.type == type) list.add(c);
        main.post(() -> callback.onSuccess(list, null));
    }

    @Override
    public synchronized void queryPayDramas(int page, IDJXCallback<List<DJXDrama>> callback) {
        if (noUser(callback)) return;
        Set<Long> ids = new HashSet<>();
        for (DJXOrder o : myOrders()) if (DJXOrder.PAID.equals(o.status) && o.dramaId > 0) ids.add(o.dramaId);
        List<DJXDrama> list = new ArrayList<>();
        for (Entry e : catalogue.dramas) if (ids.contains(e.id)) list.add(view(e));
        main.post(() -> callback.onSuccess(slice(list, page, PAY_PAGE_SIZE), null));
    }

    @Override
    public synchronized void queryPayOrders(int page, IDJXCallback<List<DJXOrder>> callback) {
        if (noUser(callback)) return;
        List<DJXOrder> list = myOrders();
        Collections.reverse(list);
        main.post(() -> callback.onSuccess(slice(list, page, PAY_PAGE_SIZE), null));
    }

    @Override
    public synchronized void getPayProtocol(IDJXCallback<List<DJXProtocol>> callback) {
        List<DJXProtocol> list = new ArrayList<>(catalogue.protocols);
        main.post(() -> callback.onSuccess(list, null));
    }

    @Override
    public synchronized void queryPayVips(IDJXCallback<DJXVip> callback) {
        if (noUser(callback)) return;
        DJXVip vip = new DJXVip();
        for (DJXOrder o : myOrders()) if (DJXOrder.PAID.equals(o.status) && o.dramaId == 0) vip.isVip = true;
        main.post(() -> callback.onSuccess(vip, null));
    }

    // ---- helpers ----

    private boolean noUser(IDJXCallback<?> callback) {
        if (user != null) return false;
        main.post(() -> callback.onError(-4, "not logged in"));
        return true;
    }

    private List<DJXOrder> myOrders() {
        List<DJXOrder> list = new ArrayList<>();
        for (DJXOrder o : orders) if (o.ouid.equals(user.ouid)) list.add(o);
        return list;
    }

    private List<Entry> recentFirst(Set<Long> ids) {
        List<Entry> list = new ArrayList<>();
        for (Long id : ids) {
            Entry e = find(id);
            if (e != null) list.add(0, e);
        }
        return list;
    }

    /** The drama as this user sees it: cover URL, last episode, favourite. */
    synchronized DJXDrama view(Entry e) {
        DJXDrama d = e.copy();
        if (d.coverImage != null && !d.coverImage.contains("://")) {
            d.coverImage = System.getProperty("djx.example", "http://djx.example/") + d.coverImage;
        }
        Integer last = history.get(e.id);
        d.index = last != null ? last : 1;
        Long time = favors.get(e.id);
        d.isFavor = time != null;
        d.favoriteTime = time != null ? time : 0;
        d.favoriteCount = e.favoriteCount + (d.isFavor ? 1 : 0);
        return d;
    }

    private void deliver(IDJXDramaCallback callback, List<Entry> entries, int page, int count) {
        List<DJXDrama> all = new ArrayList<>();
        for (Entry e : entries) all.add(view(e));
        List<DJXDrama> part = slice(all, page, count);
        Map<String, Object> info = new HashMap<>();
        info.put("total", all.size());
        info.put("page", Math.max(page, 1));
        info.put("has_more", count > 0 && Math.max(page, 1) * count < all.size());
        main.post(() -> callback.onSuccess(part, info));
    }

    private static <T> List<T> slice(List<T> list, int page, int count) {
        if (count <= 0) return list;
        int from = (Math.max(page, 1) - 1) * count;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    private static boolean contains(String text, String q) { return text != null && text.contains(q); }

    private static long parseLong(String s) {
        try { return Long.parseLong(s); } catch (RuntimeException e) { return 0; }
    }

    private static long dramaIdOf(String orderParams) {
        try {
            JsonElement id = JsonParser.parseString(orderParams).getAsJsonObject().get("drama_id");
            return id == null ? 0 : id.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
