package f.a.a.a.glide;

import android.content.Context;

import t2.c.a.f_2;
import t2.c.a.g;
import t2.c.a.h;
import t2.c.a.i;
import t2.c.a.m.j;
import t2.c.a.m.p;
import t2.c.a.m.r.k;
import t2.c.a.q.d;

/**
 * Mirrors the option overrides of GlideRequestOptions so that chained builder calls keep the
 * GlideRequestBuilder type.
 */
public class GlideRequestBuilder<TranscodeType> extends g implements Cloneable {
    public GlideRequestBuilder(t2.c.a.c glide, h requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public t2.c.a.q.a B(j value) {
        return (GlideRequestBuilder) super.B(value);
    }

    @Override
    public t2.c.a.q.a C(boolean enabled) {
        return (GlideRequestBuilder) super.C(enabled);
    }

    @Override
    public t2.c.a.q.a D(p transformation) {
        return (GlideRequestBuilder) E(transformation, true);
    }

    @Override
    public t2.c.a.q.a H(boolean enabled) {
        return (GlideRequestBuilder) super.H(enabled);
    }

    @Override
    public g I(d listener) {
        // super.I's return value is ignored; this is returned so the chain stays on this builder.
        super.I(listener);
        return this;
    }

    @Override
    public g J_2(t2.c.a.q.a options) {
        return (GlideRequestBuilder) super.J_2(options);
    }

    @Override
    public g O(d listener) {
        this.N = null;
        super.I(listener);
        return this;
    }

    @Override
    public g P(Integer resourceId) {
        return (GlideRequestBuilder) super.P(resourceId);
    }

    @Override
    public g R(Object model) {
        // Stores the model and sets P directly, without calling super.R; any further work in
        // super.R is skipped.
        this.M = model;
        this.P = true;
        return this;
    }

    @Override
    public g S(String model) {
        // Same path as R: the string model is stored as-is and P marks a model as set.
        this.M = model;
        this.P = true;
        return this;
    }

    @Override
    public g T(byte[] bytes) {
        return (GlideRequestBuilder) super.T(bytes);
    }

    @Override
    public g V(i options) {
        super.V(options);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public t2.c.a.q.a b(t2.c.a.q.a options) {
        // b sends options through J_2, the same route as applying request options to the builder.
        return (GlideRequestBuilder) super.J_2(options);
    }

    @Override
    public t2.c.a.q.a g_4() {
        // g_4 is tied to clone so both copy methods give a GlideRequestBuilder.
        return clone();
    }

    @Override
    public t2.c.a.q.a h(Class resourceClass) {
        return (GlideRequestBuilder) super.h(resourceClass);
    }

    @Override
    public t2.c.a.q.a i(k strategy) {
        return (GlideRequestBuilder) super.i(strategy);
    }

    @Override
    public t2.c.a.q.a j(t2.c.a.m.t.c.k strategy) {
        return (GlideRequestBuilder) super.j(strategy);
    }

    @Override
    public t2.c.a.q.a k(int resourceId) {
        return (GlideRequestBuilder) super.k(resourceId);
    }

    @Override
    public t2.c.a.q.a q() {
        return (GlideRequestBuilder) super.q();
    }

    @Override
    public t2.c.a.q.a s() {
        return (GlideRequestBuilder) super.s();
    }

    @Override
    public t2.c.a.q.a t() {
        return (GlideRequestBuilder) super.t();
    }

    @Override
    public t2.c.a.q.a v(int width, int height) {
        return (GlideRequestBuilder) super.v(width, height);
    }

    @Override
    public t2.c.a.q.a w(int resourceId) {
        return (GlideRequestBuilder) super.w(resourceId);
    }

    @Override
    public t2.c.a.q.a x(f_2 priority) {
        return (GlideRequestBuilder) super.x(priority);
    }

    @Override
    public t2.c.a.q.a z(t2.c.a.m.k key, Object value) {
        return (GlideRequestBuilder) super.z(key, value);
    }
}
