/*
 * Serves every resource request straight from the context passed with it: layouts through that
 * context's LayoutInflater, strings, drawables, resources and assets from the context itself.
 * Nothing is cached, the constructor's context is dropped, destory does nothing and isAvailable is
 * always true.
 */
package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK ships inside the host's package, so its resources are the context's own.
 */
public class GetResImpl implements GetResInterface {

    public GetResImpl(Context context) {
    }

    @Override
    public View inflate(Context context, int layoutId, ViewGroup root) {
        // With a non-null root this form attaches the inflated view to root and returns root, not
        // the new view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    @Override
    public View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    @Override
    public String getString(Context context, int resId) {
        return context.getString(resId);
    }

    @Override
    public Resources getResources(Context context) {
        return context.getResources();
    }

    @Override
    public Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    @Override
    public AssetManager getAssets(Context context) {
        return context.getAssets();
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
