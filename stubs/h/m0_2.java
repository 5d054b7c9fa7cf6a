// Stand-in for the Flutter embedding's non-null marker annotation (shrunk name); no registry serves it.
package h;

public @interface m0_2 {
}
