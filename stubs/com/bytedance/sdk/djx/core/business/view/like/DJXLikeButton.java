// Stand-in for the short-drama content SDK's like button view (com.bytedance.sdk.djx): an ImageView
// whose liked state is its selected state (a selector drawable in the layout shows it).
package com.bytedance.sdk.djx.core.business.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DJXLikeButton extends ImageView {
    public DJXLikeButton(Context context) { super(context); }

    public DJXLikeButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isLiked() { return isSelected(); }

    public void setLiked(boolean liked) { setSelected(liked); }
}
