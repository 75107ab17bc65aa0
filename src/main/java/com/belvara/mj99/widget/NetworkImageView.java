/*
 * Loads an image from a URL into this view through Glide, showing a bundled default image while
 * loading and on failure. The load starts only when the URL is non-empty and the view's context is
 * an Activity that is not finishing; otherwise the call does nothing and the view keeps its
 * current image. Any exception from the checks or the load is caught, printed, and sent as a
 * "glideError" analytics event that records whether the context was an Activity, whether it was
 * finishing, and the exception message.
 */
package com.belvara.mj99.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvara.mj99.R;
import com.belvara.mj99.control.ControlConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 网络图片
 */
public class NetworkImageView extends ImageView {

    /**
     * 图片的URL地址
     */
    private String mUrl;
    /**
     * 默认Image的资源id
     */
    private int mDefaultImageId = R.drawable.network_default_img;
    private int mErrorImageId;
    private ImageView.ScaleType mDefaultScaleType = ImageView.ScaleType.CENTER;
    private ImageView.ScaleType mScaleType;
    private boolean mIsLocalResUsed = true;

    private ControlConfig.Item mImageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The default resource serves as both the placeholder and the error image.
     */
    public void setImageUrl(String url) {
        setImageUrl(url, mDefaultImageId, mDefaultImageId);
    }

	public void setImageUrl(String url, int placeHolderImageId, int errorImageId) {
        try {
            // A context that is not itself an Activity, such as an application context, skips the
            // load entirely.
            if (!TextUtils.isEmpty(url) && getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                // Animation is turned off, and the disk cache keeps the downloaded source data
                // rather than the transformed results.
                Glide.with(getContext())
                        .load(url)
                        .dontAnimate()
                        .placeholder(placeHolderImageId)
                        .error(errorImageId)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The Activity state is worked out again for the report, because the exception may
            // have come from the checks or from Glide.
            boolean isActivity = getContext() instanceof Activity;
            boolean isFinishing = false;
            if (isActivity) {
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    isFinishing = activity.isFinishing();
                }
            }
            MobclickAgent.onEvent(getContext(), "glideError", String.format("[setImageUrl] isActiivty: %s, isFinishing: %s, message: %s", isActivity, isFinishing, e.getMessage()));
        }
    }

}
