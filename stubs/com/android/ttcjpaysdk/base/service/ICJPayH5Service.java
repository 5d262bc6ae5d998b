/* Stand-in for the cashier SDK's H5 service interface (com.android.ttcjpaysdk.base.service): opens
 * cashier H5 pages described by an H5ParamBuilder. */
package com.android.ttcjpaysdk.base.service;

import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

public interface ICJPayH5Service {
    void startH5CashDesk(H5ParamBuilder builder);

    void startH5(H5ParamBuilder builder);
}
