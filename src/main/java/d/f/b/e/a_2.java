/*
 * Both start steps return at once and change no state.
 */
package d.f.b.e;

/**
 * The application's bootstrap object, kept in MyApplication.bootstrap. Its two start steps have
 * no work left in this build.
 */
public class a_2 {
    public void a() {
    }

    public void b() {
    }
}
