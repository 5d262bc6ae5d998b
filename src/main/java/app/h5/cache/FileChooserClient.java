package app.h5.cache;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cashier.dialog.CommonDialog;
import cashier.dialog.DialogBuilder;
import cashier.dialog.DialogFactory;
import app.media.util.FileUris;

import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayBPEAService;
import com.alralin.empay.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pay.request.async.AuthorizeChooserDialog;
import pay.request.async.WebViewMonitorBridge;

public class FileChooserClient extends WebChromeClient {

    /**
     * Request code for every intent started by launchFileChooser; onActivityResult ignores any
     * other code, so results from unrelated screens pass through untouched.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 2048;
    /**
     * Request code for every permission request made here, including the results rebuilt in the
     * ICJPayBPEAService callback; onRequestPermissionsResult acts only on this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 103;

    /**
     * Single-Uri callback, answered by the second branch of onActivityResult and then set to null.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for the current request, set in onShowFileChooser. onActivityResult sets it
     * to null after answering, so one request gets at most one answer from there.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Content Uri the camera app writes into, built together with captureFileName by
     * createImageCaptureIntent; onActivityResult falls back to it when the result has no Uri.
     */
    public Uri captureUri;
    public String captureFileName;

    /**
     * acceptType and captureMode are saved before any permission prompt so
     * onRequestPermissionsResult can relaunch the same kind of picker after a grant.
     */
    public String acceptType;
    public String captureMode;

    /**
     * Set only when a capture intent had no handler and the generic chooser was launched instead;
     * a cancelled result while it is set only clears it.
     */
    public boolean fallbackPending;

    /**
     * Only one dialog is tracked: showDialog dismisses the previous one before replacing it, and
     * both permission buttons close it through dismissDialog.
     */
    public CommonDialog dialog;

    /**
     * Weak, so this client does not keep the Activity reachable; getActivityContext returns null
     * once it is cleared, and launches then do nothing.
     */
    public WeakReference<Activity> activityRef;

    public FileChooserClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 处理上传文件请求 Android5.0以上版本 Web端，文件选择输入框点击时调用该函数
     *
     * @param webView           WebView
     * @param filePathCallback 在执行完选择文件或拍照之后，Android端会将结果通过回调函数将结果传递给WebView
     * @param fileChooserParams 文件选择输入框的参数集
     * @return 返回true代表处理了该请求
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The callback is stored before branching so the dialog function and onActivityResult
            // can answer it later.
            uploadMessageArray = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            if (acceptTypes != null && acceptTypes.length >= 1 && TextUtils.equals(acceptTypes[0], "image/*")) {
                if (activityRef != null && activityRef.get() != null) {

                    // The dialog reports its picks through this function; an empty or null array
                    // is passed on as null, which a WebView file callback treats as a cancel.
                    AuthorizeChooserDialog chooserDialog = new AuthorizeChooserDialog(activityRef.get(), new Function1<Uri[], Unit>() {
                        @Override
                        public Unit invoke(Uri[] uris) {
                            if (uploadMessageArray != null) {
                                if (uris != null && uris.length != 0) {
                                    uploadMessageArray.onReceiveValue(uris);
                                } else {
                                    uploadMessageArray.onReceiveValue(null);
                                }
                            }
                            return null;
                        }
                    });
                    chooserDialog.show();
                }
            } else {
                // An empty method makes handleFileChooserParams start from "filesystem" and scan
                // the accept types for a capture entry. A null or empty array fails on
                // acceptTypes[0] there and is caught and logged.
                handleFileChooserParams(acceptTypes, "");
            }
            // Returning true tells WebView this client owns filePathCallback and will answer it.
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback,
                fileChooserParams);
    }

    /**
     * 处理网页的权限请求，可信来源的视频采集请求会弹窗让用户确认
     *
     * @param request WebChromeClient.onPermissionRequest(request)中的request
     */
    @SuppressLint("CJURLDetector")
    @TargetApi(21)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        final Uri origin = request.getOrigin();

        // Only an origin whose full string equals this fixed URL, or whose host ends in
        // ".pay-api.example", gets the confirmation dialog; every other origin gets the default
        // handling.
        if (TextUtils
                .equals("https://api.megvii.com/", origin.toString()) ||
                (origin.getHost() != null && origin.getHost().endsWith(".pay-api.example"))) {
            if (activityRef != null && activityRef.get() != null) {
                // Posted to the UI thread because grantVideoCapture builds and shows a dialog.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        grantVideoCapture(request, origin);
                    }
                });
            } else {
                super.onPermissionRequest(request);
            }
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The monitor bridge sees each progress value after the default handling has run.
        WebViewMonitorBridge.onProgressChanged(view, newProgress);
    }

    /**
     * Spinner centred in a full-size frame. Returning
     * null without an Activity lets WebView use its default view.
     */
    @Override
    public View getVideoLoadingProgressView() {
        Context ctx = getActivityContext();
        if (ctx != null) {
            FrameLayout frameLayout = new FrameLayout(ctx);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ProgressBar progressBar = new ProgressBar(ctx);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(progressBar, layoutParams);
            return frameLayout;
        }
        return null;
    }

    public final void launchFileChooser(Intent intent) {
        // The picked result arrives in onActivityResult with FILE_CHOOSER_REQUEST_CODE only if the
        // host forwards it; without a live Activity nothing is launched.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    @TargetApi(21)
    public final void grantVideoCapture(PermissionRequest request, Uri origin) {
        boolean dialogShown = false;
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();
            String[] resources = request.getResources();
            // Each video capture entry in the request shows the prompt; other resources in the
            // same request do not add a dialog.
            for (String res : resources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) {
                    String msgVideoCapture = activity
                            .getString(R.string.cj_pay_ask_permission_video_capture, origin.toString());
                    DialogBuilder dialogBuilder = createPermissionDialog(activity, msgVideoCapture,
                            request);
                    if (dialogBuilder != null) {
                        dialogShown = true;
                        showDialog(activity, dialogBuilder);
                    }
                }
            }
        }
        // With no live Activity, no video capture resource, or no builder, the request falls back
        // to the default WebChromeClient handling.
        if (!dialogShown) super.onPermissionRequest(request);
    }

    public final void handleFileChooserParams(String[] acceptTypes, String method) {
        final int sdkInt = Build.VERSION.SDK_INT;
        try {
            // An empty array or a null first entry throws here; the catch at the end logs it and
            // nothing is launched.
            String newType = acceptTypes[0];
            // get other capture type
            String newMethod = !TextUtils.isEmpty(method) ? method : "filesystem";
            // Capture entries are read only when no method was passed in, so an explicit method
            // wins over the accept list.
            if (newMethod.equals("filesystem")) {
                for (String acceptType : acceptTypes) {
                    String[] acceptTypeParams = acceptType.split("=");
                    // Only entries that split into exactly two parts with the key "capture" count,
                    // and a later one overrides an earlier one: ["capture=camcorder",
                    // "capture=microphone"] ends with "microphone".
                    if (acceptTypeParams.length == 2 && "capture".equals(acceptTypeParams[0])) {
                        newMethod = acceptTypeParams[1];
                        // filesystem eg: ["image/*", "capture=camera"]
                        // others: ["capture=camcorder"]
                        // ["capture=camcorder", "capture=microphone"]
                    }
                }
            }

            // Clearing the capture target drops any photo from an earlier request, so
            // onActivityResult cannot return a stale file.
            captureFileName = null;
            captureUri = null;
            acceptType = newType;
            captureMode = newMethod;

            // Media types check camera plus both storage permissions before building a capture
            // intent, which writes into captureUri.
            if (newType.equals("image/*") || newType.equals("video/*") || newType.equals("audio/*")) {
                if (sdkInt >= Build.VERSION_CODES.M) {// 摄像头的权限
                    final String cameraPermission = Manifest.permission.CAMERA;// 摄像头权限
                    final String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;// 存储读权限
                    final String storagePermission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;// 存储写权限
                    // 判断是否已经获取了以下权限，摄像头的权限，存储的读写权限。
                    if (ContextCompat
                            .checkSelfPermission(getActivityContext(), cameraPermission) != PackageManager.PERMISSION_GRANTED
                            ||
                            ContextCompat.checkSelfPermission(getActivityContext(),
                                    storagePermission) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getActivityContext(),
                                    storagePermission2) != PackageManager.PERMISSION_GRANTED) {
                        // The flow continues in onRequestPermissionsResult, which reads the
                        // acceptType and captureMode stored above.
                        requestCameraPermissions();
                    } else {
                        launchCaptureIntent(newType, newMethod);
                    }
                } else {
                    launchCaptureIntent(newType, newMethod);
                }
            } else if (sdkInt >= Build.VERSION_CODES.M) {
                final String cameraPermission = Manifest.permission.CAMERA;// 摄像头权限
                final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;// 存储写权限
                // 判断是否已经获取了摄像头的权限，外部存储的权限。
                if (ContextCompat
                        .checkSelfPermission(getActivityContext(), cameraPermission) != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat
                                .checkSelfPermission(getActivityContext(),
                                        storagePermission) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getActivityContext(),
                                storagePermission) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraAndStorage();
                } else {
                    launchFileChooser(createFileChooserIntent());// 弹出跳转的页面
                }
            } else {
                launchFileChooser(createFileChooserIntent());// 弹出跳转的页面
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permissions for the generic chooser path; the answer arrives through
     * onRequestPermissionsResult like every request made through requestPermissions.
     */
    public final void requestCameraAndStorage() {
        final String cameraPermission = Manifest.permission.CAMERA;// 摄像头权限
        final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;// 存储写权限
        final String storagePermission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;// 存储写权限
        requestPermissions(new String[]{cameraPermission, storagePermission, storagePermission2});
    }

    /**
     * Permissions for the media capture path: camera plus read and write storage.
     */
    public final void requestCameraPermissions() {
        final String cameraPermission = Manifest.permission.CAMERA;// 摄像头权限
        final String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;// 存储读权限
        final String storagePermission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;// 存储写权限
        requestPermissions(new String[]{cameraPermission, storagePermission, storagePermission2});
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void showDialog(Activity activity, DialogBuilder dialogBuilder) {
        // A finishing Activity gets no dialog. Any visible dialog is closed first so the field
        // always points at the one on screen.
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = DialogFactory.create(dialogBuilder);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @TargetApi(21)
    public final DialogBuilder createPermissionDialog(Activity activity, String message,
                                                 final PermissionRequest permissionRequest) {
        DialogBuilder dialogBuilder = DialogFactory.newBuilder(activity);
        // 请求权限的弹窗的消息内容
        dialogBuilder.setTitleText(message);
        // 取消按钮的文案
        dialogBuilder.setCancelText(activity.getString(R.string.cj_pay_deny));
        // 确定按钮的文案
        dialogBuilder.setConfirmText(activity.getString(R.string.cj_pay_allow));
        // Deny rejects the whole request, whatever resources it listed.
        dialogBuilder.setCancelListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissDialog();
                permissionRequest.deny();
            }
        });
        // Confirm grants only video capture, even if the page asked for more resources.
        dialogBuilder.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissDialog();
                permissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
            }
        });
        return dialogBuilder;
    }

    public final void cancelFileCallback() {
        // Answering null cancels the page's pending selection; the field keeps its reference until
        // onActivityResult clears it.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
    }

    public final void requestPermissions(final String[] permissions) {
        // Below Android M nothing is requested here, since those versions grant permissions at
        // install time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivityContext() instanceof Activity) {

                final Activity host = (Activity) getActivityContext();
                // When ICJPayBPEAService is available it runs the request under the given scene
                // key; otherwise the Activity asks the system directly.
                ICJPayBPEAService bpeaService = CJPayServiceManager.getInstance().getIService(ICJPayBPEAService.class);
                if (bpeaService != null) {
                    bpeaService.requestEzPermission(host, permissions, "bpea-galtanor_android_jsbridge_camera_and_storage", new ICJPayBPEAService.PermissionCallback() {
                        @Override
                        public void onEzPermissionResult(boolean isGrant, List<String> grantPermissions, List<String> rejectPermissions) {
                            // A finishing Activity no longer needs a picker, so its result is
                            // dropped.
                            if (((Activity) getActivityContext()).isFinishing()) {
                                return;
                            }

                            // The grant array is rebuilt from the current package state in the
                            // same order as permissions, so onRequestPermissionsResult can pair
                            // entries by index. Three requested names give three results.
                            int grantResults[] = new int[permissions.length];
                            for (int i = 0; i < permissions.length; i++) {
                                grantResults[i] = ((Activity) getActivityContext()).getPackageManager()
                                        .checkPermission(permissions[i], ((Activity) getActivityContext()).getPackageName());
                            }
                            onRequestPermissionsResult(PERMISSION_REQUEST_CODE, permissions, grantResults);
                        }

                        @Override
                        public void onRequestPermissions() {
                            if (((Activity) getActivityContext()).isFinishing()) {
                                return;
                            }

                            ((Activity) getActivityContext())
                                    .requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                        }
                    });
                } else {
                    ((Activity) getActivityContext())
                            .requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * 获取打开文件选择器的Intent
     */
    public final Intent createFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // The capture intents appear as extra chooser entries. Building the image one also sets
        // captureFileName and captureUri for onActivityResult.
        Intent chooser = createChooserIntent(createImageCaptureIntent(),
                createVideoCaptureIntent(),
                createAudioCaptureIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);

        return chooser;
    }

    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // Only the extra entries are set here; callers must add EXTRA_INTENT as the chooser's main
        // target.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * 获取系统内容选择的Intent
     */
    public final Intent createGetContentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    /**
     * 捕获图片
     */
    public final Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp keeps each capture name distinct from the last, and each call
        // replaces the shared capture target.
        captureFileName = System.currentTimeMillis() + ".jpg";
        captureUri = FileUris.create(getActivityContext(), captureFileName);
        // From Android N the read and write grant flags let the camera app use the content Uri;
        // both branches pass the same output Uri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        }
        return intent;
    }

    /**
     * 录制视频
     */
    public final Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * 捕获音频
     */
    public final Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public final boolean fileExists(Uri uri) {
        if (getActivityContext() == null) {
            return false;
        }
        // Resolves the Uri to a file path through the DATA column. The answer is true only if the
        // first row's path exists on disk, and false for a null or empty cursor.
        Cursor cursor = getActivityContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        boolean exist = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String realFilePath = cursor.getString(0);
                exist = new File(realFilePath).exists();
            }
            cursor.close();
        }
        return exist;
    }

    public final Context getActivityContext() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    public final void launchCaptureIntent(String acceptType, String captureMode) {
        try {
            // fallbackPending会在onActivityResult里面重置
            if (acceptType.equals("image/*")) {
                // Each exact mode opens its recorder directly: "camera" for images, "camcorder"
                // for video, "microphone" for audio. Any other mode, such as "filesystem", opens a
                // chooser whose main target is GET_CONTENT for that type.
                if (captureMode.equals("camera")) {
                    launchFileChooser(createImageCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createImageCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                    launchFileChooser(chooserIntent);
                }
            } else if (acceptType.equals("video/*")) {
                if (captureMode.equals("camcorder")) {
                    launchFileChooser(createVideoCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createVideoCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                    launchFileChooser(chooserIntent);
                }
            } else if (acceptType.equals("audio/*")) {
                if (captureMode.equals("microphone")) {
                    launchFileChooser(createAudioCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createAudioCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                    launchFileChooser(chooserIntent);
                }
            }
        } catch (ActivityNotFoundException ex) {
            try {
                // The flag is set before the relaunch so a cancel from the fallback chooser is
                // only cleared, without answering the callback.
                fallbackPending = true;
                launchFileChooser(createFileChooserIntent());
            } catch (android.content.ActivityNotFoundException ignored) {
                // If even the generic chooser has no handler, only the first failure is logged.
                ex.printStackTrace();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }

        // A cancel while the fallback is pending resets the flag and returns early, with no
        // callback answered.
        if (resultCode == Activity.RESULT_CANCELED && fallbackPending) {
            fallbackPending = false;
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadMessageArray != null) {
            // parseResult yields null for a cancel or when the result intent carries no Uri.
            Uri[] results = FileChooserParams.parseResult(resultCode, intent);
            if (results == null) {
                // With no Uri but a prepared camera target, the photo is used only if its file
                // exists. Otherwise results stays null and the page gets null below.
                if (captureFileName != null && captureUri != null) {
                    if (fileExists(captureUri)) {
                        // If a file was captured, it needs to be scanned into the MediaStore,
                        // so that it can be added to the Gallery. This happens in the background.
                        if (getActivityContext() != null) {
                            // The scan broadcast asks the media scanner to index the captured
                            // file.
                            getActivityContext().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, captureUri));
                        }
                        results = new Uri[]{captureUri};
                    }
                } else {
                    // Without data and without a capture target, the page gets a cancel and the
                    // pending state is cleared.
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                    fallbackPending = false;
                    return;
                }
            }
            uploadMessageArray.onReceiveValue(results);
            // Cleared after answering so the same callback is not called twice.
            uploadMessageArray = null;
        } else if (uploadMessage != null) {
            // Only RESULT_OK with an intent yields a Uri; every other combination gives null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();

            if (result == null && intent == null && resultCode == Activity.RESULT_OK) { // If there is not data, then we may have taken a photo
                // The photo is scanned, but this branch still delivers a null result.
                if (captureUri != null && getActivityContext() != null) {
                    getActivityContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, captureUri));
                }
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
        // Every result that reaches this point clears the fallback flag for the next request.
        fallbackPending = false;
    }

    /**
     * Called by the host and internally from requestPermissions. An empty result or any denied
     * permission cancels the upload. Full grant resumes with the saved acceptType and captureMode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grant array cancels the request.
            if (grantResults.length > 0) {
                List<String> rejectPermissions = new ArrayList<>();
                // permissions and grantResults are paired by index. For example, results [GRANTED,
                // DENIED] put permissions[1] on the reject list.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];

                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        rejectPermissions.add(permission);
                    }
                }

                if (rejectPermissions.isEmpty()) {
                    // After a full grant, media types relaunch with the saved captureMode; any
                    // other type opens the generic chooser.
                    if (acceptType.equals("image/*") || acceptType.equals("video/*") || acceptType.equals("audio/*")) {
                        launchCaptureIntent(acceptType, captureMode);
                    } else {
                        launchFileChooser(createFileChooserIntent());// 弹出跳转的页面
                    }
                } else {
                    cancelFileCallback();
                }
            } else {
                cancelFileCallback();
            }
        }
    }

}
