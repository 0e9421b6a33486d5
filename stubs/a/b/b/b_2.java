// Stand-in for the shrunk RxJava 2 Disposable (a.b.b.b_2).
package a.b.b;

public interface b_2 {
    /** isDisposed */
    boolean b();
}
