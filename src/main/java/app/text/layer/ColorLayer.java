package app.text.layer;

import b.c.a.d0.e_2;
import b.c.a.f_2;
import b.c.a.l;
import b.c.a.m;
import b.c.a.r;
import b.c.a.x;

/**
 * layer that applies a dynamic color to the layers matched by its key path
 */
public class ColorLayer extends Layer {
    public e_2 colorKeys;
    public int color;
    public x colorCallback;

    public ColorLayer(e_2 keys, int clr) {
        this.colorKeys = keys;
        this.color = clr;

        colorCallback = new x(clr);
    }

    /**
     * Both values are returned for every frame. The second reads the color field on each call.
     * colorCallback was built from the constructor color, so changing color later leaves it stale
     * unless colorCallback is also replaced.
     */
    @Override
    public void applyTo(l panel, f_2 composition) {
        panel.a(colorKeys, r.C, new m(panel, new b.c.a.h0.e_2() {
            @Override
            public Object a(b.c.a.h0.b_2 frame) {
                return colorCallback;
            }
        }));
        panel.a(colorKeys, r.a, new m(panel, new b.c.a.h0.e_2() {
            @Override
            public Object a(b.c.a.h0.b_2 frame) {
                return color;
            }
        }));
    }
}
