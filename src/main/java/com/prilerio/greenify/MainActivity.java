/*
 * Main screen: it styles each entry of a string array into a list row, persists an on/off flag
 * that starts or stops ScreenService, and shows banner and interstitial ads until the full SKU is
 * recorded as purchased. Views and the adapter sit in static fields so that static helpers such as
 * toggleFunction, cannotToggle and updatePercent can be called from other classes with only a
 * Context; they touch those views only after onCreate has set them. Purchase state lives in the
 * "prefs" SharedPreferences under the SKU name. onPurchaseHistoryRestored writes it, and onCreate,
 * buyFunction and the click handlers read it.
 */
package com.prilerio.greenify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.leocardz.aelv.library.Aelv;
import com.leocardz.aelv.library.AelvCustomAction;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements InAppBilling.InAppBillingInterface {
	private SharedPreferences sp;
	/**
	 * Static so that other classes can reach the live adapter; it is replaced on every onCreate.
	 */
	public static ListAdapter adapter;
	ListView listView;
	private ArrayList<ListItem> listItems;
	private static TextView measureText;
	private SpannableString span;
	private static TextView magic;
	private static TextView text;
	private static ImageButton toggle;
	private static View overlay;
    private LinearLayout adContainer;
	private MaxAdView adView;
    private static View pomview;
	static RelativeLayout layWarn;
	private static Button btnCancel;
    private MaxInterstitialAd mInterstitial;
    /**
     * Text shown on the magic view when the service is off. onCreate sets it to the off_text
     * string plus " 50%", and buyFunction replaces it once the full SKU is owned.
     */
    public static String offText;
    private static Button unlock;

    private InAppBilling inAppBilling;
    private Process su;
    public static final String SKU_FULL = "com.prilerio.greenify.full";

    Boolean adLoadedFirstTime = false;
    RelativeLayout rel_ads;

    public static Activity mActivity;
    RelativeLayout rrll;

    View header,footer;

    /**
     * Starts at 50 and is raised to 120 by buyFunction after a purchase. It is static, so code
     * outside this class shares the same value.
     */
    public static int MAX=50;
    LinearLayout lila;

    /**
     * Interstitial callbacks only log load failures.
     */
    private final MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.e("MoPub", "onInterstitialFailed "+ error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }
    };
    /**
     * Banner listener. Every callback is empty, so banner events cause no action here.
     */
    private final MaxAdViewAdListener maxAdViewAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {

        }

        @Override
        public void onAdCollapsed(MaxAd ad) {

        }

        @Override
        public void onAdLoaded(MaxAd ad) {

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {

        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }
    };

    /**
     * Reads the row texts from R.array.array and starts the chained insertion at index 0. The
     * array must not be empty, because addTexts reads text[0].
     */
    private void addListItems(Context c) {
		Resources res = c.getResources();
		String[] text = res.getStringArray(R.array.array);
		addTexts(c, text, 0);
	}

	/**
	 * Builds row i, then starts row i + 1 from inside its own Runnable, so rows are added one at a
	 * time in array order. This chain keeps the shared span field valid: addTexts for i + 1 only
	 * runs after row i's Runnable has read span.
	 */
	private void addTexts(final Context c, final String[] text, final int i) {
		int end = 0;
		// end marks the first line break; for "Title\nBody\nNote" it is 5. With no break, or a
		// break at index 0, end stays 0 and the two spans below cover nothing.
		if (text[i].indexOf("\n") > 0) {

			end = text[i].indexOf("\n", 0);

		}
		span = new SpannableString(text[i]);

		// Enlarge and raise the first line
		span.setSpan(new RelativeSizeSpan(1.1f), 0, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new SuperscriptSpan(), 0, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Shrink everything from the second line break on
		int next = text[i].indexOf("\n", end + 1);
		// In the same example the search starts at 6 and finds 10, so index 10 to the end is
		// shrunk. With no second break, next is -1 and the test fails.
		if (next > end)
			span.setSpan(new RelativeSizeSpan(0.9f), next, text[i].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// measureText renders the span outside the list. Posting the rest gives the view a chance
		// to lay out the new text before its height is read for the row size.
		measureText.setText(span);
		measureText.postDelayed(new Runnable() {
			@Override
			public void run() {

				ListItem listItem = new ListItem(span);
				// Row sizes in dp follow the same prefixes ListAdapter uses for view types. A bare
				// "divider" gets 15, a divider with text gets the measured height plus 15, then
				// cpu 64, settings 94 and hibernate 191. Plain text rows get 40 and 20 plus the
				// measured height.
				if (span.toString().startsWith("divider")) {
					if (span.toString().equals("divider")){
                        listItem.setUp(convertDiptoPix(15,c),
                                convertDiptoPix(15,c),false);
                    }
                    else {
                        listItem.setUp(
                                measureText.getHeight() + convertDiptoPix(15,c),measureText.getHeight() + convertDiptoPix(15,c),false);
                    }
				}
				else if (span.toString().startsWith("cpu")){
					listItem.setUp(
                            convertDiptoPix(64,c),convertDiptoPix(64,c),false);
				}else if (span.toString().startsWith("settings")){
					listItem.setUp(
                            convertDiptoPix(94,c),convertDiptoPix(94,c),false);
				}else if (span.toString().startsWith("hibernate")){
					listItem.setUp(
                            convertDiptoPix(191,c),convertDiptoPix(191,c),false);
				} else {
					listItem.setUp(convertDiptoPix(40,c), convertDiptoPix(20,c)
                        + measureText.getHeight(), false);
				}
				listItems.add(listItem);
				// Each add is reported right away, so rows appear one by one as the chain runs.
				adapter.notifyDataSetChanged();
				if (i < text.length - 1) {
					addTexts(c, text, i + 1);
				}
			}
		}, 0);

	}
	/**
	 * Does nothing until onCreate has set toggle; the other static views are set in the same
	 * onCreate. Running shows green with a clear overlay, while off shows red with a darkening
	 * overlay and offText. A toast appears either way, including on the call from onCreate.
	 */
	private static void changeUI(Boolean running, Context c) {
		if (toggle != null) {
			if (running) {
				toggle.setImageResource(R.drawable.bon);
				magic.setText(R.string.magic);
				magic.setBackgroundResource(R.color.green_light);
				pomview.setBackgroundResource(R.color.green_light);
				overlay.setBackgroundColor(Color.parseColor("#00000000"));
				Toast.makeText(c, R.string.running, Toast.LENGTH_SHORT).show();
			} else {
				toggle.setImageResource(R.drawable.boff);
				magic.setText(offText);
				pomview.setBackgroundColor(Color.parseColor("#ffed1b24"));
				magic.setBackgroundColor(Color.parseColor("#ffed1b24"));
				overlay.setBackgroundColor(Color.parseColor("#30000000"));
				Toast.makeText(c, R.string.disabled, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 15dp at density
	 * 1.5 gives 22.5 + 0.5 = 23, and at density 2 gives 30.5, cut to 30.
	 */
	public static int convertDiptoPix(int dp,Context c){
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
        adContainer = findViewById(R.id.adContainer);

        // Starts loading the interstitial early so it may be ready when the footer is first
        // tapped.
        requestNewInterstitial();

		sp = getSharedPreferences("prefs", MODE_PRIVATE);
		try {
			Dialog.show(this,sp);
            mActivity=this;
			// Any exception in this block is only printed, so the screen still loads. The su
			// process is destroyed in onDestroy.
			su = Runtime.getRuntime().exec("su");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
        offText = getResources().getString(R.string.off_text)+" 50%";

		unlock = findViewById(R.id.unlock);
		measureText = findViewById(R.id.measureText);
		magic = findViewById(R.id.magic);
		text = findViewById(R.id.text);

		toggle = findViewById(R.id.bigToggle);
		overlay = findViewById(R.id.overlay);
        pomview = findViewById(R.id.pomview);

		// Applies the saved state before any listener is attached; the default is off.
		changeUI(sp.getBoolean("app_running", false), this);

		layWarn = findViewById(R.id.layWarn);

		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				layWarn.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.unlockicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unlock.performClick();
				layWarn.setVisibility(View.GONE);
			}
		});

        // Starts a purchase only if the full SKU is not yet recorded. inAppBilling is assigned at
        // the end of onCreate, before any click can arrive, and the flow is refused until billing
        // reports it is initialized.
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layWarn.setVisibility(View.GONE);

                if (!sp.getBoolean(SKU_FULL, false)) {
                    if(inAppBilling.isInitialized()){
                        inAppBilling.launchBillingFlow(SKU_FULL);
                    }else{
                        Toast.makeText(MainActivity.this, "Please wait... Try it later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

		// Brings the service in line with the saved flag on every launch.
		if (sp.getBoolean("app_running", false)) {
			startService(new Intent(this, ScreenService.class).setAction(
					"com.root.battery.saver.ScreenService").putExtra("first",
					true));
		} else {
			stopService(new Intent(this, ScreenService.class).setAction(
					"com.root.battery.saver.ScreenService").putExtra("first",
					true));
		}

		toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFunction(sp, MainActivity.this);
			}
		});

		listView = findViewById(R.id.list);
		listItems = new ArrayList<ListItem>();
		adapter = new ListAdapter(this, R.layout.fragment_list_item, listItems);
		// Aelv animates row expand and collapse over the same list and adapter. When an animation
		// ends, the row's arrow is set to match whether the row is now open.
		new Aelv(false, 100, listItems, listView, adapter,
				new AelvCustomAction() {

					@Override
					public void onEndAnimation(int position) {
						ListItem listItem = listItems.get(position);

						if (listItems.get(position).isOpen()) {
							listItem.setDrawable(R.drawable.up);
						} else {
							listItem.setDrawable(R.drawable.down);
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
			}
		});

		// Items arrive through posted Runnables, so they are added after setAdapter below.
		addListItems(this);
         footer = View.inflate(this, R.layout.foter,
                        null);

         // The footer is added before setAdapter, as older platform versions require, and it is
         // not selectable.
         listView.addFooterView(footer,null,false);

		listView.setAdapter(adapter);



        TextView versNum = footer
                .findViewById(R.id.about_hm);

        try {
            // Shows the versionName after a fixed prefix. If the package lookup throws, the label
            // falls back and both the footer listener and buyFunction are skipped.
            versNum.setText("Greenify"
                    + getPackageManager()
                    .getPackageInfo(
                            getPackageName(),
                            0).versionName);

            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { startActivity(new Intent(MainActivity.this
                    , MainFragmentAbout.class));
                    // The interstitial only shows for users without the full SKU, and only once it
                    // has finished loading.
                    if (!sp.getBoolean(SKU_FULL, false)) {
                        MainActivity.this.showInterAd();
                    }
                }
            });

            buyFunction();

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            versNum.setText( "Hibernate");
        }

        // A purchase recorded in an earlier session keeps the banner from being created.
        if (!sp.getBoolean(SKU_FULL, false)) {
            addAdBanner();
        } else {
            if ( adView != null ) adView.destroy();
        }

        // Billing is connected last, and restored purchases come back through
        // onPurchaseHistoryRestored.
        inAppBilling = new InAppBilling(this, this);
        inAppBilling.startConnection();

    }

    @Override
    public void onDestroy() {
        // Releases billing, the su process and both ads before the activity goes away.
        inAppBilling.destroy();
        if (su != null) su.destroy();
        if (adView != null) adView.destroy();
        if (mInterstitial != null) mInterstitial.destroy();
        super.onDestroy();
    }
    
    private void addAdBanner() {

        adView = new MaxAdView(getString(R.string.applovin_banner), this);
        adView.setListener( maxAdViewAdListener );

        // Stretch to the width of the screen for banners to be
        // fully
        // functional
        final int heightDp = getResources().getDimensionPixelSize(R.dimen.banner_height);
        // getDimensionPixelSize returns pixels, which is what LayoutParams takes. The banner spans
        // the full width at that height.
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightDp);

        adView.setLayoutParams(params);

        // Set background or background color for banners to be
        // fully functional
        adView.setBackgroundColor(getResources().getColor(R.color
                .background_color));

        adContainer.addView(adView);
        adView.loadAd();

    }
    
    /**
     * Tears down the banner and drops the interstitial reference. After that, showInterAd does
     * nothing because it needs a non-null interstitial.
     */
    private void removeAds() {
        Log.e("Removing Ads", "From remove Ads...");
		if(adView != null){
            adView.destroy();
		}

        adContainer.removeAllViews();
        if(mInterstitial != null){
            mInterstitial = null;
        }


    }
    
    public void requestNewInterstitial() {
        mInterstitial = new MaxInterstitialAd( getString(R.string.applovin_interstitial), this);
        mInterstitial.setListener( maxAdListener);
        mInterstitial.loadAd();
    }
    
    public void showInterAd(){
        // isReady prevents showing before loading has finished.
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.showAd();
        }
    }
    /**
     * Acts only once the full SKU is recorded. It switches the unlock image, replaces offText,
     * repaints the screen so the new text shows if the service is off, and raises MAX to 120.
     */
    private void buyFunction() {
        if(!sp.getBoolean(SKU_FULL, false))
            return;
        unlock.setBackgroundResource(R.drawable.unlocker_full);
        offText = "Hibernation is disabled\n"
                + "You can optimize up to 100%";
        changeUI(sp.getBoolean("app_running", false),
                MainActivity.this);
        MAX=120;
    }

    @Override
    public void onBillingInitialized() {
        Log.e("MainActivity", "onBillingInitialized");
    }

    @Override
    public void onPurchaseHistoryRestored(List<Purchase> history) {
        Log.e("MainActivity", "onPurchaseHistoryRestored");
        // Acknowledges every returned purchase. It then stores each SKU of a PURCHASED purchase as
        // a true flag keyed by the SKU name, which is the flag the SKU_FULL checks elsewhere read.
        for(Purchase purchase : history){
            inAppBilling.acknowledgePurchaseNonConsumable(purchase);
        }
        List<String> userInventory = new ArrayList<>();
        for(Purchase purchase : history)
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                userInventory.addAll(purchase.getSkus());
        SharedPreferences.Editor editor = sp.edit();
        for(String sku : userInventory)
            editor.putBoolean(sku, true);
        editor.apply();
        for(String sku : userInventory) {
            if ( SKU_FULL.equalsIgnoreCase( sku ) ) {
                // UI changes are posted to the main thread because this callback may arrive off
                // it. A history that lists the full SKU twice runs them twice.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAds();
                        buyFunction();
                    }
                });
            }
        }
    }

    /**
     * Flips the saved flag, commits it synchronously, then starts or stops ScreenService and
     * repaints to match. For example, false becomes true, the service is started and the green
     * state is shown.
     */
    public static void toggleFunction(SharedPreferences sp, Context c) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("app_running", !sp.getBoolean("app_running", false));
		edit.commit();
		if (sp.getBoolean("app_running", false)) {
			c.startService(new Intent(c, ScreenService.class).setAction(
					"com.root.battery.saver.ScreenService").putExtra("first",
					true));

		} else {
			c.stopService(new Intent(c, ScreenService.class).setAction(
					"com.root.battery.saver.ScreenService").putExtra("first",
					true));
		}
		changeUI(sp.getBoolean("app_running", false), c);
	}

	/**
	 * Shows the warning panel only the first time, clearing first_overlay so later calls show a
	 * toast instead. layWarn must already have been set by onCreate.
	 */
	public static void cannotToggle(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("prefs",
				MODE_PRIVATE);
		if (prefs.getBoolean("first_overlay", true)) {
			layWarn.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_overlay", false);
			editor.commit();
		} else
			Toast.makeText(c, R.string.cannot_toggle, Toast.LENGTH_SHORT)
					.show();
	}


	/**
	 * Sums the three opt values plus 1; for example, 10 + 20 + 5 + 1 shows "36%" when the text
	 * view exists. The number is returned either way.
	 */
	public static int updatePercent(){
        int percent=viewCPU.opt+viewHibernation.opt+viewSettings.opt+1;
        if(text!=null)
		   text.setText(percent+"%");
        return percent;
	}
}
