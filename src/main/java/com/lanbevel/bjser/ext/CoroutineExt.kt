package com.lanbevel.bjser.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 协程启动函数, 运行在IO线程池
 *
 * @param tryBlock suspend CoroutineScope.() -> Unit
 * @param catchBlock suspend CoroutineScope.(Throwable) -> Unit
 */
fun launchOnIO(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
) {
    launchOnIOTryCatch {
        tryCatch(tryBlock, catchBlock)
    }
}

/**
 * 协程启动函数, 运行在IO线程池, 忽略异常
 *
 * @param tryBlock suspend CoroutineScope.() -> Unit
 */
fun launchOnIO(tryBlock: suspend CoroutineScope.() -> Unit) {
    launchOnIOTryCatch {
        // The empty handler leaves the printed stack trace as the only record of a failure.
        tryCatch(tryBlock){}
    }
}

private fun launchOnIOTryCatch(
    block: suspend CoroutineScope.() -> Unit
) {
    // Each call builds a new scope with no parent and drops the returned Job, so callers cannot
    // cancel or await this coroutine.
    CoroutineScope(Dispatchers.IO).launch {
        block()
    }
}

/**
 * 协程启动函数, 运行在主线程
 *
 * @param tryBlock suspend CoroutineScope.() -> Unit
 * @param catchBlock suspend CoroutineScope.(Throwable) -> Unit
 */
fun launchOnUI(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
) {
    launchOnUITryCatch {
        tryCatch(tryBlock, catchBlock)
    }
}

/**
 * 协程启动函数, 运行在主线程, 忽略异常
 *
 * @param tryBlock suspend CoroutineScope.() -> Unit
 */
fun launchOnUI(tryBlock: suspend CoroutineScope.() -> Unit) {
    launchOnUITryCatch {
        tryCatch(tryBlock){}
    }
}

private fun launchOnUITryCatch(
    block: suspend CoroutineScope.() -> Unit
) {
    CoroutineScope(Dispatchers.Main).launch {
        block()
    }
}

private suspend fun tryCatch(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
) {
    // coroutineScope waits for every child tryBlock launches before returning.
    try {
        coroutineScope {
            tryBlock()
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        coroutineScope {
            catchBlock(e)
        }
    }
}
