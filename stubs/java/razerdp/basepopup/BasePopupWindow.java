/*
 * Stand-in for BasePopup (razerdp.basepopup), a small stand-in written from the app's calls.
 * Wraps a PopupWindow whose content the subclass gives in onCreateContentView, which runs in the
 * constructor. The popup is focusable and closes on an outside touch unless changed through
 * getPopupWindow; with bottom gravity it opens below the anchor, otherwise at that gravity.
 */
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private int mGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(onCreateContentView());
    }

    public abstract View onCreateContentView();

    /**
     * Inflates the layout; its root's layout width and height become the popup's size.
     */
    public View createPopupById(int layoutId) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        mPopupWindow.setWidth(params.width);
        mPopupWindow.setHeight(params.height);
        return view;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /** Colour drawn behind the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** With true the popup is resized to stay above the soft keyboard. */
    public BasePopupWindow setAdjustInputMethod(boolean adjust) {
        mPopupWindow.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return this;
    }

    public void showPopupWindow(View anchor) {
        if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            mPopupWindow.showAsDropDown(anchor);
        } else {
            mPopupWindow.showAtLocation(anchor, mGravity, 0, 0);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
