/*
 * Stores and reads app-wide key-value settings in SharedPreferences, using the application context
 * from MyApplication.getApp(), so that object must be ready before any call. Each method opens the
 * preferences file named by fileName, or FILE_NAME by default. put picks the typed setter from the
 * value's runtime type, and each getter supplies a fixed default when the key is absent. Every
 * write ends in SharedPreferencesCompat, which runs the editor's apply() by reflection and falls
 * back to commit().
 */
package com.lanbevel.bjser.utils

import android.content.Context
import android.content.SharedPreferences

import com.lanbevel.bjser.app.MyApplication

import java.lang.reflect.Method

object SPUtils {

    /**
     * Default preferences file for every method whose fileName argument is omitted.
     */
    private const val FILE_NAME = "com.lanbevel.bjsernew"

    /**
     * 存储
     *
     * @param key
     * @param data
     */
    @JvmOverloads
    fun put(key: String, data: Any?, fileName: String = FILE_NAME) {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // A null value writes nothing and leaves any earlier value under the key in place, so
        // deleting needs remove instead.
        if (data != null) {

            // The stored type follows the boxed runtime type, so 5 is saved as an Int and 5L as a
            // Long, and a value must be read back with the matching getter.
            when (data) {
                is String -> {
                    sharedPreferences.edit().putString(key, data).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
                is Int -> {
                    sharedPreferences.edit().putInt(key, data).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
                is Long -> {
                    sharedPreferences.edit().putLong(key, data).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
                is Boolean -> {
                    sharedPreferences.edit().putBoolean(key, data).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
                is Float -> {
                    sharedPreferences.edit().putFloat(key, data).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
                else -> {
                    // Any other type is saved as text, so a Double of 2.5 becomes "2.5" and can
                    // only be read back with getString.
                    sharedPreferences.edit().putString(key, data.toString()).run {
                        SharedPreferencesCompat.apply(this)
                    }
                }
            }
        }
    }

    /**
     * 根据key取出 String类型的数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun getString(key: String, fileName: String = FILE_NAME): String? {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null)
    }

    /**
     * 根据key取出 int类型的数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun getInt(key: String, fileName: String = FILE_NAME): Int {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // An absent key gives 0, the same result as a stored 0, so use contains to tell the two
        // apart.
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * 根据key取出 float类型的数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun getFloat(key: String, fileName: String = FILE_NAME): Float {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // An absent key gives 0f.
        return sharedPreferences.getFloat(key, 0f)
    }

    /**
     * 根据key取出 long类型的数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun getLong(key: String, fileName: String = FILE_NAME): Long {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // An absent key gives 0L.
        return sharedPreferences.getLong(key, 0)
    }

    /**
     * 根据key取出 boolean类型的数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun getBoolean(key: String, fileName: String = FILE_NAME): Boolean {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // An absent key gives false.
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * 获取保存在sp中所有的数据
     * @param fileName
     */
    @JvmOverloads
    fun getAll(fileName: String = FILE_NAME): Map<String, *> {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // Values keep their stored types, so a number saved through put's else branch shows up
        // here as a String.
        return sharedPreferences.all
    }

    /**
     * 根据key删除 数据
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun remove(key: String, fileName: String = FILE_NAME) {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val editor:SharedPreferences.Editor = sharedPreferences.edit()
        editor.remove(key)
        // Only the entry for this key in the chosen file is dropped.
        SharedPreferencesCompat.apply(editor)
    }

    /**
     * 删除 所有数据
     * @param fileName
     */
    @JvmOverloads
    fun clearAllData(fileName: String = FILE_NAME) {
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val editor:SharedPreferences.Editor = sharedPreferences.edit()
        editor.clear()
        // Clears every key in the chosen file only and leaves other files untouched.
        SharedPreferencesCompat.apply(editor)
    }

    /**
     * 根据key查询  数据是否存在
     * @param key
     * @param fileName
     */
    @JvmOverloads
    fun contains(key: String,fileName: String = FILE_NAME):Boolean{
        val sharedPreferences =
            MyApplication.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // Reports only whether the key exists, whatever the type of its stored value.
        return  sharedPreferences.contains(key)
    }

    /**
     * 创建一个解决SharedPreferences兼容性的类
     */
    private object SharedPreferencesCompat {
        /**
         * Looked up once, when this object is first used, and null if the lookup failed.
         */
        private val S_APPLY_METHOD = findApplyMethod()

        /**
         * 反射查找Editor中的apply() 方法
         */
        private fun findApplyMethod(): Method? {
            try {
                return SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 如果找到则使用apply执行，否则执行editor.commit()
         */
        internal fun apply(editor: SharedPreferences.Editor) {
            try {
                if (null != S_APPLY_METHOD) {
                    // If invoke throws, the catch below lets the method carry on to commit.
                    S_APPLY_METHOD.invoke(editor)
                    return
                }
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }
            // Reached only when no apply method was found or invoking it failed, and commit's
            // boolean result is ignored.
            editor.commit()
        }
    }

}
