/*
 * Lays out one ad view centered inside itself and forwards ad settings to a held object. Measuring
 * uses the size of the first child when that child is visible. Otherwise it falls back to the
 * configured ad size in pixels, then applies the suggested minimum and the parent's measure spec.
 * The public getters and setters pass straight through to the field a, which the constructor
 * creates, so the ad size and unit id are kept there and not in this view.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.aat;
import com.google.android.gms.internal.ads.buq;
import com.google.android.gms.internal.ads.qp;

/**
 * A view group that centers a single ad view.
 */
@qp
public final class b extends ViewGroup
{
    private buq a;
    
    protected b(Context context)
    {
        super(context);
        a = new buq();
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0;
        int height = 0;
        // Only the child at index 0 counts; any further children are neither measured nor laid
        // out.
        View firstChild = getChildAt(0);
        if ((firstChild != null) && (firstChild.getVisibility() != View.GONE)) {
            measureChild(firstChild, widthMeasureSpec, heightMeasureSpec);
            width = firstChild.getMeasuredWidth();
            height = firstChild.getMeasuredHeight();
        }
        else {
            // With no visible child the size comes from the ad size; if reading it throws
            // NullPointerException, width and height stay 0.
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            }
            catch (NullPointerException e) {
                aat.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                // Sizes convert to pixels for the current density, so 320 by 50 dp at density 2
                // gives 640 by 100 pixels.
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets the spec win: an AT_MOST width of 600 cuts a wanted 640 down to 600,
        // and EXACTLY always gives the spec size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
    
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        View child = getChildAt(0);
        if ((child != null) && (child.getVisibility() != View.GONE)) {
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // Half of the spare space goes on each side, measured from this view's own origin: a
            // 400-wide box with a 320-wide child puts the left edge at 40.
            int lowerLeftX = ((right - left) - measuredWidth) / 2;
            int lowerLeftY = ((bottom - top) - measuredHeight) / 2;
            child.layout(lowerLeftX, lowerLeftY, lowerLeftX + measuredWidth, lowerLeftY + measuredHeight);
        }
    }
    
    public final AdListener getAdListener() {
        return a.b();
    }
    
    public final AdSize getAdSize() {
        return a.c();
    }
    
    public final String getAdUnitId() {
        return a.e();
    }
    
    public final void setAdListener(AdListener adListener) {
        a.a(adListener);
    }
    
    public final void setAdSize(AdSize adSize) {
        // Only one size is passed on, wrapped in a one-element array.
        a.a(new AdSize[]{ adSize });
    }
    
    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }
    
}
