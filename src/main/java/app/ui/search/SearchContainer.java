/*
 * RelativeLayout base that keeps the UiHelper passed in, so subclasses can reach it as res.
 */
package app.ui.search;

import android.content.Context;
import android.widget.RelativeLayout;

import app.common.UiHelper;

public class SearchContainer extends RelativeLayout {
    public UiHelper res;

    public SearchContainer(Context context, UiHelper helper) {
        super(context);
        res = helper;
    }
}
