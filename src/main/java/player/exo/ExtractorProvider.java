package player.exo;

public final class ExtractorProvider implements c.l.a.a.s1.g_2 {

    public static final ExtractorProvider INSTANCE = new ExtractorProvider();



    @Override
    public final c.l.a.a.s1.d_2[] b() {
        return new c.l.a.a.s1.d_2[] {
                new c.l.a.a.s1.o.f_2(),
                new c.l.a.a.s1.n.f_2()
        };
    }
}
