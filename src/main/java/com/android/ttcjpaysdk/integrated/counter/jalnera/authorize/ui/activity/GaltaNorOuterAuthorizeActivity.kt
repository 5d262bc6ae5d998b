/*
 * Runs an outer authorization screen as an MVP activity. initData looks up the outer pay service,
 * starts its loading, stores the injected bean's bindInfo on the callback center and asks the
 * presenter to query the authorize protocol. The presenter answers through
 * onFetchAuthProtocolSuccess or onAuthProtocolFail. A good answer builds the AuthorizeViewHolder
 * popup, whose confirm sends bindBytePay with the same bind_content map, and onBindBytepaySuccess
 * or onBindBytepayFail then finish, launch a redirect pay or show an error. notifyFinish sends
 * result code "1" on close or back, "0" on completion and "2" on a cancelled redirect or a
 * dismissed error dialog.
 */
package com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.ui.activity

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.framework.mvp.MvpBaseLoggerActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.IOuterPayService
import com.android.ttcjpaysdk.base.service.annotation.CJPayAutoWired
import com.android.ttcjpaysdk.base.service.annotation.CJPayRouter
import com.android.ttcjpaysdk.base.ui.data.GaltaNorButtonInfo
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindBytePayBean
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.alralin.empay.R
import jalnera.authorize.data.AuthorizeEventReporter
import jalnera.authorize.data.OuterAuthorizeModel
import jalnera.authorize.presenter.OuterAuthorizePresenter
import jalnera.authorize.view.OuterAuthorizeView
import cashier.mvp.BaseModel
import app.ui.animation.DisplayUtils
import app.model.CounterDataHolder
import cashier.dialog.DialogFactory
import pay.outer.authorize.AuthorizeViewHolder
import pay.core.GaltaNorCallBackCenter
import sdk.base.common.api.CJPayResourceUtils
import pay.core.JalneRaBean
import org.json.JSONObject

@CJPayRouter("/authorize/GaltaNorOuterAuthorizeActivity")
class GaltaNorOuterAuthorizeActivity : MvpBaseLoggerActivity<OuterAuthorizePresenter, AuthorizeEventReporter>(), OuterAuthorizeView {
    /**
     * Parent container handed to AuthorizeViewHolder when the popup is built.
     */
    private var rootView: RelativeLayout? = null
    /**
     * Set only after an OK protocol response, so the ?. calls in the bind callbacks and the dialog
     * path do nothing until then.
     */
    private var authorizePopupView: AuthorizeViewHolder? = null
    /**
     * Fetched in initData; loading, error dialogs and finish callbacks all go through it and are
     * skipped while it is null.
     */
    private var payService: IOuterPayService? = null

    /**
     * Filled by the router under the key "outer_pay_bean"; it supplies bindInfo, bizType (0 when
     * absent) and the bind_content parameter.
     */
    @field:CJPayAutoWired("outer_pay_bean")
    var jalneRaBean: JalneRaBean? = null

    override fun initActions() {

    }

    override fun initData() {
        // The service must be set before startLoading and before any presenter callback can use
        // it.
        payService = CJPayServiceManager.getInstance().getIService(IOuterPayService::class.java)
        payService?.startLoading(this)
        GaltaNorCallBackCenter.getInstance().bindInfo = jalneRaBean?.bindInfo
        fetchAuthProtocol()
    }

    override fun createModel(): BaseModel {
        return OuterAuthorizeModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_activity_outer_authorize_layout
    }

    override fun initViews() {
        findViewById<View>(R.id.cj_pay_single_fragment_activity_root_view)
        rootView = findViewById(R.id.cj_pay_outer_authorize_root)
    }

    override fun initStatusBar() {

    }

    override fun needFullScreen(): Boolean {
        return false
    }

    /**
     * Does nothing; the visible loading comes from payService.startLoading in initData.
     */
    override fun showLoading() {

    }

    override fun onAuthProtocolFail(errorCode: String?, errorMsg: String?) {
        // A missing message becomes an empty string; this path does not call notifyFinish.
        payService?.showSingleBtnErrorDialog(this, jalneRaBean?.bizType ?: 0, errorMsg ?: "")
        logger?.reportError("onFetchAuthProtocolFail", errorCode, errorMsg)
    }

    override fun onFetchAuthProtocolSuccess(bean: GaltaNorBindAuthorizeBean?) {
        // A null bean or a bean that is not OK takes the else branch and hides loading with false
        // flags.
        if (bean?.isResponseOK() == true) {
            payService?.hideLoading(this, true, null, true)
            authorizePopupView = AuthorizeViewHolder(rootView, bean, object : AuthorizeViewHolder.AuthorizeListener {
                override fun onBack() {
                    notifyFinish("1", "")
                    logger?.reportButtonClick("关闭")
                    finish()
                }

                override fun onConfirm(buttonName: String) {
                    confirmAuthorize()
                    logger?.reportButtonClick(buttonName)
                }

                override fun onAgreementClick(name: String) {
                    logger?.reportButtonClick(name)
                }
            })
            // Called with true when the popup is shown; showButtonInfoDialog calls it with false
            // before its dialog.
            authorizePopupView?.toggleRootHeight(true)
            logger?.reportAuthShow()
        }else{
            payService?.let {
                it.hideLoading(this, false, null, false)
                it.showSingleBtnErrorDialog(this, jalneRaBean?.bizType ?: 0, "")
            }
        }
    }

    override fun onBindBytepaySuccess(bean: GaltaNorBindBytePayBean?) {
        if (bean?.isResponseOK() == true) {
            // Result "1" is reported only for an OK bind response.
            logger?.reportAuthResult("1", bean.code, bean.msg)
            // When complete, the flow ends with "0"; otherwise it continues through the redirect
            // URL.
            if (bean.is_complete) {
                notifyFinish("0", "")
                finish()
            } else {
                launchSchemaPay(bean.redirect_url, bean.is_redirect_url_lynx)
            }
        } else {
            // On failure, button_info with enough text gives a dialog, and anything else falls
            // back to a toast.
            val buttonInfo = bean?.button_info
            if (buttonInfo != null) {
                val isShowDialog = showButtonInfoDialog(buttonInfo)
                if (!isShowDialog) {
                    DisplayUtils.showToast(this, getString(R.string.cj_pay_network_exception), 0, Gravity.CENTER, 0, 0)
                }
            } else {
                // The toast uses the network-exception string when msg is null or empty.
                DisplayUtils.showToast(this, if (TextUtils.isEmpty(bean?.msg)) getString(R.string.cj_pay_network_exception) else bean?.msg, 0, Gravity.CENTER, 0, 0)
            }
            logger?.reportAuthResult("0", bean?.code ?: "", bean?.msg ?: "")
            logger?.reportBindError("onBindBytepaySuccess", bean?.code, bean?.msg, bean?.button_info?.main_title)
        }
        // Runs after both branches, so the popup leaves its loading state whatever the bind
        // result.
        authorizePopupView?.setLoading(false)
    }

    override fun onBindBytepayFail(errorCode: String?, errorMsg: String?) {
        DisplayUtils.showToast(this, errorMsg, 0, Gravity.CENTER, 0, 0)
        logger?.reportAuthResult("0",errorCode?:"",errorMsg?:"")
        authorizePopupView?.setLoading(false)
        logger?.reportError("onBindBytepayFail", errorCode, errorMsg)
    }

    private fun launchSchemaPay(redirectUrl: String?, isLynx: Boolean) {
        // A null or empty URL returns silently and leaves the activity open.
        if (TextUtils.isEmpty(redirectUrl)) return
        try {
            val scheme = JSONObject().apply {
                put("schema", redirectUrl)
            }
            val generalPay = GaltaNorCallBackCenter.getInstance().generalPay
            // pay type 98 for a Lynx redirect, 99 otherwise
            generalPay?.pay(this, scheme.toString(), if (isLynx) 98 else 99, "", "", "", "from_native",
                    CJPayResourceUtils.getResourceValue(CounterDataHolder.sourceKey),
                    IGeneralPay.IGeneralPayCallback { resultCode, result ->
                        val resultObj = JSONObject(result)
                        // The callback's result is parsed as JSON: "0" finishes with "0", "-1"
                        // finishes with "2", and any other code leaves the activity open.
                        val code = resultObj.optString("code")
                        if ("0" == code) {
                            notifyFinish("0", "")
                            finish()
                        } else if ("-1" == code) {
                            notifyFinish("2", "")
                            finish()
                        }
                    })
        } catch (e: Exception) {
            // Covers failures while building the scheme JSON and making the pay call.
            logger?.reportError("executeLynxProcess", null, "Parser error: $e")
        }
    }

    private fun showButtonInfoDialog(buttonInfo: GaltaNorButtonInfo): Boolean {
        // Returns true only when a title or description is present and button_desc is non-empty.
        // For example, title "X" with button "OK" shows a dialog, but empty title and description
        // return false and the caller shows a toast.
        if (!TextUtils.isEmpty(buttonInfo.main_title) || !TextUtils.isEmpty(buttonInfo.page_desc)) {
            if (!TextUtils.isEmpty(buttonInfo.button_desc)) {
                authorizePopupView?.toggleRootHeight(false)
                var builder = DialogFactory.newBuilder(this)
                builder.setSingleListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The single button ends the flow with "2", then dismisses the dialog and
                        // closes the activity.
                        notifyFinish("2", "")
                        dismissDialog()
                        finish()
                    }
                })
                builder.setTitleText(buttonInfo.main_title)
                builder.setTitleBold(true)
                builder.setTitleColor(getResources().getColor(R.color.cj_pay_color_black_161823))
                builder.setContentText(buttonInfo.page_desc)
                builder.setSingleText(buttonInfo.button_desc)
                builder.setSingleBold(true)
                builder.setSingleColor(getResources().getColor(R.color.cj_pay_color_black_161823))
                builder.setDialogWidth(280)
                showDialog(DialogFactory.create(builder))
                return true
            }
        }
        return false
    }

    private fun notifyFinish(componentResultCode: String?, message: String?) {
        // A missing bean or bizType is sent as 0.
        payService?.onFinishCallback(this, jalneRaBean?.bizType
                ?: 0, componentResultCode, message)
    }

    private fun fetchAuthProtocol() {
        val data: MutableMap<String, String> = HashMap()
        // A missing bind_content is still sent, as an empty string.
        val bindContent = jalneRaBean?.getParam("bind_content") ?: ""
        data["bind_content"] = bindContent
        getPresenter()?.queryBindAuthorize(data)
    }

    private fun confirmAuthorize() {
        val data: MutableMap<String, String> = HashMap()
        // Builds the same single-key map as fetchAuthProtocol, so both requests carry identical
        // bind_content.
        val bindContent = jalneRaBean?.getParam("bind_content") ?: ""
        data["bind_content"] = bindContent
        getPresenter()?.bindBytePay(data)
    }

    override fun onBackPressed() {
        // Reports "1" before the default back handling closes the activity.
        notifyFinish("1", "")
        super.onBackPressed()
    }
}
