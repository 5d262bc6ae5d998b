/*
 * Opens H5 pages by starting CJPayH5Activity with an intent built from the builder. The cash-desk
 * entry takes the same path, and a builder without a context opens nothing.
 */
package com.android.ttcjpaysdk.base.h5;

import android.content.Context;

import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

/**
 * 收银台 H5 服务：在 H5 容器（CJPayH5Activity）中打开页面
 */
public class CJPayH5Service implements ICJPayH5Service {

    @Override
    public void startH5CashDesk(H5ParamBuilder builder) {
        startH5(builder);
    }

    @Override
    public void startH5(H5ParamBuilder builder) {
        Context context = builder.getContext();
        if (context != null) {
            context.startActivity(CJPayH5Activity.newIntent(builder));
        }
    }
}
