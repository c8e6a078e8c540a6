/*
 * Final class with fields only: per-instance context, handler, executor service and three maps,
 * plus two static objects.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.b.fz;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object a = new Object();
    /**
     * Static and raw-typed, so one untyped set is shared by all instances.
     */
    static HashSet b = new HashSet();
    Context c;
    Handler d;
    ExecutorService e;
    b f;
    fz g;
    Map h;
    Map i;
    Map j;
}
