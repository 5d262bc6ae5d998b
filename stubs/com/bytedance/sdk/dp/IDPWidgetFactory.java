// Stand-in for the draw-feed content SDK's widget factory (com.bytedance.sdk.dp).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
