/*
 * Helpers that build or start Android view animations. The View extensions build a tweened
 * Animation or an AnimatorSet and start it at once, while getAlphaAnim and getOutAnimation only
 * build and return a set for the caller to use. Fade and slide direction are chosen from
 * AnimStateEnum, and an else branch covers every value without its own case.
 */
package com.lanbevel.bjser.ext

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

//移动动画
fun View.startTranslateAnim(
    duration: Long = 500L,
    stateEnum: AnimStateEnum,
){
   // RELATIVE_TO_SELF values are fractions of the view's own size, so 1f is one full width or
   // height. For a 200px-tall view, BOTTOM_TOP starts 200px below its place and slides up into it.
   val animation:TranslateAnimation =  when(stateEnum){
       AnimStateEnum.BOTTOM_TOP -> {
           TranslateAnimation(
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的结束位置
               Animation.RELATIVE_TO_SELF, 1f,//Y轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F //Y轴移动的结束位置

           )
       }
       // Moves from its place down by one height. fillAfter is left false, so the view is drawn
       // back in place when the animation ends.
       AnimStateEnum.TOP_BOTTOM -> {
           TranslateAnimation(
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的结束位置
               Animation.RELATIVE_TO_SELF, 0.0F,//Y轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 1f //Y轴移动的结束位置

           )
       }
       AnimStateEnum.LEFT_RIGHT -> {
           TranslateAnimation(
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 1f,//X轴移动的结束位置
               Animation.RELATIVE_TO_SELF, 0.0F,//Y轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F //Y轴移动的结束位置

           )
       }
       else ->{
           // Covers RIGHT_LEFT and also SHOW and HIDE: the view starts one width to the right and
           // slides into place.
           TranslateAnimation(
               Animation.RELATIVE_TO_SELF, 1f,//X轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F,//X轴移动的结束位置
               Animation.RELATIVE_TO_SELF, 0.0F,//Y轴移动的开始位置
               Animation.RELATIVE_TO_SELF, 0.0F //Y轴移动的结束位置

           )
       }
   }
    animation.duration = duration
    startAnimation(animation)
}


/**
 * 透明度动画
 * @param duration 动画的时长
 * @param stateEnum 显示状态或者隐藏状态
 * */
fun getAlphaAnim(
    duration: Long = 1500L,
    stateEnum: AnimStateEnum = AnimStateEnum.SHOW,
):AnimationSet{
    // The set only wraps the one fade, and true makes its children share the set's interpolator.
    // Nothing is started here; the caller applies the set.
    val animationSet = AnimationSet(true)
    val animation: AlphaAnimation =  when(stateEnum){
        AnimStateEnum.HIDE -> {
            AlphaAnimation(1.0f,0.0f)
        }
        else ->{
            AlphaAnimation(0.0f,1.0f)
        }
    }
    animation.duration = duration
    animationSet.addAnimation(animation)
    return animationSet
}

/**
 * 透明度动画
 * @param duration 动画的时长
 * @param stateEnum 显示状态或者隐藏状态
 * */
fun View.startAlphaAnim(
    duration: Long = 1500L,
    stateEnum: AnimStateEnum = AnimStateEnum.SHOW,
) {
    val animationSet = AnimationSet(true)
    // HIDE fades from opaque to clear, while SHOW and every direction value fade in.
    val animation: AlphaAnimation =  when(stateEnum){
        AnimStateEnum.HIDE -> {
            AlphaAnimation(1.0f,0.0f)
        }
        else ->{
            AlphaAnimation(0.0f,1.0f)
        }
    }
    animation.duration = duration
    animationSet.addAnimation(animation)
    startAnimation(animationSet)
}



/**
 * 抖动的动画
 * */
fun View.startShakeAnim() {
    val animationSet = AnimationSet(context, null)
    val animationAlpha = AlphaAnimation(0.0f, 1.0f)
    animationAlpha.duration = 90
    // Children start together unless they have a startOffset, so the scales form a 300ms chain:
    // from 0 to 135ms they grow from 0.8 to 1.05, from 135 to 240ms they shrink to 0.95, and from
    // 240 to 300ms they settle at 1.0. The fade-in ends at 90ms.
    val animationScale1 = ScaleAnimation(
        0.8f, 1.05f, 0.8f, 1.05f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    animationScale1.duration = 135
    val animationScale2 = ScaleAnimation(
        1.05f, 0.95f, 1.05f, 0.95f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    animationScale2.duration = 105L
    animationScale2.startOffset = 135L
    val animationScale3 = ScaleAnimation(
        0.95f, 1.0f, 0.95f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    animationScale3.duration = 60L
    animationScale3.startOffset = 240L
    animationSet.addAnimation(animationAlpha)
    animationSet.addAnimation(animationScale1)
    animationSet.addAnimation(animationScale2)
    animationSet.addAnimation(animationScale3)
    this.startAnimation(animationSet)
}

/**
 * Builds, without starting, a 150ms exit that fades out and shrinks to 60% around the view's
 * centre at the same time.
 */
fun getOutAnimation(context: Context): AnimationSet {
    val animationSet = AnimationSet(context, null)
    val animationAlpha = AlphaAnimation(1.0f, 0.0f)
    animationAlpha.duration = 150
    val animationScale = ScaleAnimation(
        1.0f, 0.6f, 1.0f, 0.6f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    animationScale.duration = 150
    animationSet.addAnimation(animationAlpha)
    animationSet.addAnimation(animationScale)
    return animationSet
}

/*
*  设置View的动画
* */
fun View.startRotateAnim(duration:Long = 1000L){
    val rotate = RotateAnimation(0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    rotate.interpolator = LinearInterpolator()
    rotate.duration = duration//设置动画持续周期
    // Repeats until the animation is cleared or replaced. The linear interpolator keeps each 360°
    // turn at constant speed, so the repeats join without easing.
    rotate.repeatCount = Animation.INFINITE //设置重复次数
    rotate.fillAfter = true
    rotate.startOffset = 10//执行前的等待时间
    startAnimation(rotate)
}


/*
*  对View进行缩小 放大
* */
fun View.zoomInAndOut() {
    // ObjectAnimator changes the real scaleX and scaleY properties, going from 1.2 to 0.8 to 1.0
    // over 1000ms and ending at normal size. The set's bounce interpolator is applied to both.
    val anim = AnimatorSet()
    anim.interpolator = BounceInterpolator()
    anim.playTogether(
        ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 0.8f, 1.0f),
        ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 0.8f, 1.0f)
    )
    anim.setDuration(1000).start()
}
