// Stand-in for the shrunk RxJava 2 Function (a.b.d.e).
package a.b.d;

public interface e<T, R> {
    /** apply */
    R a(T t) throws Exception;
}
