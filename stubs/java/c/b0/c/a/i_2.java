// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the registration callbacks the session holds.
package c.b0.c.a;

public class i_2 {
}
