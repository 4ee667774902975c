/*
 * Lets the user pick a gender with two radio buttons and sends each pick to the server straight
 * away as 1 or 2. savedGender keeps the last value the server accepted, starting from the gender
 * extra. If an update fails, the group is reset to that value while reverting is true, so the
 * listener skips that change and no second request goes out.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_sex.*

import java.util.HashMap

class SexActivity : BaseActivity() {
    private var savedGender = 0
    private var reverting = false
    override fun getLayoutId(): Int {
        return R.layout.activity_sex
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.setText("性别")
        // This check runs without the reverting guard, so it has to happen before the listener in
        // setListeners is attached, or it would send an update.
        savedGender = intent.getIntExtra("gender", 0)
        when(savedGender){
            1 -> rgSex.check(R.id.rbMan)
            2 -> rgSex.check(R.id.rbWoman)
        }
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)

        // This fires for user taps and for programmatic check calls alike. clearCheck reports an
        // id that matches neither branch, so it sends nothing.
        rgSex.setOnCheckedChangeListener { group, checkedId ->
            if (reverting) return@setOnCheckedChangeListener
            when(checkedId){
                R.id.rbMan -> modify(1)
                R.id.rbWoman -> modify(2)
            }
        }
    }

    private fun modify(gender: Int) {
        val params = HashMap<String, String>()
        params["gender"] = gender.toString()

        // On failure the screen goes back to the last saved choice.
        GoRequest.put(this, "https://api.shop.example/api/services/app/User/UpdateUserInfo", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                savedGender = gender
            }

            override fun onError(json: Array<String>, code: Int) {
                reverting = true
                when(savedGender){
                    1 -> rgSex.check(R.id.rbMan)
                    2 -> rgSex.check(R.id.rbWoman)
                    else -> rgSex.clearCheck()
                }
                reverting = false
            }
        })
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.ivBack) finish()
    }
}
