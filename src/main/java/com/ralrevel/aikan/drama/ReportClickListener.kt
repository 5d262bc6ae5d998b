/*
 * Checks and sends the report form. Trimmed content and then trimmed contact must each be
 * non-empty, and the untrimmed texts go to ReportService. Success closes the activity, while
 * failure only shows a toast.
 */
package com.ralrevel.aikan.drama

import com.ralrevel.aikan.api.ReportService

class ReportClickListener(val activity: ReportActivity) :android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {

        val content = activity.etContent.text.toString().trim()
        if (content.isEmpty()) {
            activity.showToast("请输入反馈内容")
            return
        }
        val contact = activity.etContact.text.toString().trim()
        if (contact.isEmpty()) {
            activity.showToast("请输入联系方式")
            return
        }

        val reportService = ReportService(activity)
        // The untrimmed text is sent; trimming above only decides whether a field is empty.
        reportService.reportInfo(
            activity.etContent.text.toString(),
            activity.etContact.text.toString(),
            { response ->
                // 处理成功逻辑
                activity.showToast("反馈成功")
                activity.finish()
            },
            { error ->
                // 处理错误逻辑
                activity.showToast("反馈失败")
            }
        )
    }
}
