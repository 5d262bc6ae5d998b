/*
 * Pairs a view with the context read from it once at construction. A null view throws there.
 */
package app.device;

import android.content.Context;
import android.view.View;

public class ViewContext {
    public View view;
    public Context context;

    public ViewContext(View view) {
        this.view = view;
        this.context = view.getContext();
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }
}
