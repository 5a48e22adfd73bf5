/*
 * Stand-in for the ActionsContentView library widget, which no registry serves: a container whose
 * first child is the action list and whose second child is the content. showActions reveals the
 * list beside the content, showContent hides it again. The swiping type is only kept, since this
 * stand-in does not swipe.
 */
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionsContentView extends LinearLayout {

    private int swipingType;

    public ActionsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipingType(int swipingType) {
        this.swipingType = swipingType;
    }

    public boolean isActionsShown() {
        return getChildAt(0).getVisibility() == VISIBLE;
    }

    public void showActions() {
        getChildAt(0).setVisibility(VISIBLE);
    }

    public void showContent() {
        getChildAt(0).setVisibility(GONE);
    }
}
