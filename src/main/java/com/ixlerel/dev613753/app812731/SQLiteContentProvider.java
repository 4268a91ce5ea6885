/*
 * Abstract ContentProvider base that keeps a separate Boolean flag for each calling thread.
 */
package com.ixlerel.dev613753.app812731;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();

}
