/*
 * Makes requests started from this manager use GlideRequestBuilder and GlideRequestOptions.
 * as(...) builds the subclass builder, and the asBitmap and asDrawable results are cast to it.
 * Each load overload starts from asDrawable, so the model is set on a GlideRequestBuilder. Default
 * options that are not already GlideRequestOptions are copied into a new instance before being
 * stored.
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
import android.graphics.Bitmap;


public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Copies the plain options into a fresh GlideRequestOptions, so the stored defaults
            // have the subclass type on both branches.
            super.setRequestOptions(new GlideRequestOptions().applyRequestOptions(options));
        }
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Creates the subclass builder directly; the casts in asBitmap and asDrawable hold only if
        // those calls reach this method.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public RequestBuilder asBitmap() {
        // Bitmap requests start from the shared bitmap decode options.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        // Loads an app resource by id as a drawable request.
        return (GlideRequestBuilder) asDrawable().load(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        // Calls load on the builder from asDrawable() rather than on super, so the model setter overridden in
        // GlideRequestBuilder is the one used.
        RequestBuilder builder = asDrawable();
        builder.load(model);
        return builder;
    }

    @Override
    public RequestBuilder load(String model) {
        RequestBuilder builder = asDrawable();
        builder.load(model);
        return builder;
    }

    @Override
    public RequestBuilder load(byte[] bytes) {
        // Loads the image bytes as a drawable request.
        return (GlideRequestBuilder) asDrawable().load(bytes);
    }
}
