package com.tellelix.sdk.ui.hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellelix.api.ApiManager;
import com.tellelix.common.AssetLoader;
import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.util.DensityUtil;
import com.tellelix.sdk.util.res.AccountIds;
import com.tellelix.sdk.util.res.FeatureIds;

/**
 * Floating strip of items next to the hover button. The left and right variants differ only in
 * start margin and in which end pieces of the background are drawn.
 */
public class MidHoverMenu extends LinearLayout {

    private final HoverView hoverView;

    private HoverMenuItem cusItemButton;
    private HoverMenuItem forumItemButton;
    private HoverMenuItem realNameItemButton;
    private HoverMenuItem safeItemButton;
    private HoverMenuItem miniGameButton;

    private View.OnClickListener clickListener;

    /**
     * Read once per instance. A mini-game URL widens both the button row and the menu by 45dp.
     */
    private final boolean isMiniGame = !TextUtils.isEmpty(ApiManager.getConfig().miniGamesUrl);

    private final int btnRootWidth = DensityUtil.dp2px(getContext(), isMiniGame ? 225 : 180);
    private final int deviation = DensityUtil.dp2px(getContext(), 29);
    private final int menuHeight = DensityUtil.dp2px(getContext(), 61);
    private final int menuWidth = DensityUtil.dp2px(getContext(), isMiniGame ? 275 : 230);
    /**
     * Integer math. At a 61 px height, gapWidth = 61*57/122 = 28 and semicircleWidth = 61*62/122 =
     * 31. The ratios let draw() scale the end pieces when the real width differs from menuWidth.
     */
    private final int gapWidth = menuHeight * 57/122;
    private final int semicircleWidth = menuHeight * 62/122;
    private final float gapWidthRatio = (float) gapWidth/menuWidth;
    private final float semicircleWidthRatio = (float) semicircleWidth/menuWidth;
    private boolean isLeft = false;

    /**
     * Every item click first collapses the menu and snaps the hover view to the edge, then passes
     * the click to the outside listener.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hoverView.hideMenu();
            hoverView.attachToEdge();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    };

    private MidHoverMenu(Context context, HoverView hoverView) {
        super(context);
        // A LinearLayout without a background is otherwise skipped for drawing, and the painted
        // background below would not appear.
        setWillNotDraw(false);
        this.hoverView = hoverView;
    }

    /**
     * Caches the params only once they are MarginLayoutParams. Until then the margin setters do
     * nothing.
     */
    private void checkMarginLayoutParams() {
        if (marginParams == null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams) params;
            }
        }
    }

    private LinearLayout createImageButton() {
        LinearLayout root = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnRootWidth, menuHeight);
        safeItemButton = createItemButton("safe_r.png", "安全管理", AccountIds.safeManage());
        root.addView(safeItemButton);
        // The id stays 0 until updateItem() picks one from the cached login.
        cusItemButton = createItemButton("customer_service.png", "客服", 0);
        root.addView(cusItemButton);
        forumItemButton = createItemButton("forum.png", "社区", FeatureIds.forum());
        root.addView(forumItemButton);
        realNameItemButton = createItemButton("already_real_name.png", "实名认证", AccountIds.realName());
        root.addView(realNameItemButton);
        miniGameButton = createItemButton("mini_game.png", "寻宝", FeatureIds.miniGame());
        // Only a configured mini-game URL makes room for this item in the row.
        if (isMiniGame) {
            root.addView(miniGameButton);
        }
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setLayoutParams(lp);
        return root;
    }

    private HoverMenuItem createItemButton(String icon, String text, int id) {
        final HoverMenuItem button = new HoverMenuItem(getContext(), hoverView.assetLoader);
        button.setIcon(icon);
        button.setText(text);
        button.setId(id);
        return button;
    }

    public static MidHoverMenu createLeftMenu(Context context, HoverView hoverView) {
        return createMenu(context, hoverView, DensityUtil.dp2px(context, 29));
    }

    /**
     * isLeft depends on the margin alone: any margin equal to deviation is treated as the left
     * variant.
     */
    private static MidHoverMenu createMenu(Context context, HoverView hoverView, int marginLeft) {
        final MidHoverMenu menu = new MidHoverMenu(context, hoverView);
        if (marginLeft == menu.deviation) {
            menu.isLeft = true;
        }
        final LinearLayout menuView = menu.createImageButton();
        ((LinearLayout.LayoutParams) menuView.getLayoutParams()).leftMargin = marginLeft;
        menu.addView(menuView);
        return menu;
    }

    public static MidHoverMenu createRightMenu(Context context, HoverView hoverView, int screenWidth) {
        final int rowWidth = DensityUtil.dp2px(context, TextUtils.isEmpty(ApiManager.getConfig().miniGamesUrl) ? 180 : 225);
        final int edgeGap = DensityUtil.dp2px(context, 29);
        // Places the row so that it plus a 29dp gap ends at the screen edge. At density 1, 1080
        // wide, no mini games: 1080 - 180 - 29 = 871.
        final int offset = screenWidth - rowWidth - edgeGap;
        return createMenu(context, hoverView, offset);
    }

    /**
     * The background has three pieces: left end, stretched center, right end. The left variant has
     * the gap on the left and the semicircle on the right; the right variant mirrors this.
     */
    @Override
    public void draw(Canvas c) {
        final Drawable leftEnd = AssetLoader.getInstance(getContext()).getDrawable(isLeft ? "hover_bg_left_gap.png" : "hover_bg_right_semicircle.png");
        final Drawable rightEnd = AssetLoader.getInstance(getContext()).getDrawable(isLeft ? "hover_bg_left_semicircle.png" : "hover_bg_right_gap.png");
        final Drawable center = AssetLoader.getInstance(getContext()).getDrawable("hover_bg_center.png");
        int width = getRight() - getLeft();
        int left;
        if (isLeft) {
            left = gapWidth;
        } else {
            left = semicircleWidth;
        }
        // Off the design width the ends scale. For example, 31 of 230 px at a 460 px width gives a
        // left end of 62 px for the right variant.
        if (width != menuWidth) {
            if (isLeft) {
                left = (int) (gapWidthRatio*width);
            } else {
                left = (int) (semicircleWidthRatio*width);
            }
        }
        leftEnd.setBounds(0, 0, left, menuHeight);
        int right = menuWidth;
        if (isLeft) {
            right -= semicircleWidth;
        } else {
            right -= gapWidth;
        }
        if (width != menuWidth) {
            if (isLeft) {
                right = width-(int) (semicircleWidthRatio*width);
            } else {
                right = width-(int) (gapWidthRatio*width);
            }
        }
        rightEnd.setBounds(right, 0, width, menuHeight);
        center.setBounds(left, 0, right, menuHeight);
        leftEnd.draw(c);
        rightEnd.draw(c);
        center.draw(c);
        // Called last so the items paint over the background.
        super.draw(c);
    }

    public void hideCusItemRedDot() {
        if (cusItemButton != null) {
            cusItemButton.clearRedDot();
        }
    }

    private ViewGroup.MarginLayoutParams marginParams;

    public void setMarginLeft(int left) {
        checkMarginLayoutParams();
        if (marginParams != null) {
            marginParams.leftMargin = left;
        }
    }

    public void setMarginRight(int right) {
        checkMarginLayoutParams();
        if (marginParams != null) {
            marginParams.rightMargin = right;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Sets the listener on the items, not on this view. The items exist once createMenu has
        // returned.
        this.clickListener = listener;
        cusItemButton.setOnClickListener(itemClickListener);
        safeItemButton.setOnClickListener(itemClickListener);
        forumItemButton.setOnClickListener(itemClickListener);
        realNameItemButton.setOnClickListener(itemClickListener);
        miniGameButton.setOnClickListener(itemClickListener);
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    public void showCusItemRedDot() {
        if (cusItemButton != null) {
           cusItemButton.showRedDot();
        }
    }

    /**
     * The real-name icon shows as verified only when hasIdAuth is 1. The customer-service item
     * switches to the qq id when the login has a qq value. With no cached login, its id is left as
     * it was.
     */
    public void updateItem() {
        if (realNameItemButton != null) {
            final MidRealNameResult info = MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
            if (info != null && info.hasIdAuth == 1) {
                realNameItemButton.setIcon("already_real_name.png");
            } else {
                realNameItemButton.setIcon("no_real_name.png");
            }
        }
        final MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        if (info != null && cusItemButton != null) {
            if (TextUtils.isEmpty(info.qq)) {
                cusItemButton.setId(FeatureIds.customerService());
            } else {
                cusItemButton.setId(AccountIds.qqService());
            }
        }
    }
}
