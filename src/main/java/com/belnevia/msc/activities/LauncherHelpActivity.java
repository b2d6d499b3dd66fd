/*
 * Shows a grid of shortcut menu items inside an animated container. After view binding it slides
 * and fades the container in, and reveals the close button only once that animation ends. It fills
 * the grid from the cached menu first, then fetches the "shortcut" menu on a background thread; a
 * response containing that key is cached and replaces the grid. Closing runs the reverse slide
 * before finishing, guarded by isClosing. While resumed the activity is registered on the default
 * EventBus, so any posted Boolean finishes it.
 */
package com.belnevia.msc.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.service.LauncherHelpDataService;
import com.belnevia.msc.utils.CacheManager;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.msc_activity_launcher_help)
public class LauncherHelpActivity extends Activity {

    @ViewById
    View container;
    @ViewById
    View bgView;
    @ViewById
    GridView gridView;
    @ViewById
    ImageView launcherImage;
    @ViewById
    ImageView closeImageView;
    @ViewById
    SmoothProgressBar progressBar;

    @Inject
    TAppService.AsyncIface appService;

    @Bean
    LauncherHelpDataService launcherService;

    @Bean
    CacheManager cacheManager;

    private SimpleModelAdapter adapter;

    /**
     * Layout animation for the grid items, built in initAnim and applied in action.
     */
    private LayoutAnimationController showController;
    private LayoutAnimationController breatheController;

    private List<SimpleItemEntity> menuList;

    private boolean isClosing;

    @AfterViews
    void afterViews() {
        initAnim();
        initViews();
        action();
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.help_item_show);

        showController = new LayoutAnimationController(animation);
        // The delay is a fraction of the item animation's length, so with a 300 ms help_item_show
        // each next child starts 30 ms after the previous one, in index order.
        showController.setDelay(0.1f);
        showController.setOrder(LayoutAnimationController.ORDER_NORMAL);

        Animation animationBreathe = AnimationUtils.loadAnimation(this, R.anim.help_item_breathe);

        breatheController = new LayoutAnimationController(animationBreathe);
        breatheController.setDelay(0.1f);
        breatheController.setOrder(LayoutAnimationController.ORDER_NORMAL);

        // The container entry animation starts here, during afterViews, before the grid has been
        // filled.
        initContainerAnim();
    }

    private void startCloseBtnAnim() {
        closeImageView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator oaX = ObjectAnimator.ofFloat(closeImageView, "rotation", 90, 0);
        ObjectAnimator oaA = ObjectAnimator.ofFloat(closeImageView, "alpha", 0, 1);

        // The rotation starts only after the fade finishes, and setDuration on the set gives each
        // child 500 ms, so the close button takes about one second to settle.
        set.play(oaX).after(oaA);

        set.setDuration(500);
        set.start();
    }

    private void initContainerAnim() {
        AnimatorSet set = new AnimatorSet();

        // The container starts 300 px below its place; the overshoot interpolator carries it
        // slightly past 0 before settling.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(container, "translationY", 300, 0);
        ObjectAnimator oaA = ObjectAnimator.ofFloat(container, "alpha", 0, 1);

        oaX.setInterpolator(new OvershootInterpolator());

        set.play(oaX).with(oaA);

        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ties the close button's appearance to the end of the container entry.
                startCloseBtnAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();
    }

    private void initViews() {
        adapter = new SimpleModelAdapter(this, launcherService.getModelFactory());
        gridView.setAdapter(adapter);

        readCache();
    }

    private void readCache() {

        // A null result means nothing is cached: the list is left as it was, but the adapter is
        // still notified.
        Map<String, TMenu> menuMap = cacheManager.read(LauncherHelpActivity.this, CacheManager.Cache.MENU_SHORTCUT, Map.class);

        if (null != menuMap) {
            menuList = launcherService.getWrapperList(menuMap);
            adapter.setList(menuList);
        }

        adapter.notifyDataSetChanged();
    }

    private void action() {
        gridView.setLayoutAnimation(showController);
        gridView.startLayoutAnimation();

        getData();
    }

    /**
     * Bound by AndroidAnnotations to the view whose id matches this method name; it shares the
     * animated close path with the back key.
     */
    @Click
    void closeBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A second back press while the close animation runs is ignored; the flag is cleared only
        // after finish() is called.
        if (!isClosing) {
            isClosing = true;

            AnimatorSet set = new AnimatorSet();

            ObjectAnimator oaX = ObjectAnimator.ofFloat(container, "translationY", 0, 300);
            ObjectAnimator oaA = ObjectAnimator.ofFloat(container, "alpha", 1, 0);

            oaX.setInterpolator(new AnticipateOvershootInterpolator());

            set.play(oaX).with(oaA);

            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    LauncherHelpActivity.this.finish();
                    isClosing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            set.start();
        }
    }

    @Background
    void getData() {

        // The "shortcut" key requested here is the same key the callback checks before accepting
        // the response.
        Map<String, Long> versionMap = new HashMap<String, Long>();
        versionMap.put("shortcut", 0L);

        appService.mgetMenu(versionMap, new Callback<Map<String, TMenu>>() {

            @Override
            public void onComplete(Map<String, TMenu> stringTMenuMap) {
                // Only a response with a "shortcut" entry replaces the cache and the grid;
                // otherwise the cached list stays and just the progress bar stops.
                if (null != stringTMenuMap.get("shortcut")) {
                    handleData(stringTMenuMap);
                } else {
                    progressBar.progressiveStop();
                }
            }

        });
    }

    private void handleData(Map<String, TMenu> stringTMenuMap) {
        // Saved under the same key readCache uses, so the next launch shows this menu before its
        // own fetch completes.
        cacheManager.save(LauncherHelpActivity.this, CacheManager.Cache.MENU_SHORTCUT, stringTMenuMap);

        adapter.setList(launcherService.getWrapperList(stringTMenuMap));

        adapter.notifyDataSetChanged();
        progressBar.progressiveStop();
    }

    /**
     * EventBus delivers any posted Boolean here while registered; the value is ignored, so false
     * finishes the activity too.
     */
    public void onEvent(Boolean isFinish) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits the finish event to while
        // the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

}
