// Stand-in for the short-drama content SDK's widget (com.bytedance.sdk.djx): a Fragment the app places.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    void openDramaGallery();

    void destroy();
}
