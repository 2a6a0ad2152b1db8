/*
 * Extends Glide's RequestBuilder so that option and load calls keep returning this subclass. Each
 * override calls the superclass method and returns either its result cast to GlideRequestBuilder
 * or this builder itself. As a result, a chain such as load(...).override(...) stays typed as
 * GlideRequestBuilder. GlideRequestManager creates these builders from its as(...) method.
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

import android.content.Context;


/**
 * Extends the raw RequestBuilder, so TranscodeType is not tied to the superclass and the overrides
 * take and return raw types.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        // GlideRequestManager.as passes its own Glide instance, itself and its context, along with
        // the resource class the request decodes into.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public BaseRequestOptions signature(Key value) {
        // The cast succeeds only when the superclass returns this builder or another
        // GlideRequestBuilder; any other RequestBuilder would throw ClassCastException here. The
        // same holds for each casting override below.
        return (GlideRequestBuilder) super.signature(value);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean enabled) {
        return (GlideRequestBuilder) super.skipMemoryCache(enabled);
    }

    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public BaseRequestOptions useAnimationPool(boolean enabled) {
        return (GlideRequestBuilder) super.useAnimationPool(enabled);
    }

    @Override
    public RequestBuilder addListener(RequestListener listener) {
        // super.addListener's return value is ignored; this is returned so the chain stays on this builder.
        super.addListener(listener);
        return this;
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        // Merges the given options into this request and keeps the subclass type.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        // Replaces any listeners added before with this one.
        super.listener(listener);
        return this;
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        // Returns this rather than the superclass result, so no cast is needed, unlike the other
        // load overloads.
        super.load(model);
        return this;
    }

    @Override
    public RequestBuilder load(String model) {
        // Same path as load(Object): the string model is stored as-is.
        super.load(model);
        return this;
    }

    @Override
    public RequestBuilder load(byte[] bytes) {
        return (GlideRequestBuilder) super.load(bytes);
    }

    @Override
    public RequestBuilder transition(TransitionOptions options) {
        // Sets how the loaded resource is shown and returns this same builder.
        super.transition(options);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy is typed as GlideRequestBuilder, so chains on it keep this type.
        return (GlideRequestBuilder) super.clone();
    }



    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public BaseRequestOptions error(int resourceId) {
        // Takes the resource id of the image shown when the load fails.
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        // Width and height are the target size, in pixels, to load the resource at.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public BaseRequestOptions placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option key, Object value) {
        // Stores value for the given option key on this request.
        return (GlideRequestBuilder) super.set(key, value);
    }
}
