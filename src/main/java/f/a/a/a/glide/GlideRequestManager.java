package f.a.a.a.glide;

import android.content.Context;
import android.graphics.Bitmap;

import t2.c.a.g;
import t2.c.a.h;
import t2.c.a.n.m;
import t2.c.a.q.e;

public class GlideRequestManager extends h {
    public GlideRequestManager(t2.c.a.c glide, t2.c.a.n.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void u(e options) {
        // Options of another type are merged into a new GlideRequestOptions first, so the stored
        // options always have the subclass type.
        if (options instanceof GlideRequestOptions) {
            super.u(options);
        } else {
            super.u(new GlideRequestOptions().applyRequestOptions(options));
        }
    }

    @Override
    public g k(Class resourceClass) {
        // Every request this manager creates is a GlideRequestBuilder, which the casts in the
        // methods below rely on.
        return new GlideRequestBuilder<>(this.i, this, resourceClass, this.j_2);
    }

    @Override
    public g l() {
        // Bitmap requests start from the shared h.h_2 options, applied through J_2.
        return (GlideRequestBuilder) k(Bitmap.class).J_2(h.h_2);
    }

    @Override
    public g m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public g o(Integer resourceId) {
        return (GlideRequestBuilder) m().P(resourceId);
    }

    @Override
    public g p(Object model) {
        // Calls R on the builder from m() rather than on super, so the model setter overridden in
        // GlideRequestBuilder is the one used.
        g builder = m();
        builder.R(model);
        return builder;
    }

    @Override
    public g q(String model) {
        g builder = m();
        builder.S(model);
        return builder;
    }

    @Override
    public g r(byte[] bytes) {
        return (GlideRequestBuilder) m().T(bytes);
    }
}
