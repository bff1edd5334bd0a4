/*
 * Declares the resource lookups SDK code makes, with GetResImpl named through CLASSIMPLNAME; each
 * method takes the context to resolve against rather than the implementation holding one, so
 * callers decide which context answers.
 */
package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duersdk.CommonInterface;

/**
 * The SDK's own layouts, resources and assets, whatever app hosts it.
 */
public interface GetResInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.resource.GetResImpl";

    View inflate(Context context, int layoutId, ViewGroup root);

    View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot);

    String getString(Context context, int resId);

    Resources getResources(Context context);

    Drawable getDrawable(Context context, int resId);

    AssetManager getAssets(Context context);
}
