/*
 * Receives the raw body stream on success, or a failure with no details.
 */
package pay.api.common.base.net;

import java.io.InputStream;

/**
 * 下载结果：响应体的流（调用方读完后关闭），失败时 onFailure
 */
public interface DownloadCallback {
    void onSuccess(InputStream stream);

    void onFailure();
}
