/*
 * Receives a download's body stream, or a bare failure signal with no detail.
 */
package pay.core.network;

import java.io.InputStream;

/**
 * 下载结果：响应体的流（在请求线程上回调），失败时 onFailure
 */
public interface DownloadCallback {
    void onFailure();

    void onResponse(InputStream inputStream);
}
