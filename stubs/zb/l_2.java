// Stand-in for the Flutter embedding's method channel (shrunk name); no registry serves it.
package zb;

public class l_2 {

    // the reply to one method call
    public interface d_2 {
        void b(Object result); // answers

        void c(); // not implemented
    }
}
