/*
 * A single-method callback that receives one BDLocation result from the Baidu location SDK.
 */
package com.lanbevel.bjser.interfaces;

import com.baidu.location.BDLocation;

public interface MyLocationCallback {
    void success(BDLocation location);
}
