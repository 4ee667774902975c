// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): both refresh and load-more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
