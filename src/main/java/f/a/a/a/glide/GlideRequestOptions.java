package f.a.a.a.glide;

import t2.c.a.f_2;
import t2.c.a.m.j;
import t2.c.a.m.p;
import t2.c.a.m.r.k;
import t2.c.a.q.e;

/**
 * Overrides return this subtype so that chained option calls keep the GlideRequestOptions type.
 */
public final class GlideRequestOptions extends e implements Cloneable {

    @Override
    public t2.c.a.q.a B(j value) {
        return (GlideRequestOptions) super.B(value);
    }

    @Override
    public t2.c.a.q.a C(boolean enabled) {
        return (GlideRequestOptions) super.C(enabled);
    }

    @Override
    public t2.c.a.q.a D(p transformation) {
        // Goes through E with true instead of super.D, so the transformation is applied by E under
        // that flag.
        return (GlideRequestOptions) E(transformation, true);
    }

    @Override
    public t2.c.a.q.a H(boolean enabled) {
        return (GlideRequestOptions) super.H(enabled);
    }

    public GlideRequestOptions applyRequestOptions(t2.c.a.q.a<?> other) {
        // Typed alias of b for merging another options object into this one; GlideRequestManager.u
        // uses it.
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    public t2.c.a.q.a b(t2.c.a.q.a other) {
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    public Object clone() {
        // clone goes through g_4, so both give the same copy behaviour.
        return (GlideRequestOptions) super.g_4();
    }

    @Override
    public t2.c.a.q.a d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public t2.c.a.q.a e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public t2.c.a.q.a f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public t2.c.a.q.a g_4() {
        return (GlideRequestOptions) super.g_4();
    }

    @Override
    public t2.c.a.q.a h(Class resourceClass) {
        return (GlideRequestOptions) super.h(resourceClass);
    }

    @Override
    public t2.c.a.q.a i(k strategy) {
        return (GlideRequestOptions) super.i(strategy);
    }

    @Override
    public t2.c.a.q.a j(t2.c.a.m.t.c.k strategy) {
        return (GlideRequestOptions) super.j(strategy);
    }

    @Override
    public t2.c.a.q.a k(int resourceId) {
        return (GlideRequestOptions) super.k(resourceId);
    }

    @Override
    public t2.c.a.q.a p() {
        // Sets flag A on this same instance and returns it; unlike the other overrides, super.p is
        // not called.
        this.A = true;
        return this;
    }

    @Override
    public t2.c.a.q.a q() {
        return (GlideRequestOptions) super.q();
    }

    @Override
    public t2.c.a.q.a s() {
        return (GlideRequestOptions) super.s();
    }

    @Override
    public t2.c.a.q.a t() {
        return (GlideRequestOptions) super.t();
    }

    @Override
    public t2.c.a.q.a v(int width, int height) {
        return (GlideRequestOptions) super.v(width, height);
    }

    @Override
    public t2.c.a.q.a w(int resourceId) {
        return (GlideRequestOptions) super.w(resourceId);
    }

    @Override
    public t2.c.a.q.a x(f_2 priority) {
        return (GlideRequestOptions) super.x(priority);
    }

    @Override
    public t2.c.a.q.a z(t2.c.a.m.k key, Object value) {
        return (GlideRequestOptions) super.z(key, value);
    }
}
