/*
 * Shows the image urls in a ViewPager, with one full-size ImageView built per page as it is
 * needed. A text counter of the form page/total stays in step with page changes, and a tap on any
 * page runs onClick.
 */
package com.lanbevel.bjser.ui

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.load
import kotlinx.android.synthetic.main.activity_photo_browse.*

/**
 * Pages through the "imageList" urls from "position"; a tap on a picture closes the screen.
 */
class PhotoBrowseActivity : BaseActivity() {
    private var imageList: List<String> = emptyList()

    override fun getLayoutId() = R.layout.activity_photo_browse

    override fun setViews(savedInstanceState: Bundle?) {
        // A missing extra gives an empty list, so the pager shows no pages instead of failing.
        imageList = intent.getStringArrayListExtra("imageList") ?: emptyList()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = imageList.size

            // The page key is the ImageView itself, which is what instantiateItem returns and
            // destroyItem removes.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(ctx)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // Loads with no placeholder, so a page stays blank until the image arrives or
                // fails.
                imageView.load(imageList[position])
                // Every page sends its taps to this activity's onClick, which finishes the screen.
                imageView.setOnClickListener(this@PhotoBrowseActivity)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${imageList.size}"
            }
        })
        // Setting currentItem to the page already shown, such as 0, raises no page change, so the
        // counter is written here as well; position 2 of 5 images reads 3/5.
        val position = intent.getIntExtra("position", 0)
        viewPager.currentItem = position
        tvIndex.text = "${position + 1}/${imageList.size}"
    }

    override fun onClick(v: View?) {
        finish()
    }
}
