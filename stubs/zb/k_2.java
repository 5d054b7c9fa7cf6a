// Stand-in for the Flutter embedding's method call (shrunk name); no registry serves it.
package zb;

public final class k_2 {

    public final String a; // method name

    private final Object arguments;

    public k_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object b() {
        return arguments;
    }
}
