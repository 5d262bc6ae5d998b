// Stand-in for the short-drama content SDK's service (com.bytedance.sdk.djx): catalogue, categories,
// search, recommendations, history, favourites, likes, episode status, signed login and pay.
// Answers arrive on the main thread. Implemented by DJXServiceImpl.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXCombo;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXOrder;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXProtocol;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.model.DJXVip;

import java.util.List;
import java.util.Map;

public interface IDJXService {

    interface IDJXCallback<T> {
        void onSuccess(T data, DJXOthers others);

        void onError(int code, String msg);
    }

    interface IDJXDramaCallback {
        /** info: "total", "page", "has_more". */
        void onSuccess(List<DJXDrama> dramas, Map<String, Object> info);

        void onError(int code, String msg);
    }

    interface IDJXDramaCategoryCallback {
        void onSuccess(List<String> categories);

        void onError(int code, String msg);
    }

    // Paging everywhere: page is 1-based (0 counts as 1); count <= 0 means all.

    /** asc: by drama id ascending, else descending. */
    void requestAllDrama(int page, int count, boolean asc, IDJXDramaCallback callback);

    void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback);

    void requestDramaByCategory(String category, int page, int count, IDJXDramaCallback callback);

    void requestDramaCategoryList(IDJXDramaCategoryCallback callback);

    /** fuzzy: the query is found in title, description or category; else the title equals it. */
    void searchDrama(String query, boolean fuzzy, int page, int count, IDJXDramaCallback callback);

    void getDramaHistory(int page, int count, IDJXDramaCallback callback);

    void clearDramaHistory(IDJXDramaCallback callback);

    void favorDrama(long dramaId, boolean favor, IDJXCallback<Object> callback);

    void getFavorList(int page, int count, IDJXDramaCallback callback);

    void likeEpisode(long dramaId, int index, boolean like, IDJXCallback<Object> callback);

    /** Answers a List of DJXEpisodeStatus, one per episode. */
    void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<Object> callback);

    /** The signed login string for these params (e.g. "ouid"), signed with secureKey (HMAC-SHA256). */
    String getSignString(String secureKey, String nonce, long timestamp, Map<String, String> params);

    void login(String signString, IDJXCallback<DJXUser> callback);

    boolean isLogin();

    void logout(IDJXCallback<DJXUser> callback);

    /** Never pays here: the order is handed on and stays UNPAID (see DJXServiceImpl.handOn). */
    void pay(String orderParams, IDJXCallback<DJXOrder> callback);

    /** type: 1 VIP, 2 single drama, 0 all. */
    void getCombos(String dramaId, int type, IDJXCallback<List<DJXCombo>> callback);

    void queryPayDramas(int page, IDJXCallback<List<DJXDrama>> callback);

    void queryPayOrders(int page, IDJXCallback<List<DJXOrder>> callback);

    void getPayProtocol(IDJXCallback<List<DJXProtocol>> callback);

    void queryPayVips(IDJXCallback<DJXVip> callback);
}
