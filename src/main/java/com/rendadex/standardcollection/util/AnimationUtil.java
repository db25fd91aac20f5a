/*
 * Static helpers that build a view animation from the given values and apply it to a view. One
 * helper moves the view and the other fades it.
 */
package com.rendadex.standardcollection.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static void translateAnim(View view,float fromXDelta,float toXDelta,float fromYDelta,float toYDelta,int repeatCount, int duration){
        TranslateAnimation translationAnim = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
        translationAnim.setRepeatCount(repeatCount);
        translationAnim.setDuration(duration);
        // setAnimation only attaches the animation and does not call start, unlike alphaAnim,
        // which calls startAnimation.
        view.setAnimation(translationAnim);
    }

    public static void alphaAnim(View view,float fromAlpha,float toAlpha,int durMillis){
        AlphaAnimation fadeImage = new AlphaAnimation(fromAlpha, toAlpha);
        fadeImage.setDuration(durMillis);
        // The fade begins fast and slows near toAlpha.
        fadeImage.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadeImage);
    }
}
