/*
 * Routes the cashier, card list, balance withdraw and balance recharge flows to H5 pages when
 * native screens are degraded. The is...Degraded checks ask DegradeConfig.INSTANCE whether a
 * scene's config key calls for H5. The open and downgrade methods build a URL from
 * CashierUrlProvider.getBaseUrl() plus a scene path. They pass it, with the context and host info
 * from ActionInfo, to the H5 service looked up through CJPayServiceManager, and most then log an
 * event through GaltaNorCallBackCenter. The only state kept is the shared instance.
 */
package app.cashier.downgrade;

import android.content.Context;
import android.util.Base64;

import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.settings.bean.DegradeResultBean;

import app.ui.animation.CashierUrlProvider;
import i.h.h.c.a.degrade.DegradeConfig;
import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;

import java.util.Map;

import org.json.JSONObject;

public class CashierDowngrade {

    /**
     * Created eagerly when the class loads. The field is public and not final, so getInstance
     * returns whatever was last assigned here.
     */
    public static CashierDowngrade instance = new CashierDowngrade();

    public static CashierDowngrade getInstance() {
        return instance;
    }

    /**
     * Opens the H5 cash desk with the order and risk maps converted to JSON. It returns without
     * doing anything when info or its order map is null. A null risk map, or one whose conversion
     * throws, is sent as null risk info instead of stopping the flow.
     */
    public void downgradeToCashDesk(ActionInfo info) {
        if (info == null) {
            return;
        }
        Context context = info.getContext();
        Map<String, String> orderParams = info.getOrderInfo();
        Map<String, String> riskParams = info.getRiskInfo();
        String appId = info.appId;
        String merchantId = info.merchantId;
        if (orderParams == null) {
            return;
        }
        JSONObject orderInfo = new JSONObject(orderParams);
        JSONObject riskInfo = null;
        if (riskParams != null) {
            try {
                riskInfo = new JSONObject(riskParams);
            } catch (Exception e) {
            }
        }

        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5CashDesk(new H5ParamBuilder()
                    .setContext(context)
                    .setUrl(CashierUrlProvider.getBaseUrl() + "/cashdesk/bytepay")
                    .setOrderInfo(orderInfo)
                    .setRiskInfo(riskInfo)
                    .setScreenType(0)
                    .setCashDeskScene("0")
                    .setHostInfo(ActionInfo.getHostInfo(info)));
        }
        // Runs whether or not the H5 service was found, so the event is logged even when no page
        // was opened.
        trackDowngradeEvent("wallet_cashier_downgrade_h5", appId, merchantId);

    }

    /**
     * Opens the offline cash desk page, sending the offline return map as the order info and no
     * risk info. Unlike the downgrade methods, it logs no event.
     */
    public void openOfflineCashDesk(ActionInfo info, Map<String, String> offlineReturnInfo) {
        if (offlineReturnInfo == null || info == null) {
            return;
        }
        JSONObject offlineInfo = new JSONObject(offlineReturnInfo);

        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5CashDesk(new H5ParamBuilder()
                    .setContext(info.getContext())
                    .setUrl(CashierUrlProvider.getBaseUrl() + "/cashdesk_offline")
                    .setOrderInfo(offlineInfo)
                    .setScreenType(0)
                    .setCashDeskScene("0")
                    .setHostInfo(ActionInfo.getHostInfo(info)));
        }

    }

    /**
     * Builds the log parameters from the app and merchant ids through CashierUrlProvider and sends
     * them under the given event name.
     */
    public void trackDowngradeEvent(String eventName, String appId, String merchantId) {

        JSONObject params = CashierUrlProvider.getLogParams(appId, merchantId);
        GaltaNorCallBackCenter.getInstance().onEvent(eventName, params);
    }

    /**
     * Passes merchantId before appId to resolveDegrade, the reverse of this method's parameter
     * order. Every is...Degraded check below does the same and differs only in the config key.
     */
    public boolean isCashDeskDegraded(String appId, String merchantId) {
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        return degradeConfig.resolveDegrade(merchantId, appId, degradeConfig.getPayUseH5Key()).isNeedDegrade;
    }

    public void openCardsPage(ActionInfo info) {
        if (info == null) {
            return;
        }
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        // The ids put into the URL are taken from the resolved result rather than from info.
        DegradeResultBean resultBean = degradeConfig.resolveDegrade(info.merchantId, info.appId, degradeConfig.getCardListUseH5Key());
        // Values are appended without URL encoding. With base B, app id a1 and merchant id m1, the
        // URL is B/usercenter/cards?app_id=a1&merchant_id=m1&tp_aid= followed by
        // ActionInfo.TP_AID.
        StringBuilder url = new StringBuilder(CashierUrlProvider.getBaseUrl() + "/usercenter/cards?")
                .append("app_id=")
                .append(resultBean.appId)
                .append("&merchant_id=")
                .append(resultBean.merchantId)
                .append("&tp_aid=")
                .append(ActionInfo.TP_AID);
        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(info.getContext())
                    .setUrl(url.toString())
                    .setHostInfo(ActionInfo.getHostInfo(info)));
        }
    }

    public boolean isOfflineDegraded(String appId, String merchantId) {
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        return degradeConfig.resolveDegrade(merchantId, appId, degradeConfig.getBdpayUseH5Key()).isNeedDegrade;
    }

    /**
     * Opens the balance withdraw H5 page with is_downgrade=true in the query. The query carries
     * risk info and the ids from the withdraw degrade result. It then logs the withdraw downgrade
     * event using the ids from info, not from the result.
     */
    public void downgradeWithdraw(ActionInfo info) {
        if (info == null) {
            return;
        }

        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        DegradeResultBean resultBean = degradeConfig.resolveDegrade(info.merchantId, info.appId, degradeConfig.getBalanceWithdrawUseH5Key());
        StringBuilder stringBuilder = new StringBuilder(CashierUrlProvider.getBaseUrl())
                .append("/cashdesk_withdraw?");
        //风控参数
        stringBuilder.append("risk_info=");
        // Adds business_id 25 to the risk map, serialises the map as JSON and appends it Base64
        // encoded with NO_WRAP, so no line break lands in the URL. If getRiskInfo returns null or
        // any step throws, the exception is caught and risk_info is left empty, so the page still
        // opens.
        try {
            Map<String, String> riskInfo = info.getRiskInfo();
            riskInfo.put("business_id", "25");
            String riskContent = new JSONObject(riskInfo).toString();
            stringBuilder.append(Base64.encodeToString(riskContent.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            stringBuilder.append("");
        }

        stringBuilder.append("&payment_type=balancewithdraw&app_id=")
                .append(resultBean.appId)
                .append("&product_code=withdraw&")
                .append("merchant_id=")
                .append(resultBean.merchantId)
                .append("&is_downgrade=")
                .append("true");

        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(info.getContext())
                    .setUrl(stringBuilder.toString())
                    .setHostInfo(ActionInfo.getHostInfo(info)));
        }
        trackDowngradeEvent("wallet_tixian_downgrade_h5", info.appId, info.merchantId);
    }

    public boolean isCardsDegraded(String appId, String merchantId) {
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        return degradeConfig.resolveDegrade(merchantId, appId, degradeConfig.getCardListUseH5Key()).isNeedDegrade;
    }

    /**
     * Follows the same steps as downgradeWithdraw, but for balance recharge. It uses its own path,
     * business_id 31, tag=cash_recharge in place of the payment and product codes, and its own
     * event name.
     */
    public void downgradeRecharge(ActionInfo info) {
        if (info == null) {
            return;
        }

        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        DegradeResultBean resultBean = degradeConfig.resolveDegrade(info.merchantId, info.appId, degradeConfig.getBalanceRechargeUseH5Key());
        StringBuilder stringBuilder = new StringBuilder(CashierUrlProvider.getBaseUrl())
                .append("/cashdesk/balance_recharge?");

        stringBuilder.append("risk_info=");
        try {
            Map<String, String> riskInfo = info.getRiskInfo();
            riskInfo.put("business_id", "31");
            String riskContent = new JSONObject(riskInfo).toString();
            stringBuilder.append(Base64.encodeToString(riskContent.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            stringBuilder.append("");
        }

        stringBuilder.append("&app_id=")
                .append(resultBean.appId)
                .append("&tag=cash_recharge&")
                .append("merchant_id=")
                .append(resultBean.merchantId)
                .append("&is_downgrade=")
                .append("true");

        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(info.getContext())
                    .setUrl(stringBuilder.toString())
                    .setHostInfo(ActionInfo.getHostInfo(info)));
        }
        trackDowngradeEvent("wallet_change_cashie_downgrade_h5", info.appId, info.merchantId);
    }

    public boolean isWithdrawDegraded(String appId, String merchantId) {
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        return degradeConfig.resolveDegrade(merchantId, appId, degradeConfig.getBalanceWithdrawUseH5Key()).isNeedDegrade;
    }

    public boolean isRechargeDegraded(String appId, String merchantId) {
        DegradeConfig degradeConfig = DegradeConfig.INSTANCE;
        return degradeConfig.resolveDegrade(merchantId, appId, degradeConfig.getBalanceRechargeUseH5Key()).isNeedDegrade;
    }

}
