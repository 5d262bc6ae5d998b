// Stand-in for the draw-feed content SDK's widget (com.bytedance.sdk.dp): a Fragment the app places.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
