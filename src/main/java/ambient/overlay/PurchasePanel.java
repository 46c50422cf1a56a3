/*
 * Builds a full-screen purchase panel for the side menu: a header with back controls and a scroll
 * view that first shows a spinner and then the product rows. The constructor fixes the product SKU
 * list by build type and asks the billing backend for product details when the store is ready.
 * showProducts then replaces the spinner with the rows, or with an error message when no details
 * arrive. Each row's buy button carries its PurchaseInfo as a tag. onClick starts a purchase task
 * for a buy button and calls hide for a back control. hide animates the panel out and attaches a
 * removal listener.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.billing.SubscriptionManager;
import app.forecast.hourly.PurchasePanelRemoveListener;
import app.forecast.hourly.SideMenuView;
import app.util.AppUtils;
import app.weather.home.HomePagerLayout;
import app.common.AppFlags;
import app.common.UiHelper;
import billing.BillingHelper;
import billing.PurchaseInfo;
import app.base.billing.PurchaseTask;
import app.base.billing.QueryTask;
import app.base.billing.SkuItem;
import app.graphics.DrawableFactory;

import com.android.cts.weather.R;
import com.lanrano.inapp.InAppPlay;
import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;
import java.util.Iterator;

public class PurchasePanel extends RelativeLayout implements View.OnClickListener {

    public HomePagerLayout container;
    public SideMenuView screen;
    /**
     * The order matters: showProducts maps a match on entry 0 to the first row and a match on any
     * later entry to the second row.
     */
    public final ArrayList<SkuItem> products; // Products for our application

    public UiHelper displayHelper;
    public ColorStateList buttonTextColor;
    public SubscriptionManager subscriptionManager;
    public RelativeLayout header;
    public ImageView backButton;
    public ScrollView scrollView;
    public ProgressBar loadingSpinner;


    public PurchasePanel(SideMenuView sideMenu, UiHelper resHelper) {
        super(sideMenu.getContext());

        container = sideMenu.getContainer();
        displayHelper= resHelper;
        screen= sideMenu;
        subscriptionManager= screen.getSubManager();


        products = new ArrayList<>();
        // Demo builds offer one item; other builds offer two subscription items with the same type
        // code.
        if (AppFlags.isDemoBuild) {// hourly, daily view
            products.add(new SkuItem(1, "com.drabevik.swan.forecast_unlock"));
        } else {
            products.add(new SkuItem(3, "com.macropich.swan.sub_monthly"));
            products.add(new SkuItem(3, "com.macropich.swan.sub_annual"));
        }

        // Returning true consumes every touch, so taps on empty areas of the panel do not reach
        // views underneath it.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) { return true; }
        });

        UiHelper.setBackground(this, new ColorDrawable(-12829636));
        buttonTextColor= new ColorStateList(
                new int[][] { View.ENABLED_STATE_SET },
                new int[] { -5592406 }
        );

        header= new RelativeLayout(getContext());
        // The scroll view is placed below the view with this id, so the header must keep it.
        header.setId(9999);
        UiHelper.setBackground(header, new ColorDrawable(-10526881));
        RelativeLayout.LayoutParams hlp= createHeaderParams(displayHelper);
        header.setLayoutParams(hlp);
        addView(header);

        Drawable drawable= displayHelper.getDrawable(R.drawable.arrow_back);
        RelativeLayout.LayoutParams arp;
        boolean isSplashA;

        // In demo builds where the splash was shown, the back arrow and title go into an inner
        // container and the title itself becomes clickable.
        if (AppFlags.isDemoBuild && getActivity().splashShown) {isSplashA= true;} else isSplashA= false;
        RelativeLayout rl= null;

        if (WeatherActivity2.isLollipopOrLater()) {
            if (isSplashA) {
                // Inner container sized to wrap its width and fill the header's height. It holds
                // the arrow and the title so they are positioned as a group.
                rl= new RelativeLayout(getContext());
                hlp = new RelativeLayout.LayoutParams(-2, -1);
                hlp.addRule(14);
                rl.setLayoutParams(hlp);
                header.addView(rl);
            }

            // back button with Arrow
            backButton = new ImageView(getContext());
            backButton.setFocusable(true);
            // Id 9998 routes taps on the arrow to hide() through onClick.
            backButton.setId(9998);
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setOnClickListener(this);
            backButton.setImageDrawable(drawable);
            arp = new RelativeLayout.LayoutParams(displayHelper.dp(56), displayHelper.dp(56));
            arp.addRule(12);
            backButton.setLayoutParams(arp);
            // Without the splash container, the arrow goes straight into the header; the same
            // fallback is repeated below for the title.
            if (rl == null) {rl= header;}
            rl.addView(backButton);
            UiHelper.setBackground(backButton, DrawableFactory.createStateDrawable(
                    buttonTextColor, -5592406, 0, null, null));
        }

        // Close Title as button
        Typeface getBooldTypeface= screen.getActivity().getBoldTypeface();
        // Demo builds label the title "Back"; other builds use the remove_ads string.
        CharSequence text= AppFlags.isDemoBuild ? "Back" : getContext().getString(R.string.remove_ads);
        TextView backButton2= new TextView(getContext());
        backButton2.setGravity(16);
        backButton2.setText(text);
        backButton2.setTextColor(-1);
        backButton2.setTypeface(getBooldTypeface);
        displayHelper.setTextSize(backButton2, 21);
        // On Lollipop and later the title sits to the right of the arrow. With the splash
        // container, a -10 dp margin pulls it closer, and id 9997 lets a tap on it also close the
        // panel.
        if (WeatherActivity2.isLollipopOrLater()) {
            arp= new RelativeLayout.LayoutParams(-2, displayHelper.dp(56));
            arp.addRule(1, backButton.getId());
            arp.leftMargin = isSplashA ? displayHelper.dp(-10) : displayHelper.dp(18) / 2;
            if (isSplashA) {
                backButton2.setId(9997);
                backButton2.setOnClickListener(this);
            }
        } else {
            // Before Lollipop there is no separate arrow view: the title takes the back id 9998
            // and a click listener, and shows the arrow as a left compound drawable.
            backButton2.setPadding(displayHelper.dp(5), 0, 0, 0);
            backButton2.setBackgroundColor(-65536);
            backButton2.setId(9998);
            backButton2.setOnClickListener(this);
            backButton2.setFocusable(true);
            backButton2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            backButton2.setCompoundDrawablePadding(displayHelper.dp(10));
            arp = new RelativeLayout.LayoutParams(-2, displayHelper.dp(56));
            arp.addRule(9);
            arp.addRule(12);
            UiHelper.setBackground(backButton2, DrawableFactory.createStateDrawable(
                    buttonTextColor, -5592406, 0, null, null));
        }
        backButton2.setLayoutParams(arp);
        if (rl == null) {rl = header;}

        rl.addView(backButton2);

        // ScrollView for product list
        scrollView= new ScrollView(getContext());
        UiHelper.setBackground(scrollView, new ColorDrawable(-14277082));
        RelativeLayout.LayoutParams rel= new RelativeLayout.LayoutParams(-1, -1);
        // Anchors the scroll view under the header through the header's id.
        rel.addRule(3, header.getId());
        scrollView.setLayoutParams(rel);
        addView(scrollView);

        // Progress bar
        loadingSpinner = new ProgressBar(getContext());
        FrameLayout.LayoutParams frameLParams = new FrameLayout.LayoutParams(-2, -2);
        frameLParams.gravity = 17;
        loadingSpinner.setLayoutParams(frameLParams);
        // The spinner is the scroll view's only child until showProducts removes it. A ScrollView
        // accepts a single direct child, so it must go before anything else is added.
        scrollView.addView(loadingSpinner);

        // get Products from subManager
        BillingHelper store= subscriptionManager.store;
        // Rejects an empty product list before any query is sent.
        if (products.size() == 0)  {
            throw new IllegalArgumentException("ids is null or does not contain any ids");
        }

        // When the store is not ready, no request is made here and the spinner keeps showing. When
        // purchases are unavailable, a null result is reported through the store listener instead
        // of querying.
        if (store.ready) {
            if (store.purchaseAvailable) {
                InAppPlay inAppPlay= (InAppPlay)store.backend;
                inAppPlay.execute(new QueryTask(inAppPlay, products, null));

            } else {
                store.listener.onProductsLoaded(null, null);
            }
        }
    }

    private WeatherActivity2 getActivity() {
        return screen.getActivity();
    }

    /**
     * A full-width divider 1 dp tall, placed between product rows in the vertical list.
     */
    private View getSeparator() {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, displayHelper.dp(1)));
        UiHelper.setBackground(view, new ColorDrawable(-12961222));
        UiHelper.applyDefaults(view);
        return view;
    }

    /**
     * The header is 56 dp tall and aligned to the top. Its top margin is the status bar height,
     * except in one case: a non-round screen, versionCode 2 or lower, and landscape, where the
     * margin is 0.
     */
    public final RelativeLayout.LayoutParams createHeaderParams(UiHelper resHelper) {
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(-1, resHelper.dp(56));
        layoutParams.addRule(10);
        if (!getActivity().isRoundScreen) {
            if (AppFlags.versionCode <= 2) {
                layoutParams.topMargin = container.isLandscape ? 0 : getStatusBarHeight();
            } else {
                layoutParams.topMargin = getStatusBarHeight();
            }
        } else {
            layoutParams.topMargin= getStatusBarHeight();
        }
        return layoutParams;
    }

    /**
     * Ids are derived from the row index: row 1 gets layout id 788, text id 124 and button id 1.
     * The button id is what onClick switches on, so row indexes must stay 1 and 2.
     */
    public final View createProductRow(int id, Typeface typeface, CharSequence description, PurchaseInfo product) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(id + 787);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // Half of this margin is used for vertical spacing and padding, with integer division. For
        // example, if dp(15) returns 45, the halves are 22.
        int margin = displayHelper.dp(AppFlags.isDemoBuild ? 8 : 15);

        TextView textView = new TextView(getContext());
        textView.setTextColor(-1);
        textView.setId(id + 123);
        textView.setText(description);
        displayHelper.setTextSize(textView, 20);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = margin / 2;
        layoutParams.topMargin = margin / 2;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.addRule(10);
        textView.setLayoutParams(layoutParams);
        if (AppFlags.isDemoBuild) {
            textView.setGravity(1);
        }
        layout.addView(textView);

        Button buyButton = new Button(getContext());
        buyButton.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        buyButton.setFocusable(true);
        // onClick reads this tag back as the product to buy, so it must be the PurchaseInfo for
        // this row.
        buyButton.setTag(product);
        buyButton.setId(id);
        buyButton.setOnClickListener(this);
        CharSequence buttonText = "  " + getContext().getString(R.string.purchase).toUpperCase() + "  ";
        buyButton.setText(buttonText);
        if (typeface != null) {
            buyButton.setTypeface(typeface);
        }
        buyButton.setTextColor(-1);
        UiHelper.setBackground(buyButton, DrawableFactory.createRoundedStateDrawable(
                buttonTextColor, -5592406, -15819433, displayHelper.dp(2)));
        displayHelper.setTextSize(buyButton, 18);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(3, textView.getId());
        // Demo builds centre the button horizontally; other builds align it to the parent's left
        // edge.
        layoutParams2.addRule(AppFlags.isDemoBuild ? 14 : 9);
        layoutParams2.bottomMargin = margin / 2;
        layoutParams2.topMargin = margin / 2;
        layoutParams2.leftMargin = margin;
        buyButton.setLayoutParams(layoutParams2);
        layout.addView(buyButton);
        return layout;
    }

    /**
     * Runs only while the side menu still references a panel and is not already closing it. It
     * calls loadAdsIfReady on the activity before the exit animation starts.
     */
    public void hide() {
        SideMenuView sideMenuView= screen;
        if (sideMenuView.purchasePanel != null && !sideMenuView.purchasePanelClosing) {
            sideMenuView.getActivity().loadAdsIfReady();

            Animator circleAnimator;
            AnimatorSet animatorSet;

            if (WeatherActivity2.isLollipopOrLater()) {
                PurchasePanel purchasePanel= sideMenuView.purchasePanel;
                // The reveal centre is the menu button's position, shifted 10 dp down.
                int i= sideMenuView.container.getButtonMenuX();
                int j= sideMenuView.container.getButtonMenuY() + sideMenuView.res.dp(10);
                // The radius starts at the larger side of the side menu, e.g. 1280 for a 720 x
                // 1280 view, so the circle covers the whole panel before shrinking to 0 over 300
                // ms.
                int max= Math.max(sideMenuView.getWidth(), sideMenuView.getHeight());
                circleAnimator= ViewAnimationUtils.createCircularReveal(purchasePanel, i, j, max, 0f);
                circleAnimator.setDuration(300);
                circleAnimator.addListener(new PurchasePanelRemoveListener(sideMenuView));
                circleAnimator.start();
            } else {
                // Before Lollipop the panel fades to transparent while sliding down a third of its
                // height, both together over 150 ms.
                RelativeLayout panel= sideMenuView.purchasePanel;
                circleAnimator= ObjectAnimator.ofFloat(panel, "alpha", 1f, 0f);
                animatorSet= new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                                sideMenuView.purchasePanel, "translationY", 0f, sideMenuView.purchasePanel.getHeight() / 3),
                        circleAnimator
                );
                animatorSet.addListener(new PurchasePanelRemoveListener(sideMenuView));
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setDuration(150);
                animatorSet.start();
            }
        }
    }

    /**
     * Receives the product details from the billing query. A null or empty list shows a centred
     * error text; otherwise it builds the vertical list of product rows.
     */
    public void showProducts(ArrayList<PurchaseInfo> list) {

        // Removing the spinner first frees the scroll view's single child slot for the message or
        // the list.
        if (loadingSpinner != null) {
            scrollView.removeView(loadingSpinner);
            loadingSpinner = null;
        }

        PurchaseInfo product1= null;
        PurchaseInfo product2= null;
        if (list == null || list.size() == 0) {

            TextView textView = new TextView(getContext());
            textView.setTextColor(-1);
            textView.setText("Could not connect to store!");
            displayHelper.setTextSize(textView, 24);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-2, -2);
            frameLayoutParams.gravity = 17;
            frameLayoutParams.rightMargin = displayHelper.dp(10);
            frameLayoutParams.leftMargin = displayHelper.dp(10);
            textView.setLayoutParams(frameLayoutParams);
            scrollView.addView(textView);

        } else  {

            // Matches each returned product to the configured SKUs by equal sku strings. A product
            // matching index 0 becomes product1 and one matching a later index becomes product2.
            // If the list holds the same SKU twice, the last one wins.
            for (int i = 0; i < products.size(); i++) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    PurchaseInfo product = (PurchaseInfo) it.next();
                    if (products.get(i).sku.equals(product.sku)) {
                        if (i == 0) {
                            product1 = product;
                        } else {
                            product2 = product;
                        }
                    }
                }
            }
            LinearLayout lLayout = new LinearLayout(getContext());
            lLayout.setOrientation(1);
            lLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            // This list is the scroll view's one child, and both rows and separators go into it.
            scrollView.addView(lLayout);

            Typeface typeface = screen.getActivity().getLightTypeface();
            // In demo builds the row text is a fixed line followed by the product title; otherwise
            // it is the monthly title string and the monthly info string, both formatted with the
            // product title and joined by a newline.
            String yrProduct= AppFlags.isDemoBuild
                    ? AppUtils.newBuilder("Enable Hourly (24 hours) and Daily (5 days) forecasts.\n")
                        .append(product1.title).toString()
                    : getContext().getString(R.string.monthly_title, product1.title)
                        + "\n"
                        + getContext().getString(R.string.monthly_info, product1.title);

            SpannableString yrProductSpan= new SpannableString(yrProduct);
            // Outside demo builds, everything after the first newline is drawn at 75% size in a
            // dimmer colour.
            if (!AppFlags.isDemoBuild) {
                yrProductSpan.setSpan(new RelativeSizeSpan(0.75f),
                        yrProduct.indexOf("\n"), yrProduct.length(), 0);
                yrProductSpan.setSpan(new ForegroundColorSpan(-3158065),
                        yrProduct.indexOf("\n"), yrProduct.length(), 0);
            }
            lLayout.addView(createProductRow(1, typeface, yrProductSpan, product1));

            // The second row, framed by separators, appears only in non-demo builds, which
            // configure two SKUs.
            if (!AppFlags.isDemoBuild) {
                lLayout.addView(getSeparator());
                String yrProduct2 = getContext().getString(R.string.annual_title, product2.title) + "\n" +
                        getContext().getString(R.string.annual_info, product2.title);
                SpannableString spanProduct2 = new SpannableString(yrProduct2);
                spanProduct2.setSpan(new RelativeSizeSpan(0.75f),
                        yrProduct2.indexOf("\n"), yrProduct2.length(), 0);
                spanProduct2.setSpan(new ForegroundColorSpan(-3158065),
                        yrProduct2.indexOf("\n"), yrProduct2.length(), 0);
                lLayout.addView(createProductRow(2, typeface, spanProduct2, product2));
                lLayout.addView(getSeparator());
            }
        }
    }

    public int getStatusBarHeight() {
        return screen.getContainer().getStatusBarHeight();
    }

    /**
     * Ids 1 and 2 are the buy buttons from createProductRow. Ids 9997 and 9998 are the back
     * controls built in the constructor.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1: case 2:
                SubscriptionManager sb= subscriptionManager;
                WeatherActivity2 activity= getActivity();
                // A button whose tag is null makes this method throw IllegalArgumentException.
                PurchaseInfo product= (PurchaseInfo)view.getTag();
                BillingHelper store= sb.store;
                if (product == null) {
                    throw new IllegalArgumentException("buy: productId is null or empty");
                }
                // The pending flag is set before the task starts, so repeated taps are ignored
                // while a purchase is pending or while the store is not ready.
                if (!store.purchasePending && store.ready) {
                    store.purchasePending = true;
                    InAppPlay inAppPlay= (InAppPlay)store.backend;
                    inAppPlay.execute(new PurchaseTask(inAppPlay, product, activity));
                }
                break;
            case 9997: case 9998:
                hide();
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Acts only on a real size change and posts the update so it runs after the current layout
        // pass.
        if (h != oh || w != ow) {
            post(new Runnable() {
                public void run() {
                    if (header != null) {
                        header.setLayoutParams(createHeaderParams(displayHelper));
                    }
                    // The side margins come from the side menu for the container's current
                    // orientation and are applied equally to both sides of the scroll view.
                    int margin= screen.getPanelMargin(screen.getContainer().isLandscape);
                    if (scrollView != null) {
                        RelativeLayout.LayoutParams lParam= (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                        lParam.leftMargin= margin;
                        lParam.rightMargin= margin;
                        scrollView.setLayoutParams(lParam);
                    }
                }
            });
        }
    }
}
