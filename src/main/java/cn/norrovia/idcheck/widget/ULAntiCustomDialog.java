/*
 * Base class for overlays drawn inside an activity: it inflates a layout named by a string and
 * adds it full-screen over the activity's content, then removes it again on dismiss. It records
 * the orientation when it is built. When a change to a different orientation is forwarded to it, a
 * visible overlay is rebuilt by calling dismiss and then show, so the layout is inflated again for
 * the new orientation. Subclasses may override createView.
 */
package cn.norrovia.idcheck.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.idcheck.tools.IdCheckResourceTool;

/**
 * @Description: 自定义对话框
 */
public abstract class ULAntiCustomDialog {

    private Activity activity;
    private String layoutResId;
    //方向，区别横竖屏切换
    private int orientation;
    private View mainView;
    /**
     * True from show until dismiss; onConfigurationChanged uses it to decide whether to rebuild.
     */
    protected boolean visible;

    public ULAntiCustomDialog(Activity activity, String layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        Configuration configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;
    }

    /**
     * Each call inflates and adds a new view, and mainView tracks only the latest one, so pair
     * each show with a dismiss.
     */
    public void show() {
        mainView = createView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(mainView, layoutParams);
        mainView.setVisibility(View.VISIBLE);
        visible = true;
    }

    public View createView() {
        View contentView = activity.getLayoutInflater().inflate(IdCheckResourceTool.getLayoutId(activity, layoutResId), null);
        // The view starts hidden, and show makes it visible only after it has been added.
        contentView.setVisibility(View.GONE);
        return contentView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Changes that keep the same orientation, such as other configuration updates, leave the
        // overlay as it is.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (visible) {
            dismiss();
            show();
        }
    }

    public void dismiss() {
        visible = false;
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }
        // Cleared so that getMainView returns null after a dismiss.
        mainView = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getMainView() {
        return mainView;
    }
}
