/*
 * Subclass of Glide's RequestOptions whose setters keep the GlideRequestOptions type. Each
 * override calls the superclass method and either casts its result or returns this, so chained
 * calls stay on this class. GlideRequestManager.setRequestOptions uses applyRequestOptions to copy
 * other options into a new instance before storing them.
 */
package f.a.a.a.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;


/**
 * Declared final, so every instance is exactly this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions signature(Key value) {
        // The cast succeeds only if the superclass returns this instance or another
        // GlideRequestOptions; otherwise it throws ClassCastException. The same applies to each
        // casting override below.
        return (GlideRequestOptions) super.signature(value);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean enabled) {
        return (GlideRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        // The transformation is required: a resource it cannot apply to fails.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public RequestOptions useAnimationPool(boolean enabled) {
        return (GlideRequestOptions) super.useAnimationPool(enabled);
    }

    /**
     * Typed entry point used by GlideRequestManager: it merges other's options in through the
     * superclass apply and returns the result as GlideRequestOptions. It accepts any
     * BaseRequestOptions, not only RequestOptions.
     */
    public GlideRequestOptions applyRequestOptions(BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public RequestOptions apply(BaseRequestOptions other) {
        // Same merge as applyRequestOptions, reached through the overridden method and typed as
        // RequestOptions.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions clone() {
        // The copy keeps the GlideRequestOptions type.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public RequestOptions centerCrop() {
        // Unlike the optional variants below, this crop is required for every resource type.
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }


    @Override
    public RequestOptions decode(Class resourceClass) {
        // Sets the resource class the request must decode into.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which data and resources are written to the disk cache.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    public RequestOptions lock() {
        // Locks this same instance and returns it.
        super.lock();
        return this;
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        // The optional variant skips resources the crop cannot apply to instead of failing.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public RequestOptions override(int width, int height) {
        // Fixes the target size at width by height pixels.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public RequestOptions set(Option key, Object value) {
        // Stores value under the given option key.
        return (GlideRequestOptions) super.set(key, value);
    }
}
