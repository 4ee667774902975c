// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): checks runtime permissions, asks for the missing
// ones through a headless support Fragment, and reports each one's state as an RxJava 2 Observable.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
) {
    override fun toString() = "Permission{name='$name', granted=$granted, rationale=$shouldShowRequestPermissionRationale}"
}

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {
    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    /**
     * On subscribing (on the main thread): the granted permissions are emitted at once, the others once the
     * user has answered; then it completes.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.create { emitter -> headless().request(permissions, emitter) }

    private fun headless(): RxPermissionsFragment {
        val fm = fragmentManager()
        return fm.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** The headless fragment that asks the Activity for permissions and receives the answers. */
class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, Pair<List<String>, ObservableEmitter<Permission>>>()
    private var nextCode = 1

    init {
        retainInstance = true
    }

    internal fun request(permissions: Array<out String>, emitter: ObservableEmitter<Permission>) {
        val missing = permissions.filter {
            val granted = ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
            if (granted) emitter.onNext(Permission(it, true, false))
            !granted
        }
        if (missing.isEmpty()) return emitter.onComplete()
        val code = nextCode
        nextCode = if (nextCode >= 0xfff0) 1 else nextCode + 1
        pending[code] = missing to emitter
        requestPermissions(missing.toTypedArray(), code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val (missing, emitter) = pending.remove(requestCode) ?: return
        for (name in missing) {
            val i = permissions.indexOf(name)
            val granted = i >= 0 && grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            emitter.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
        }
        emitter.onComplete()
    }
}
