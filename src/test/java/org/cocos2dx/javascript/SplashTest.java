/*
 * Makes AppActivity the splash's target. A created splash should show an image with an alpha fade
 * but start nothing until it is started, resumed, made visible and given three seconds; then it
 * opens AppActivity and finishes. With animations off, a new splash starts AppActivity during
 * create. The assist activity is expected to finish within create.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.elvano.zhiwu.gamecenter.R;
import com.galsavan.android.fusion.options.AssistActivity;
import com.galsavan.android.fusion.options.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The splash screen fades in its image and opens the main activity; the assist screen closes
 * once its permission check is done.
 */
public class SplashTest extends GameAppTest {

    @Test
    public void splashOpensMainActivityAndAssistCloses() throws Exception {
        // The target is set through a static method, so it also holds for the second splash built
        // below.
        SplashActivity.setMainActivityClassName(AppActivity.class.getName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        ImageView image = splash.findViewById(R.id.image_view_fusion_splash);
        assertNotNull(image.getDrawable());
        assertTrue(image.getAnimation() instanceof AlphaAnimation);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The fade plays once the screen is drawn.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Also static: the quick splash below starts AppActivity straight from create(), with no
        // looper time idled.
        SplashActivity.setEnableSplashAnimations(false);
        SplashActivity quick = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(AppActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(AssistActivity.class).create().get().isFinishing());
    }
}
