package com.callevex.tvseries.iplayer;

import com.shuyu.gsyvideoplayer.f.g;

/**
 * An empty implementation of {@link g}; every callback does nothing.
 */
public class SilentVideoLogger implements g {
    @Override public void i(String msg, Object... args) {}
    @Override public void w(String msg, Object... args) {}
    @Override public void d(String msg, Object... args) {}
    @Override public void s(String msg, Object... args) {}
    @Override public void y(String msg, Object... args) {}
    @Override public void z(String msg, Object... args) {}
    @Override public void n(String msg, Object... args) {}
    @Override public void a(String msg, Object... args) {}
    @Override public void l(String msg, Object... args) {}
    @Override public void b(String msg, Object... args) {}
    @Override public void f(String msg, Object... args) {}
    @Override public void m(String msg, Object... args) {}
    @Override public void x(String msg, Object... args) {}
    @Override public void p(String msg, Object... args) {}
    @Override public void v(String msg, Object... args) {}
    @Override public void j(String msg, Object... args) {}
    @Override public void h(String msg, Object... args) {}
    @Override public void q(String msg, Object... args) {}
    @Override public void o(String msg, Object... args) {}
    @Override public void k(String msg, Object... args) {}
    @Override public void c(String msg, Object... args) {}
    @Override public void r(String msg, Object... args) {}
}
